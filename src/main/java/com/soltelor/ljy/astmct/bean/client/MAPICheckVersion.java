/*
 * Result of a version check: flags for whether updating and this version are enabled, for
 * reminders, and for forced updates. It also carries the release note, the new version string, the
 * download URL and the package name.
 */
package com.soltelor.ljy.astmct.bean.client;

import java.io.Serializable;

/**
 * 版本检查结果 (appRelease); 状态值 1 为是
 */
public class MAPICheckVersion implements Serializable {
    /**
     * The status fields are ints in which only 1 means yes, so a field that was never set reads as
     * 0, or no.
     */
    private int updateEnableStatus;
    private int versionEnableStatus;
    private int activeRemind;
    /**
     * Follows the same rule: any value other than 1 does not force an update.
     */
    private int forceUpdate;
    private String releaseNote;
    /**
     * Held as a string, so version order cannot be found by comparing the strings directly.
     */
    private String appVersion;
    private String downloadUrl;
    private String packageName;

    public int getUpdateEnableStatus() {
        return updateEnableStatus;
    }

    public void setUpdateEnableStatus(int updateEnableStatus) {
        this.updateEnableStatus = updateEnableStatus;
    }

    public int getVersionEnableStatus() {
        return versionEnableStatus;
    }

    public void setVersionEnableStatus(int versionEnableStatus) {
        this.versionEnableStatus = versionEnableStatus;
    }

    public int getActiveRemind() {
        return activeRemind;
    }

    public void setActiveRemind(int activeRemind) {
        this.activeRemind = activeRemind;
    }

    public int getForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
