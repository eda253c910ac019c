package com.galnerio.activity.web;

import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.briribex.org.widget.webview.utils.EcWebConfig;
import com.galnerio.MyApplication;
import com.galnerio.data.conn.FieldClass;

/**
 * A page that needs the device position (nearby people): once a location is found it is put in
 * the page store as "app_lat" (latitude) and "app_loc" (longitude), and the page gets a "resume"
 * event to read them.
 */
public class OpenGPSWebActivity extends OpenWebActivity implements BDLocationListener {

	@Override
	public void onCreate(Context context, Bundle savedInstanceState) {
		super.onCreate(context, savedInstanceState);
		MyApplication.getInstance().startGps(this);
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		MyApplication.getInstance().stopGps(this);
		if (location != null && location.getLocType() != BDLocation.TypeServerError) {
			EcWebConfig.put(this, FieldClass.FIELD_APP_LAT, String.valueOf(location.getLatitude()));
			EcWebConfig.put(this, FieldClass.FIELD_APP_LOC, String.valueOf(location.getLongitude()));
			ecWebView.loadPriceExcEventCallBack("resume", "");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().stopGps(this);
	}
}
