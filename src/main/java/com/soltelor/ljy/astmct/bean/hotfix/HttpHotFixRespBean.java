/*
 * Response to a hot-fix check: the common code and message plus two boolean flags, an update
 * version, an update URL and a hash value.
 */
package com.soltelor.ljy.astmct.bean.hotfix;

import com.soltelor.ljy.astmct.bean.HttpCommonRspBean;

public class HttpHotFixRespBean extends HttpCommonRspBean {
    /**
     * Both booleans default to false when never set, so a response without them reads as no
     * update.
     */
    private boolean needUpdate;
    private boolean loadUpdate;
    private String updateVersion;
    private String updateUrl;
    /**
     * A string returned alongside updateUrl; the bean does no checking of it.
     */
    private String hashValue;

    public boolean isNeedUpdate() {
        return needUpdate;
    }

    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    public boolean isLoadUpdate() {
        return loadUpdate;
    }

    public void setLoadUpdate(boolean loadUpdate) {
        this.loadUpdate = loadUpdate;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getHashValue() {
        return hashValue;
    }

    public void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }
}
