/*
 * Pluggable location source that starts a request reporting to a callback, and can cancel or
 * release it.
 */
package com.soltelor.ljy.frame.location;

/**
 * 定位策略
 */
public interface BaseLocationStrategy {

    void startGetLocation(IGetLocationCallBack callBack);

    void cancelGetLoaction();

    void destroyLocation();
}
