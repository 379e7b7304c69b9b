/*
 * Fixes the strategy to the AMap one at construction and forwards start, cancel and destroy to it
 * unchanged, so callers depend only on BaseLocationStrategy.
 */
package com.soltelor.ljy.frame.location;

import android.content.Context;

public class LocationUitl implements BaseLocationStrategy {
	
	private BaseLocationStrategy strategy;
	private Context context;
	
	private LocationUitl locationUitlInstance;
	
	public LocationUitl(Context context){
		//高德地图
		strategy = new AMapLocationStrategy(context);
		this.context = context;
	}

	@Override
	public void startGetLocation(IGetLocationCallBack callBack) {
		strategy.startGetLocation(callBack);
	}

	@Override
	public void cancelGetLoaction() {
		strategy.cancelGetLoaction();
	}

	@Override
	public void destroyLocation() {
		strategy.destroyLocation();
	}
}
