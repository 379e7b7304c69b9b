/*
 * Wraps one boolean logout flag, read by isForceLogout and written by setForceLogout; it is false
 * until set.
 */
package com.soltelor.ljy.astmct.bean;

import java.io.Serializable;

public class HttpLoginOutRsqBean implements Serializable {

    private boolean isForceLogout;

    public boolean isForceLogout() {
        return isForceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        isForceLogout = forceLogout;
    }
}
