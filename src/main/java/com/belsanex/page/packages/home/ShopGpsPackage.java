/*
 * Asks for the entries near a latitude and longitude within a radius, and keeps their id and name
 * as Rinfo objects. The constructor fixes the package id and address, so only initalData is needed
 * to set the shop id, coordinates and radius. Without it, the request sends hid 0, both
 * coordinates 0.0 and radius 500. PrudceSendJson adds these values to addJson's fields, and
 * JsonParser replaces list with the reply's entries.
 */
package com.belsanex.page.packages.home;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Rinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGpsPackage extends IPackages {
    public ShopGpsPackage(IOReceive receive, Context context) {
        super(receive, context);
        packageId = 1110;
        address = "shop.example/a/u/v1.34/housing/sbg";
    }

    public int r;
    public String msg;
    private long hid = 0;

    private double lo;
    private double la;
    /**
     * Defaults to 500, which the initalData doc gives in metres, until initalData overrides it.
     */
    private int rad = 500;
    public ArrayList<Rinfo> list = new ArrayList<Rinfo>();
    /**
     * @param mHid 商家id
     * @param mla  纬度
     * @param mlo  精度
     * @param mrad 半径  单位  米
     */
    public void initalData(long mHid, double mla, double mlo, int mrad) {
        hid = mHid;
        // The parameters come as latitude then longitude, but they are stored and sent as lo then
        // la, so callers must keep the argument order straight.
        lo = mlo;
        la = mla;
        rad = mrad;
    }

    @Override
    public String PrudceSendJson() {
        JSONObject jobject = new JSONObject();
        try {
            addJson(jobject, mContext);
            jobject.put("hid", hid);
            jobject.put("lo", lo);
            jobject.put("la", la);
            jobject.put("rad", rad);
            return jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void JsonParser(String json) {
        try {
            JSONObject jobject = new JSONObject(json);
            if (jobject.has("r")) {
                r = jobject.getInt("r");
            }
            if (jobject.has("msg")) {
                msg = jobject.getString("msg");
            }
            if (jobject.has("list")){
                JSONArray array = jobject.getJSONArray("list");
                // The list is emptied only when the reply has "list". A reply without it leaves
                // the previous results in place.
                list.removeAll(list);
                for (int i = 0 ; i < array.length() ; i++) {
                    Rinfo mrinfo = new Rinfo();
                    JSONObject obj = array.getJSONObject(i);
                    // id and name are read without has checks, so an item missing either key
                    // throws a JSONException. That ends the loop, and the entries added before it
                    // stay in the list.
                    mrinfo.id = obj.getLong("id");
                    mrinfo.name = obj.getString("name");
                    list.add(mrinfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
