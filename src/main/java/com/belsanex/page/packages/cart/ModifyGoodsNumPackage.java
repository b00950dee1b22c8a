/*
 * Changes the quantity of one cart product as packageId 1309. initData stores pid and the new
 * count, PrudceSendJson sends them after the addJson fields, and JsonParser reads r and msg. The
 * endpoint is fixed in the constructor, so only initData has to run before the request is built.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改商品数量
 */
public class ModifyGoodsNumPackage extends IPackages {

    public int r;

    public String msg;

    private long pid;

    private int num;

    public ModifyGoodsNumPackage(IOReceive iReceive, Context mContext) {
        super(iReceive, mContext);
        packageId = 1309;
        this.address = "shop.mallapp.example/a/u/v1.33/cart/csciq";
    }

    /**
     * num is the quantity to set; no range check is made here, so zero or negative values are sent
     * as given.
     */
    public void initData(long pid, int num) {
        this.pid = pid;
        this.num = num;
    }

    @Override
    public String PrudceSendJson() {
        JSONObject jobject = new JSONObject();
        String jsonStr = "";
        try {
            addJson(jobject, mContext);
            jobject.put("pid", pid);
            // The count goes out under the key num, not qt as in AddCartPackage.
            jobject.put("num", num);
            jsonStr = jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    public void JsonParser(String input) {
        JSONObject jobject;
        try {
            jobject = new JSONObject(input);
            // Absent keys leave r and msg from any earlier parse, and a malformed reply is logged
            // without changing them.
            if (jobject.has("r")) {
                r = jobject.getInt("r");
            }
            if (jobject.has("msg")) {
                msg = jobject.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
