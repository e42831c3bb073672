/*
 * Gets a street address from the Baidu location client and reports it once through an ICallback.
 * The constructor starts the client at once, and each fix reaches onReceiveLocation, which stores
 * the first non-blank address, reports it and stops the client. After that, requestLocation only
 * replays the stored address.
 */
package com.melmenia.cqym.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melmenia.cqym.model.ICallback;

/**
 * 定位帮助类
 */
public class LocationHelper implements BDLocationListener {
	private Context context;
	private ICallback callback;
	private LocationClient locationClient;
	private String address;

	public LocationHelper(Context context, ICallback callback) {
		this.context = context;
		this.callback = callback;
		startLocation();
	}

	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		locationClient = new LocationClient(this.context);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(this);
		locationClient.start();
	}

	/**
	 * If stopLocation ran before any address arrived, the client is null and this call does
	 * nothing.
	 */
	public void requestLocation() {
		if (AppUtil.isBlank(address)) {
			if (locationClient != null) {
				locationClient.requestLocation();
			}
		} else {
			if (callback != null) {
				callback.callBack(address);
			}
		}
	}

	public String getAddress() {
		return address;
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// A blank address is stored too, but it is not reported and does not stop the client, so
		// fixes keep arriving every second.
		address = bdLocation.getAddrStr();
		if (!(AppUtil.isBlank(address))) {
			if (callback != null) {
				callback.callBack(address);
			}
			stopLocation();
		}
	}

	public void stopLocation() {
		try {
			if (locationClient != null) {
				locationClient.stop();
				locationClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
