/*
 * Fetches a list of areas, each with hid and hn, using a request that carries only addJson's
 * common fields. The constructor sets the package id and address, so no init step comes before
 * sending. JsonParser stores r and replaces sal with the entries in the reply's "sal" array.
 */
package com.belsanex.page.packages.home;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Area;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHistoryAreaPackage extends IPackages {
	public ShopHistoryAreaPackage(IOReceive receive, Context context) {
		super(receive, context);
		packageId = 1107;
		address = "shop.example/a/u/v1.32/has/gha";
	}

	public ArrayList<Area> sal = new ArrayList<Area>();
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
			if (jobject.has("sal")) {
				array = jobject.getJSONArray("sal");
			}
			// A missing or empty "sal" returns before clearing, so sal keeps the previous reply's
			// areas instead of being emptied.
			if (array == null || array.length() <= 0) {
				return;
			}
			JSONObject object = new JSONObject();
			// The list is cleared only after the array is known to hold at least one entry.
			sal.removeAll(sal);
			for (int i = 0; i < array.length(); i++) {
				// The placeholder created above is replaced by each array element in turn.
				object = array.getJSONObject(i);
				Area area = new Area();
				if (object.has("hid")) {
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
