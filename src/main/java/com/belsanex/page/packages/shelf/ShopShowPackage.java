/*
 * Retrieves one shop's details, and the categories that come with them, by id. initalData sets id,
 * and PrudceSendJson sends id as the only field. JsonParser copies each top-level key present in
 * the reply into the matching public field, then builds list from the reply's items.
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

public class ShopShowPackage extends IPackages {
	private long id;
	/**
	 * name：门店名称
	 * */
	public String name;
	/**
	 * addr:门店地址
	 * */
	public String addr;
	/**
	 * lv：lv门店等级
	 * */
	public int lv;
	/**
	 * tel：门店电话
	 * */
	public String tel;
	/**
	 * time：营业时间
	 * */
	public String time;
	/**
	 * fr：粉丝数
	 * */
	public int fr;
	/**
	 * mfr：我的粉丝数
	 * */
	public int mfr;
	/**
	 * efs：是否关注 efs=1已关注 efs=0未关注
	 * */
	public int efs;
	/**
	 * r:ready值
	 * */
	public int r;
	/**
	 * list:返回列表
	 * */
	public ArrayList<ShelfItemType> list;

	public ShopShowPackage(IOReceive reciver, Context context) {
		super(reciver, context);
		packageId = 1203;
		address = "service.storefront.example/a/u/v1/shop/getShopById";
	}

	public void initalData(long id) {
		this.id = id;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {

			jobject.put("id", id);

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
			// Each field is assigned only when its key is present, so a reply lacking, for
			// example, "tel" keeps the value from an earlier parse on the same instance, or null
			// or 0 on a fresh one.
			if (jobject.has("r"))
				r = jobject.getInt("r");
			if (jobject.has("name"))
				name = jobject.getString("name");
			if (jobject.has("addr"))
				addr = jobject.getString("addr");
			if (jobject.has("lv"))
				lv = jobject.getInt("lv");
			if (jobject.has("tel"))
				tel = jobject.getString("tel");
			if (jobject.has("time"))
				time = jobject.getString("time");
			if (jobject.has("fr"))
				fr = jobject.getInt("fr");
			if (jobject.has("mfr"))
				mfr = jobject.getInt("mfr");
			if (jobject.has("efs"))
				efs = jobject.getInt("efs");
			JSONArray mArray = null;
			if (jobject.has("list"))
				mArray = jobject.getJSONArray("list");
			int mLength = 0;
			if (mArray != null)
				mLength = mArray.length();
			// A new list is created only when the reply holds at least one item. Otherwise list
			// keeps its previous reference, which is null until a non-empty reply arrives, so
			// callers must check for null.
			if (mLength > 0) {
				list = new ArrayList<ShelfItemType>();
				for (int i = 0; i < mLength; i++) {
					JSONObject mShelfItemObject = mArray.getJSONObject(i);
					// Items are read with id, name, img and lv only; their own list field is not
					// set here.
					ShelfItemType mShelfItem = new ShelfItemType();
					if (mShelfItemObject.has("id"))
						mShelfItem.id = mShelfItemObject.getLong("id");
					if (mShelfItemObject.has("name"))
						mShelfItem.name = mShelfItemObject.getString("name");
					if (mShelfItemObject.has("img"))
						mShelfItem.img = mShelfItemObject.getString("img");
					if (mShelfItemObject.has("lv"))
						mShelfItem.lv = mShelfItemObject.getInt("lv");
					list.add(mShelfItem);
				}
			}

		} catch (JSONException e) {
			// Parse errors are only printed: fields set before the error keep their new values,
			// and list may hold only part of the items.
			e.printStackTrace();
		}
	}
}
