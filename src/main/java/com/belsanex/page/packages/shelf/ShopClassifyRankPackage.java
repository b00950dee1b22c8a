/*
 * Fetches a shop's two-level category tree, keyed by id rather than hid, into ShelfItemType
 * entries that hold their children. initData must come before PrudceSendJson, which lets addJson
 * fill the object and then adds id, l and pid. JsonParser rebuilds list on each reply that has a
 * "list" key.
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

public class ShopClassifyRankPackage extends IPackages {
	private long id;
	private int l;
	private long pid;
	public int r;
	public ArrayList<ShelfItemType> list = new ArrayList<ShelfItemType>();

	public ShopClassifyRankPackage(IOReceive reciver, Context context) {
		super(reciver, context);
		packageId = 1205;
		address = "service.storefront.example/a/u/v1.32/shop/getSubCategory";
	}

	public void initData(long mId, int mL, long mPid) {
		id = mId;
		l = mL;
		pid = mPid;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {
			addJson(jobject, mContext);
			jobject.put("id", id);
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

				// Passing the list to its own removeAll empties it, so the new tree replaces the
				// old one; when the reply has no "list" key, the previous tree survives.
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
					// Each top-level entry always receives a non-null child list, empty when the
					// reply gives no children, so rank.list can be iterated directly.
					rank.list = new ArrayList<ShelfItemType>();
					if (object.has("list")) {
						JSONArray childArray = object.getJSONArray("list");
						// Children are read one level deep; a child's nested "list" is not parsed,
						// and childRank.list is left unassigned.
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
			// Errors are only printed, and any categories added before the failure remain in list.
			e.printStackTrace();
		}
	}

}
