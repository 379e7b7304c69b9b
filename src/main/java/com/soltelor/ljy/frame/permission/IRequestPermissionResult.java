package com.soltelor.ljy.frame.permission;

/**
 * 权限申请结果回调
 */
public interface IRequestPermissionResult {

    /**
     * 已获得权限
     */
    void doAllowpermission();

    /**
     * 用户拒绝，仍可再次申请
     */
    void onPermissionDenied();

    /**
     * 用户永久拒绝，需到系统设置中授权
     */
    void onPermissionAlwaysDenied();
}
