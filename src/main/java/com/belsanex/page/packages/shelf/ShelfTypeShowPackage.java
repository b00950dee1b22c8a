/*
 * Loads one page of goods for a shelf category and parses them into HomeGoods. initalData sets all
 * six request values, PrudceSendJson passes the object to addJson and then writes hid, id, pos,
 * len, ssid and l, and JsonParser fills r, size and list. The pos value ties the request to
 * parsing: a reply for the first page resets list and later pages append to it.
 */
package com.belsanex.page.packages.shelf;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.HomeGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfTypeShowPackage extends IPackages {
	private long hid;
	private long id;
	private int pos;
	private int len;
	private long ssid;
	/**
	 * Starts at 1 when initalData has not been called; initalData always overwrites it.
	 */
	private int l = 1;
	public int r;
	public int size;
	public ArrayList<HomeGoods> list = new ArrayList<HomeGoods>();

	public ShelfTypeShowPackage(IOReceive reciver, Context context) {
		super(reciver, context);
		packageId = 1201;
		address = "service.storefront.example/a/u/v1/shop/getProductByType";
	}

	public void initalData(long mHid, long mId, int mPos, int mLen, long mSsid,
			int mL) {
		this.hid = mHid;
		this.id = mId;
		this.pos = mPos;
		this.len = mLen;
		this.ssid = mSsid;
		this.l = mL;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {
			addJson(jobject, mContext);
			jobject.put("hid", hid);
			jobject.put("id", id);
			jobject.put("pos", pos);
			jobject.put("len", len);
			jobject.put("ssid", ssid);
			jobject.put("l", l);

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
			if (jobject.has("size"))
				size = jobject.getInt("size");

			// The clear happens before "list" is checked, so a pos 0 reply with no items leaves
			// list empty, while for pos 20 the new goods are appended after the earlier ones.
			if (pos == 0) {
				list.removeAll(list);
			}
			if (jobject.has("list")) {
				JSONArray jarray = jobject.getJSONArray("list");
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject object = jarray.getJSONObject(i);
					HomeGoods goods = new HomeGoods();
					if (object.has("id"))
						goods.id = object.getLong("id");
					if (object.has("name"))
						goods.name = object.getString("name");
					if (object.has("spec"))
						goods.spec = object.getString("spec");
					if (object.has("img"))
						goods.img = object.getString("img");
					// price is read with getInt, so a fractional value in the reply is truncated
					// to its integer part.
					if (object.has("price"))
						goods.price = object.getInt("price");
					if (object.has("spid"))
						goods.spid = object.getLong("spid");
					if (object.has("sp"))
						goods.sp = object.getInt("sp");
					if (object.has("ssid")) {
						goods.ssid = object.getLong("ssid");
					}
					list.add(goods);
				}
			}
		} catch (JSONException e) {
			// Failures are only printed, and goods parsed before the bad element stay in list.
			e.printStackTrace();
		}
	}
}
