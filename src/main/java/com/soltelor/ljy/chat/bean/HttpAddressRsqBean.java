/*
 * Serializable holder for one nearbyOrderRequestId string; HttpNearbyOrderCreateRsqBean has a
 * field with the same name, so the two beans can carry one shared value.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpAddressRsqBean implements Serializable {
    private String nearbyOrderRequestId;

    public String getNearbyOrderRequestId() {
        return nearbyOrderRequestId;
    }

    public void setNearbyOrderRequestId(String nearbyOrderRequestId) {
        this.nearbyOrderRequestId = nearbyOrderRequestId;
    }
}
