/*
 * Gets one location fix through the AMap client. The constructor builds the client, and
 * startGetLocation stores the callback and starts the client. The shared listener turns each
 * result into a LocationBean or an error string. On success it stops the client itself, and
 * destroyLocation must come last, since start and cancel use the client without a check.
 */
package com.soltelor.ljy.frame.location;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.soltelor.ljy.frame.location.bean.LocationBean;

public class AMapLocationStrategy implements BaseLocationStrategy {

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = new AMapLocationClientOption();
	/**
	 * Replaced on each start; the listener reports to the latest callback and drops results while
	 * it is null.
	 */
	private IGetLocationCallBack callBack;

	@Override
	public void startGetLocation(IGetLocationCallBack callBack) {
		this.callBack = callBack;
		// 设置定位参数
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		
		locationClient.startLocation();
		
	}

	public AMapLocationStrategy(Context context) {
		if (locationClient == null) {
			locationClient = new AMapLocationClient(context.getApplicationContext());
			// 使用初始化变量设置参数信息并传递给定位客户端
			locationClient.setLocationOption(getDefaultOption());
			locationClient.setLocationListener(locationListener);
		}
	}

	/**
	 * 返回个默认AMapLocationClientOption
	 */
	private AMapLocationClientOption getDefaultOption() {
		AMapLocationClientOption mOption = new AMapLocationClientOption();
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 可选，设置定位模式
		mOption.setGpsFirst(false);// 可选，设置是否gps优先
		mOption.setHttpTimeOut(15000);// 可选，设置网络请求超时时间
		mOption.setInterval(2000);// 可选，设置定位间隔
		mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息
		// Single-fix mode gives one result per start, so the 2000 ms interval above matters only
		// for continuous mode.
		mOption.setOnceLocation(true);// 可选，设置是否单次定位
		mOption.setOnceLocationLatest(false);// 可选，设置是否等待wifi刷新
		// Static setter, so the protocol applies at class level, not only to this option object.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);// 可选，设置网络请求的协议
		return mOption;
	}
	
	AMapLocationListener locationListener = new AMapLocationListener() {

		@Override
		public void onLocationChanged(AMapLocation loc) {
			if (loc != null) {
				if (callBack != null){
					// Error code 0 marks success; any other code is passed on with the library's
					// error text.
					if (loc.getErrorCode() == 0) {
						// 获取成功之后停止定位
						cancelGetLoaction();
						LocationBean bean = new LocationBean();
						bean.setGeoLat(loc.getLatitude());
						bean.setGeoLng(loc.getLongitude());
						bean.setAdCode(loc.getAdCode());
						bean.setCityName(loc.getCity());
						bean.setCityCode(loc.getCityCode());
						bean.setPoiName(loc.getPoiName());
						callBack.getLocationSuccess(bean);
						Log.e("Location", loc.toString());
					} else {
						callBack.getLocationFail(loc.getErrorInfo());
					}
				}
			} else {
				if (callBack != null){
					// A null result has no error info, so a fixed failure message is sent.
					callBack.getLocationFail("定位失败");
				}
			}

		}
	};


	@Override
	public void cancelGetLoaction() {
		// 停止定位
		locationClient.stopLocation();
	}

	@Override
	public void destroyLocation() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}
}
