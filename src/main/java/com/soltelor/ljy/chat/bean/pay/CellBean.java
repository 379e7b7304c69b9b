/*
 * Holds one communityId string; CommunityData.Data keeps these beans in its communityItemList.
 */
package com.soltelor.ljy.chat.bean.pay;

import java.io.Serializable;

public class CellBean implements Serializable {
    private String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
