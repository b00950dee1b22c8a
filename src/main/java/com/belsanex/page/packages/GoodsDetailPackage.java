/*
 * Fetches the detail of one product for the ids given to initData and copies the reply's fields
 * onto public members for the caller. The request body holds the addJson fields plus id, hid and
 * spid.
 */
package com.belsanex.page.packages;

import android.content.Context;
import android.graphics.Bitmap;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailPackage extends IPackages {

	public int r;
	public String msg;
	public String name;
	public String img;
	public int price;
	public String info;
	public int pt;
	public int pn = 0;
	public Bitmap goods;
	public int sp;
	private long id;
	private long hid;
	private long spid;

	public GoodsDetailPackage(IOReceive receive, Context context) {
		super(receive, context);
		
		packageId = 1001;
	}

	/**
	 * address is set only here, so this has to run before the request body is built.
	 */
	public void initData(long id, long hid, long spid) {
		this.id = id;
		this.hid = hid;
		this.spid = spid;

		address = "shop.service.example/a/u/v1/products/detail";
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			addJson(jsonWrite, mContext);
			jsonWrite.put("id", id);
			jsonWrite.put("hid", hid);
			jsonWrite.put("spid", spid);
			mString = jsonWrite.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mString;
	}

	@Override
	public void JsonParser(String msg) {
		try {
			JSONObject jsonRead = new JSONObject(msg);
			// Each key is optional: an absent one leaves the member as it was, zero or null before
			// any reply, and a JSONException partway keeps the keys already read.
			if (jsonRead.has("r")) {
				r = jsonRead.getInt("r");
			}
			if (jsonRead.has("msg")) {
				this.msg = jsonRead.getString("msg");
			}
			if (jsonRead.has("name")) {
				this.name = jsonRead.getString("name");
			}
			if (jsonRead.has("img")) {
				this.img = jsonRead.getString("img");
			}
			if (jsonRead.has("price")) {
				this.price = jsonRead.getInt("price");
			}
			if (jsonRead.has("info")) {
				this.info = jsonRead.getString("info");
			}
			if (jsonRead.has("pt")) {
				this.pt = jsonRead.getInt("pt");
			}
			if (jsonRead.has("pn")) {
				this.pn = jsonRead.getInt("pn");
			}
			if (jsonRead.has("sp")) {
				this.sp = jsonRead.getInt("sp");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
