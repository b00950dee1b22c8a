/*
 * Searches products by keyword, paged by pos and len, and collects the results as HomeGoods in
 * goodslist. initData stores the query and endpoint, PrudceSendJson sends them with the addJson
 * fields, and JsonParser reads r, msg, size and the list.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.HomeGoods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSearchPackage extends IPackages {
	public int r;
	public String msg;
	public int size;
	private int pos;
	private int len;
	private String key;
	private long hid;
	private long ssid;
	/**
	 * Grows across pages: it is replaced when pos is 0 and extended otherwise.
	 */
	public ArrayList<HomeGoods> goodslist;

	public GoodsSearchPackage(IOReceive receive, Context context) {
		super(receive, context);
		
		packageId = 1003;
		goodslist = new ArrayList<HomeGoods>();
	}

	public void initData(long hid,long ssid, int pos, int len, String key) {
		this.hid = hid;
		this.ssid = ssid;
		this.pos = pos;
		this.len = len;
		this.key = key;
		address = "shop.service.example/a/u/v1/products/search";
	}

	@Override
	public void JsonParser(String msg) {
		try {
			JSONObject jsonRead = new JSONObject(msg);

			if (jsonRead.has("r")) {
				r = jsonRead.getInt("r");
			}
			if (jsonRead.has("msg")) {
				this.msg = jsonRead.getString("msg");
			}
			if (jsonRead.has("size")) {
				size = jsonRead.getInt("size");
			}

			// Without a "list" key nothing is cleared, whatever pos is.
			if (jsonRead.has("list")) {
				JSONArray jArray = jsonRead.getJSONArray("list");
				// With pos 0 the list starts fresh; with pos 20 the new entries go after those
				// already held, so a new search has to start at pos 0 or the old results stay.
				if(pos == 0){
					goodslist.clear();
				}
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempJson = jArray.getJSONObject(i);
					HomeGoods temp = new HomeGoods();

					if (tempJson.has("id")) {
						temp.id = tempJson.getLong("id");
					}
					if (tempJson.has("name")) {
						temp.name = tempJson.getString("name");
					}

					if (tempJson.has("img")) {
						temp.img = tempJson.getString("img");
					}
					if (tempJson.has("price")) {
						temp.price = tempJson.getInt("price");
					}
					if (tempJson.has("spec")) {
						temp.spec = tempJson.getString("spec");
					}
					goodslist.add(temp);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			addJson(jsonWrite, mContext);
			jsonWrite.put("hid", hid);
			jsonWrite.put("ssid", ssid);
			jsonWrite.put("pos", pos);
			jsonWrite.put("len", len);
			jsonWrite.put("key", key);

			mString = jsonWrite.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mString;
	}

}
