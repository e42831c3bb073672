package com.melmenia.cqym.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.melmenia.cqym.model.ICallback;

/**
 * 定位帮助类
 */
public class LocationHelper implements com.baidu.location.d {
	private Context context;
	private ICallback callback;
	private com.baidu.location.k locationClient;
	private String address;

	public LocationHelper(Context context, ICallback callback) {
		this.context = context;
		this.callback = callback;
		startLocation();
	}

	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.a(1000);
		option.a(true);
		locationClient = new com.baidu.location.k(this.context);
		locationClient.a(option);
		locationClient.b(this);
		locationClient.c();
	}

	public void requestLocation() {
		// Once an address is known, it is reported straight away without asking the client again.
		if (AppUtil.isBlank(address)) {
			if (locationClient != null) {
				locationClient.b();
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
	public void a(BDLocation bdLocation) {
		// Any value is stored, including a blank one. Only a non-blank value is reported, and it
		// also releases the client.
		address = bdLocation.f();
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
				locationClient.d();
				// After this, requestLocation with a blank address does nothing, because the
				// client is gone.
				locationClient = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
