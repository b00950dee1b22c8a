// Stand-in for the Baidu location SDK's BDLocationListener, which can't be had here: receives the
// fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
