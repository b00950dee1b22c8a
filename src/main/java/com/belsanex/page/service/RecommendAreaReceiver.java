/*
 * Finds the user's position and offers a recommended area. The "page.recommend.area.action"
 * broadcast creates a ShopGpsPackage and a Locationer and asks for the location. The location
 * callback fills the package with the contact area id from DataPreference, the latitude, the
 * longitude and 500, then sends it through a new HttpConnect. OnReceived handles the reply by
 * opening RecommendAreaDialogActivity with the first returned area's id and name, then shuts down
 * the locationer's manager.
 */
package com.belsanex.page.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsanex.page.RecommendAreaDialogActivity;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.home.ShopGpsPackage;
import com.belsanex.page.struct.Rinfo;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.Locationer;

public class RecommendAreaReceiver extends BroadcastReceiver implements
        IOReceive, Locationer.OnGetLocation {
    private Context mContext;

    private ShopGpsPackage shopGpsPackage;

    private HttpConnect httpConnect = null;

    private Rinfo area;
    // 百度定位
    private Locationer locationer;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        if (intent.getAction().equals("page.recommend.area.action")) {
            shopGpsPackage = new ShopGpsPackage(this, context);
            locationer = new Locationer(mContext);
            locationer.setFlagSendGpsRequest(true);
            locationer.setOnLocationListener(this);
            locationer.getLocation(mContext);
        }
    }

    @Override
    public void OnReceived(int dataId) {
        if (dataId == shopGpsPackage.packageId) {
            // Only the first area of a non-empty list is offered; an empty list or a nonzero r
            // shows nothing.
            if (shopGpsPackage.r == 0 && shopGpsPackage.list.size() > 0) {
                area = shopGpsPackage.list.get(0);
                Intent intent = new Intent(mContext,
                        RecommendAreaDialogActivity.class);
                intent.putExtra("recommendAreaId", area.id);
                intent.putExtra("recommendAreaName", area.name);
                // NEW_TASK is required because a BroadcastReceiver context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
        // 断开百度定位
        if (locationer != null && locationer.bm != null) {
            locationer.bm.destoryBaiDuMange();
        }
    }

    @Override
    public void onLocationListener(double mLatitude, double mLongitude) {
        shopGpsPackage.initalData(
                DataPreference.getContactAreaId(mContext),
                mLatitude, mLongitude, 500);
        startConnect();
    }

    /**
     * A failed location sends no request.
     */
    @Override
    public void onLocationFail() {
    }

    private void startConnect() {
        // Any earlier request from this receiver is cancelled before the new one starts.
        stopConnect();
        httpConnect = new HttpConnect(shopGpsPackage, mContext);
        httpConnect.setShowProgressDialog(false);
        httpConnect.start();
    }

    private void stopConnect() {
        if (httpConnect != null)
            httpConnect.cancel();
        httpConnect = null;
    }

}
