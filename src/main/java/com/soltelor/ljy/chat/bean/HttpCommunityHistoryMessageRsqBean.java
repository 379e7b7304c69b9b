/*
 * Holds a communityId and a message id as strings for a history request; both start as null and
 * neither is checked.
 */
package com.soltelor.ljy.chat.bean;

import java.io.Serializable;

public class HttpCommunityHistoryMessageRsqBean implements Serializable {
    private String communityId;
    private String id;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
