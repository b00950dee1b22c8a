/*
 * Uploads the local cart items, with the ichg and lhid values, to the server. init stores the
 * data, PrudceSendJson serialises each item's id, shop, lock flag, quantity and shelf id, and
 * JsonParser keeps only the result code r.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadShopCartDataPackage extends IPackages {

	private ArrayList<ShopCartItem> list;
	private int ichg;
	private long lhid;
	public int r;

	public UploadShopCartDataPackage(IOReceive oi, Context c) {
		
		super(oi, c);
		mContext = c;
		packageId = 1307;
		address = "api.marketplace.example/a/u/v1/cart/ulc";
	}

	/**
	 * The parameter order differs from ShopCartListPackage.init. Call this before PrudceSendJson,
	 * and note that the list is held by reference.
	 */
	public void init(int ichg, long lhid, ArrayList<ShopCartItem> list) {
		this.ichg = ichg;
		this.lhid = lhid;
		this.list = list;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		String result = "";
		try {
			addJson(object, mContext);
			object.put("ichg", ichg);
			object.put("lhid", lhid);
			// A null or empty list is still sent, as an empty "list" array.
			if (list != null) {
				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						ShopCartItem mItem = list.get(i);
						JSONObject itemObj = new JSONObject();
						itemObj.put("pid", mItem.mGoodId);
						itemObj.put("ssid", mItem.mShopId);
						itemObj.put("lck", mItem.mShopLoced);
						itemObj.put("qt", mItem.mGoodNum);
						itemObj.put("spid", mItem.mGoodShelfId);
						array.put(i, itemObj);
					}
				}
			}

			object.put("list", array);
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Empty string if serialisation threw JSONException.
		return result;
	}

	
	
	
	@Override
	public void JsonParser(String json) {

		try {
			JSONObject jsonObj = new JSONObject(json);

			// If "r" is absent or the JSON does not parse, r keeps its previous value, which is 0
			// for a new instance.
			if (jsonObj.has("r")) {
				r = jsonObj.getInt("r");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
