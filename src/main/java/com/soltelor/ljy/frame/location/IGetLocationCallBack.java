/*
 * Receives the outcome of a location request: a result, an error message, or a refused permission.
 */
package com.soltelor.ljy.frame.location;

import com.soltelor.ljy.frame.location.bean.LocationBean;

/**
 * 定位结果回调
 */
public interface IGetLocationCallBack {

    void getLocationSuccess(LocationBean locationBean);

    void getLocationFail(String errorInfo);

    void permissionRefuse();
}
