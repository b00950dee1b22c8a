/*
 * Sends a shop id to a fixed endpoint and reads back a result code and message. initData stores
 * the id and sets the address. PrudceSendJson wraps the id with addJson's common fields, and
 * JsonParser fills r and msg when those keys are present.
 */
package com.belsanex.page.packages.home;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有商家的反馈
 */
public class NoShopFeedBackPackage extends IPackages {
    /**
     * 判断结果
     */
    public int r;
    /**
     * 结果消息
     */
    public String msg;

    private long hid;

    public NoShopFeedBackPackage(IOReceive receive, Context context) {
        super(receive, context);
        packageId = 1004;
    }

    public void initData(long mhid){
        hid = mhid;
        // The address is set only here, so initData has to run before this package's address is
        // meaningful.
        this.address = "shop.example/a/u/v1/shop/cover";
    }
    @Override
    public String PrudceSendJson() {
        JSONObject jobject=new JSONObject();
        try {
            addJson(jobject, mContext);
            jobject.put("hid",hid);
            return jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building fails, an empty string is returned instead of a body.
        return "";
    }

    @Override
    public void JsonParser(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing key leaves the previous value, which is 0 or null on a fresh instance.
            if (jsonObject.has("r")){
                r = jsonObject.getInt("r");
            }
            if (jsonObject.has("msg")){
                msg =jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
