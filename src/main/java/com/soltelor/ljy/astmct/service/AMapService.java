/*
 * Started service that runs one location request per start command through a lazily created
 * LocationUitl. A successful fix writes six location values into SPCache, sends "lbsSuccess" and
 * stops the service. A failure or a refused permission only stops it, leaving earlier saved values
 * as they were. onDestroy releases the locator.
 */
package com.soltelor.ljy.astmct.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.soltelor.ljy.frame.cache.SPCache;
import com.soltelor.ljy.frame.location.IGetLocationCallBack;
import com.soltelor.ljy.frame.location.LocationUitl;
import com.soltelor.ljy.frame.location.bean.LocationBean;
import com.soltelor.ljy.frame.manager.MessageManager;

/**
 * 后台定位：定位成功后保存位置信息，并发送"lbsSuccess"
 */
public class AMapService extends Service {
    private static final String TAG = "AMapService";

    private LocationUitl locationUitl;

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Reused across start commands for as long as the service lives.
        if (locationUitl == null) {
            locationUitl = new LocationUitl(this);
        }
        locationUitl.startGetLocation(new IGetLocationCallBack() {
            @Override
            public void getLocationSuccess(LocationBean locationBean) {
                SPCache.manager(AMapService.this).save("GEOLAT", locationBean.getGeoLat());
                SPCache.manager(AMapService.this).save("GEOLNG", locationBean.getGeoLng());
                SPCache.manager(AMapService.this).save("POINAME", locationBean.getPoiName());
                SPCache.manager(AMapService.this).save("CITYCODE", locationBean.getCityCode());
                SPCache.manager(AMapService.this).save("CITYNAME", locationBean.getCityName());
                SPCache.manager(AMapService.this).save("ADCODE", locationBean.getAdCode());
                // Sent only after all six saves, so a listener that reads SPCache gets the new
                // position.
                MessageManager.manager().sendMessageCommon("lbsSuccess");
                stopSelf();
            }

            @Override
            public void getLocationFail(String erroinfo) {
                Log.i(TAG, "getLocationFail: " + erroinfo);
                stopSelf();
            }

            @Override
            public void permissionRefuse() {
                stopSelf();
            }
        });
        // If the process is killed, the system does not restart the service until a new start call
        // arrives.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationUitl != null) {
            locationUitl.destroyLocation();
            // Cleared so that a later start creates a fresh locator.
            locationUitl = null;
        }
    }
}
