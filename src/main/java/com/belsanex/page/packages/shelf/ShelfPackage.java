/*
 * Requests the top-level categories of the shelf given by hid and parses them into ShelfItemType
 * entries. initalData sets hid, PrudceSendJson passes the object to addJson and then adds hid, and
 * JsonParser stores r and replaces the contents of list.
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

/**
 * 货架请求分类
 * */
public class ShelfPackage extends IPackages {
	/**
	 * hid:货架id
	 * */
	public long hid;
	/**
	 * r:ready值
	 * */
	public int r;
	/**
	 * list:返回列表
	 * */
	public ArrayList<ShelfItemType> list;

	public ShelfPackage(IOReceive reciver, Context context) {
		super(reciver, context);
		packageId = 1200;
		address = "service.storefront.example/a/u/v1.36/goods/type/getListIBT";
	}

	public void initalData(long mHid) {
		hid = mHid;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {
			addJson(jobject, mContext);
			jobject.put("hid", hid);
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
			JSONArray mArray = null;
			if (jobject.has("list"))
				mArray = jobject.getJSONArray("list");
			int mLength = 0;
			if (mArray != null)
				mLength = mArray.length();
			// list stays null until the first reply that has at least one item. A reply whose list
			// is missing or empty leaves the earlier items, or null, untouched; three items
			// followed by an empty reply still gives three items.
			if (mLength > 0) {
				if (list == null)
					list = new ArrayList<ShelfItemType>();
				else
					list.clear();
				for (int i = 0; i < mLength; i++) {
					JSONObject mShelfItemObject = mArray.getJSONObject(i);
					ShelfItemType mShelfItem = new ShelfItemType();
					if (mShelfItemObject.has("id"))
						mShelfItem.id = mShelfItemObject.getLong("id");
					if (mShelfItemObject.has("name"))
						mShelfItem.name = mShelfItemObject.getString("name");
					if (mShelfItemObject.has("img"))
						mShelfItem.img = mShelfItemObject.getString("img");
					if (mShelfItemObject.has("lv"))
						mShelfItem.lv = mShelfItemObject.getInt("lv");
					// type is read per item as an int, and when the key is absent the item keeps
					// the value a new ShelfItemType starts with.
					if (mShelfItemObject.has("type"))
						mShelfItem.type = mShelfItemObject.getInt("type");
					list.add(mShelfItem);
				}
			}

		} catch (JSONException e) {
			// Errors are only printed, and items parsed before the failing one remain in list.
			e.printStackTrace();
		}
	}

}
