/*
 * Wraps single-permission requests in a two-link IAction chain: an IPermissionAction for the
 * permission as the parent and an anonymous child that does the caller's work. setParent returns
 * the child, so the final run() starts at the child, which runs the parent first. If the
 * permission is already granted, or the device is below API 23, the child calls the callback at
 * once. Otherwise the parent requests the permission, and the child runs only when the grant
 * result arrives. Denials go to the IRequestPermissionResult callback, with a toast on permanent
 * denial, while the second write-storage overload uses force mode and its settings dialog instead.
 */
package com.soltelor.ljy.frame.permission.utils;

import android.Manifest;
import android.app.Activity;
import android.util.Log;

import com.soltelor.ljy.frame.permission.IAction;
import com.soltelor.ljy.frame.permission.IPermissionAction;
import com.soltelor.ljy.frame.permission.IRequestPermissionResult;
import com.soltelor.ljy.frame.util.ToastUtils;

/**
 * 6.0+版本权限申请进行的封装
 *
 */
public class PermissionUtils {

    public static void getWritePerssion(final Activity context,
                                        final IRequestPermissionResult result) {
        // Both arguments are checked up front because the anonymous actions keep them and use them
        // later, inside permission callbacks.
        if (result == null) {
            throw new NullPointerException(
                    "IRequestPermissionResult is must be not null");
        }
        if (context == null) {
            throw new NullPointerException(
                    "Activity context is must be not null");
        }
        // The child link runs only once the parent lets the chain through; nothing follows it, so
        // its false return simply ends the chain.
        new IAction() {

            @Override
            public boolean call() {
                result.doAllowpermission();
                return false;
            }
        }.setParent(new IPermissionAction(context) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                // super only logs, so the callback is told first and the toast then says where to
                // grant the permission.
                result.onPermissionAlwaysDenied();

                ToastUtils.showMessage(context,
                        "请在安全设置中打开应用的内存卡读写权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
                result.onPermissionDenied();
            }
        }).run();
    }

    /**
     * Force-mode variant with no callback. The description fills the settings dialog's title and
     * message, and after a denial the dialog is shown, and shown again on each resume, until the
     * permission is granted.
     */
    public static void getWritePerssion(final Activity context,
                                        final String permissionDesc) {

        new IAction() {

            @Override
            public boolean call() {

                // Nothing is done on a grant; this chain exists only to trigger the request.
                return true;
            }
        }.setParent(new IPermissionAction(context, true, permissionDesc) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }

            // In force mode a denial goes to the dialog instead, so results never reach these
            // hooks; the overrides only call super.
            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
            }
        }).run();
    }

    /**
     * Same chain as the write-storage request, for CALL_PHONE; only the permission, the log lines
     * and the toast text differ.
     */
    public static void getCallPerssion(final Activity context,
                                       final IRequestPermissionResult result) {
        if (result == null) {
            throw new NullPointerException(
                    "IRequestPermissionResult is must be not null");
        }
        if (context == null) {
            throw new NullPointerException(
                    "Activity context is must be not null");
        }
        new IAction() {

            @Override
            public boolean call() {
                result.doAllowpermission();
                return false;
            }
        }.setParent(new IPermissionAction(context) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.CALL_PHONE;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                result.onPermissionAlwaysDenied();
                Log.d("permission", "onPermissionAlwaysDenied");

                ToastUtils.showMessage(context,
                        "请在安全设置中打开应用的拨打电话权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
                Log.d("permission", "onPermissionDenied");
                result.onPermissionDenied();
            }
        }).run();
    }

    /**
     * Same pattern for CAMERA. The toast on permanent denial names the camera setting the user
     * must enable.
     */
    public static void getCameraPermission(final Activity context,
                                           final IRequestPermissionResult result) {
        if (result == null) {
            throw new NullPointerException(
                    "IRequestPermissionResult is must be not null");
        }
        if (context == null) {
            throw new NullPointerException(
                    "Activity context is must be not null");
        }
        new IAction() {

            @Override
            public boolean call() {
                result.doAllowpermission();
                return false;
            }
        }.setParent(new IPermissionAction(context) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.CAMERA;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                result.onPermissionAlwaysDenied();
                Log.d("permission", "onPermissionAlwaysDenied");

                ToastUtils.showMessage(context,
                        "请在安全设置中打开应用相机权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
                Log.d("permission", "onPermissionDenied");
                result.onPermissionDenied();
            }
        }).run();
    }

    /**
     * Requests ACCESS_COARSE_LOCATION only, so a grant covers approximate location; any other
     * location permission needs its own request.
     */
    public static void getLocationPermission(final Activity context,
                                             final IRequestPermissionResult result) {
        if (result == null) {
            throw new NullPointerException(
                    "IRequestPermissionResult is must be not null");
        }
        if (context == null) {
            throw new NullPointerException(
                    "Activity context is must be not null");
        }
        new IAction() {

            @Override
            public boolean call() {
                result.doAllowpermission();
                return false;
            }
        }.setParent(new IPermissionAction(context) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.ACCESS_COARSE_LOCATION;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                result.onPermissionAlwaysDenied();
                Log.d("permission", "onPermissionAlwaysDenied");

                ToastUtils.showMessage(context,
                        "请在安全设置中打开应用位置权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
                Log.d("permission", "onPermissionDenied");
                result.onPermissionDenied();
            }
        }).run();
    }

    /**
     * Requests READ_CONTACTS only; writing contacts is governed by a separate permission that this
     * chain does not ask for.
     */
    public static void getContactPermission(final Activity context,
                                            final IRequestPermissionResult result) {
        if (result == null) {
            throw new NullPointerException(
                    "IRequestPermissionResult is must be not null");
        }
        if (context == null) {
            throw new NullPointerException(
                    "Activity context is must be not null");
        }
        new IAction() {

            @Override
            public boolean call() {
                result.doAllowpermission();
                return false;
            }
        }.setParent(new IPermissionAction(context) {
            @Override
            public String getRequestPermission() {
                return Manifest.permission.READ_CONTACTS;
            }

            @Override
            protected void onPermissionAlwaysDenied() {
                super.onPermissionAlwaysDenied();
                result.onPermissionAlwaysDenied();
                Log.d("permission", "onPermissionAlwaysDenied");

                ToastUtils.showMessage(context,
                        "请在安全设置中打开应用通讯录权限");
            }

            @Override
            protected void onPermissionDenied() {
                super.onPermissionDenied();
                Log.d("permission", "onPermissionDenied");
                result.onPermissionDenied();
            }
        }).run();
    }
}
