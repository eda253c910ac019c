package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (the SDK and its service cannot be had here). start()
 * reads Android's last known location (GPS, then network) and its Geocoder locality off the main
 * thread and hands one BDLocation to each registered listener on the main thread: locType 161 with the position when a
 * location was found, 167 otherwise (no location, no permission).
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = read();
				handler.post(new Runnable() {
					@Override
					public void run() {
						for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	private BDLocation read() {
		BDLocation result = new BDLocation();
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (last == null) {
				last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
			if (last != null) {
				result.setLocType(BDLocation.TypeNetWorkLocation);
				result.setLatitude(last.getLatitude());
				result.setLongitude(last.getLongitude());
				List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					result.setCity(addresses.get(0).getLocality());
				}
			}
		} catch (Exception e) {
			// no permission or no geocoder: what was read so far stands
		}
		return result;
	}
}
