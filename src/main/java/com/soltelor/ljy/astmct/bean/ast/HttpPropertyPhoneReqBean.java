/*
 * Request body naming the community whose property phone is asked for.
 */
package com.soltelor.ljy.astmct.bean.ast;

import java.io.Serializable;

public class HttpPropertyPhoneReqBean implements Serializable {
    private String communityId;

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }
}
