/*
 * Request body naming a community by id and name, together with a position string, all as plain
 * strings.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpApplySerAreaReqBean implements Serializable {
    /**
     * Stored as a string and sent unchanged.
     */
    private String communityId;
    private String communityName;
    private String position;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
