package com.baidu.location;

/**
 * Stand-in for the location SDK's listener (the SDK cannot be had here).
 */
public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
