/*
 * Fetches a two-level category tree for hid and stores it as ShelfItemType entries that hold their
 * children. initData must run before PrudceSendJson, which hands the object to addJson from
 * IPackages and then adds hid, l and pid. JsonParser rebuilds list from the reply, so list
 * reflects only the latest response that carried a "list" key.
 */
package com.belsanex.page.packages.shelf;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.ShelfItemType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfClassifyRankPackage extends IPackages {
	private long hid;
	private int l;
	private long pid;
	public int r;
	public ArrayList<ShelfItemType> list = new ArrayList<ShelfItemType>();

	public ShelfClassifyRankPackage(IOReceive reciver, Context context) {
		super(reciver, context);
		packageId = 1204;
		address = "service.storefront.example/a/u/v1.33/shop/getSubList";
	}

	public void initData(long mHid, int mL, long mPid) {
		hid = mHid;
		l = mL;
		pid = mPid;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {
			addJson(jobject, mContext);
			jobject.put("hid", hid);
			jobject.put("l", l);
			jobject.put("pid", pid);
			str = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public void JsonParser(String data) {
		try {
			JSONObject jobject = new JSONObject(data);

			if (jobject.has("r"))
				r = jobject.getInt("r");
			if (jobject.has("list")) {
				JSONArray rankArray = jobject.getJSONArray("list");

				// removeAll called with the list itself empties it, so each reply replaces the
				// tree instead of extending it; a reply without "list" keeps the previous tree.
				list.removeAll(list);
				for (int i = 0; i < rankArray.length(); i++) {
					JSONObject object = rankArray.getJSONObject(i);
					ShelfItemType rank = new ShelfItemType();
					if (object.has("id"))
						rank.id = object.getLong("id");
					if (object.has("name"))
						rank.name = object.getString("name");
					if (object.has("img"))
						rank.img = object.getString("img");
					if (object.has("lv"))
						rank.lv = object.getInt("lv");
					// Every top-level entry gets a non-null child list, which stays empty when the
					// item has no "list" key, so callers can iterate rank.list without a null
					// check.
					rank.list = new ArrayList<ShelfItemType>();
					if (object.has("list")) {
						JSONArray childArray = object.getJSONArray("list");
						// Only two levels are read: a child's own "list" is ignored, and
						// childRank.list is not assigned here.
						for (int j = 0; j < childArray.length(); j++) {
							JSONObject childObject = childArray.getJSONObject(j);
							ShelfItemType childRank = new ShelfItemType();
							if (childObject.has("id"))
								childRank.id = childObject.getLong("id");
							if (childObject.has("name"))
								childRank.name = childObject.getString("name");
							if (childObject.has("img"))
								childRank.img = childObject.getString("img");
							if (childObject.has("lv"))
								childRank.lv = childObject.getInt("lv");
							rank.list.add(childRank);
						}
					}

					list.add(rank);
				}
			}

		} catch (JSONException e) {
			// A parse failure is only printed, and list keeps the entries built before the bad
			// element.
			e.printStackTrace();
		}
	}

}
