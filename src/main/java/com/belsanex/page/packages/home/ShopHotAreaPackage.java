/*
 * Fetches a list of areas, each with hid and hn, using a request made only of addJson's common
 * fields. The package id and address are fixed in the constructor, so sending needs no init call.
 * JsonParser stores r and, when the reply's "sal" array has entries, replaces sal with them.
 */
package com.belsanex.page.packages.home;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Area;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHotAreaPackage extends IPackages {
	public ShopHotAreaPackage(IOReceive receive, Context context) {
		super(receive, context);
		packageId = 1109;
		address = "shop.example/a/u/v1.33/housing/ghhl";
	}

	/**
	 * 这个是获取商家的热列表
	 */
	public List<Area> sal = new ArrayList<Area>();
	/**
	 * On a fresh instance this stays 0 if the reply has no "r".
	 */
	public int r;
	
	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		try {
			addJson(jobject, mContext);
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
			JSONArray array = null;
			if (jobject.has("sal")){
				array = jobject.getJSONArray("sal");
			}
			// A missing or empty array returns early, so sal keeps whatever the previous reply put
			// there.
			if (array == null || array.length() <= 0) {
				return;
			}
			JSONObject object = new JSONObject();
			// The list is cleared only once a non-empty array is present, and then refilled in
			// array order.
			sal.removeAll(sal);
			for (int i = 0; i < array.length(); i++) {
				object = array.getJSONObject(i);
				Area area = new Area();
				if (object.has("hid")) {
					// A missing "hid" or "hn" leaves that Area field at its default, and the area
					// is still added.
					area.hid = object.getLong("hid");
				}
				if (object.has("hn")) {
					area.hn = object.getString("hn");
				}
				sal.add(area);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
