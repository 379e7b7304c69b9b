/*
 * Two callbacks: one receives the raw permission result arrays, the other takes no arguments and
 * is called on resume.
 */
package com.soltelor.ljy.frame.permission;

/**
 * 由页面转发的权限结果与onResume事件(见RunTimePermissionManager)
 */
public interface InnerOnRequestPermissionsResult {

    void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults);

    void permissionsOnResume();
}
