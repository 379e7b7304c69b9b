/*
 * Exposes the app's custom JPush message permission name as a string constant.
 */
package com.soltelor.ljy.astmct;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.soltelor.ljy.astmct.permission.JPUSH_MESSAGE";
  }
}
