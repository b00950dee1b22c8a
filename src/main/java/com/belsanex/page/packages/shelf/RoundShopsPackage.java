/*
 * Requests a page of shops for hid and turns the reply into Shop entries. The caller sets hid,
 * pos, len and type through initData, PrudceSendJson serialises exactly those four values into a
 * JSON object, and JsonParser later fills r, size, efs and list. The pos value links the two
 * calls, since it decides whether a reply replaces list or extends it.
 */
package com.belsanex.page.packages.shelf;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoundShopsPackage extends IPackages {
	private long hid;
	private int pos;
	private int len;
	private int type;
	public int r;
	public int size;
	public int efs;
	/**
	 * Kept across replies so that later pages accumulate; callers read it after JsonParser has
	 * run.
	 */
	public ArrayList<Shop> list = new ArrayList<Shop>();

	public RoundShopsPackage(IOReceive reciver, Context context) {
		super(reciver, context);
		packageId = 1202;
		address = "service.storefront.example/a/u/v1.36/shop/getNearShops";
	}

	public void initData(long mHid, int mPos, int mLen, int mType) {
		hid = mHid;

		pos = mPos;
		len = mLen;
		type = mType;

	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {
			jobject.put("hid", hid);

			jobject.put("pos", pos);
			jobject.put("len", len);
			jobject.put("type", type);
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
			if (jobject.has("efs")) {
				efs = jobject.getInt("efs");
			}
			if (jobject.has("list")) {

				JSONArray arry = jobject.getJSONArray("list");
				int length = arry.length();
				// A reply for pos 0 starts over and any other pos appends, so pos 0 followed by
				// pos 20 leaves the first-page shops followed by the second-page ones; a reply
				// with no "list" key clears nothing, even at pos 0.
				if (pos == 0) {
					list.clear();

				}
				for (int i = 0; i < length; i++) {
					Shop mShop = new Shop();
					JSONObject obj = arry.getJSONObject(i);
					if (obj.has("id"))
						mShop.id = obj.getLong("id");
					if (obj.has("name"))
						mShop.name = obj.getString("name");
					if (obj.has("addr"))
						mShop.addr = obj.getString("addr");
					if (obj.has("lv"))
						mShop.lv = obj.getInt("lv");

					list.add(mShop);
				}
			}
		} catch (JSONException e) {
			// Malformed data is only printed, and shops added before the failing element stay in
			// list.
			e.printStackTrace();
		}
	}

}
