// Stand-in for the Baidu location SDK's LocationClientOption, which can't be had here: the
// settings LocationClient uses with the device's own LocationManager.
package com.baidu.location;

public class LocationClientOption {
	boolean cacheDisabled;
	int scanSpan;

	/** With the cache disabled, requestLocation() hands on no last known fix. */
	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}

	/** The device's fix is reported as it is, whatever the coordinate type asked for. */
	public void setCoorType(String coorType) {
	}

	/** Milliseconds between updates while started. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
