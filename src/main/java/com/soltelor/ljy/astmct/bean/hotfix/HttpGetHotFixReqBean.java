/*
 * Request body for a hot-fix check, carrying a system version, an app version and an update
 * version, all as strings sent unchanged.
 */
package com.soltelor.ljy.astmct.bean.hotfix;

import java.io.Serializable;

public class HttpGetHotFixReqBean implements Serializable {
    private String sysVersion;
    private String appVersion;
    private String updateVersion;

    public String getSysVersion() {
        return sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getUpdateVersion() {
        return updateVersion;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }
}
