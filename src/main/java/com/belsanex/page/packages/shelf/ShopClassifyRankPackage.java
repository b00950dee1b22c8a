package com.belsanex.page.packages.shelf;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.ShelfItemType;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same parsing as ShelfClassifyRankPackage but keyed by shop id instead of hid.
 */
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
				JSONArray jarray1 = jobject.getJSONArray("list");

				// The list is cleared only when the response contains a list key.
				list.removeAll(list);
				for (int i = 0; i < jarray1.length(); i++) {
					JSONObject object = jarray1.getJSONObject(i);
					ShelfItemType rank = new ShelfItemType();
					if (object.has("id"))
						rank.id = object.getLong("id");
					if (object.has("name"))
						rank.name = object.getString("name");
					if (object.has("img"))
						rank.img = object.getString("img");
					if (object.has("lv"))
						rank.lv = object.getInt("lv");
					// A fresh child list is created even without a nested list, so rank.list is
					// never null.
					rank.list = new ArrayList<ShelfItemType>();
					if (object.has("list")) {
						JSONArray jarray2 = object.getJSONArray("list");
						for (int j = 0; j < jarray2.length(); j++) {
							JSONObject object2 = jarray2.getJSONObject(j);
							ShelfItemType rank2 = new ShelfItemType();
							if (object2.has("id"))
								rank2.id = object2.getLong("id");
							if (object2.has("name"))
								rank2.name = object2.getString("name");
							if (object2.has("img"))
								rank2.img = object2.getString("img");
							if (object2.has("lv"))
								rank2.lv = object2.getInt("lv");
							rank.list.add(rank2);
						}
					}

					list.add(rank);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
