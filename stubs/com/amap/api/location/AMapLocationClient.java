// Stand-in for the AMap location SDK (com.amap.api.location), which is not served here. A device
// stand-in: startLocation reports, on the main thread, the position given by the system properties
// amap.latitude, amap.longitude, amap.adcode, amap.city, amap.citycode, amap.poiname (defaults: People's
// Square, Shanghai); amap.errorCode (non-zero) with amap.errorInfo reports a failed fix instead.
// With onceLocation false it repeats every interval until stopLocation.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(currentLocation());
            }
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() {
        handler.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation currentLocation() {
        AMapLocation location = new AMapLocation();
        int errorCode = Integer.parseInt(System.getProperty("amap.errorCode", "0"));
        if (errorCode != 0) {
            location.setErrorCode(errorCode);
            location.setErrorInfo(System.getProperty("amap.errorInfo", "定位失败"));
            return location;
        }
        location.setLatitude(Double.parseDouble(System.getProperty("amap.latitude", "31.230416")));
        location.setLongitude(Double.parseDouble(System.getProperty("amap.longitude", "121.473701")));
        location.setAdCode(System.getProperty("amap.adcode", "310101"));
        location.setCity(System.getProperty("amap.city", "上海市"));
        location.setCityCode(System.getProperty("amap.citycode", "021"));
        location.setPoiName(System.getProperty("amap.poiname", "人民广场"));
        return location;
    }
}
