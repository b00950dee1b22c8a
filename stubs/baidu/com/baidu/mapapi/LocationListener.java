// Stand-in for the Baidu map SDK's LocationListener, which can't be had here: what BaiDuManage
// hands each position to.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
