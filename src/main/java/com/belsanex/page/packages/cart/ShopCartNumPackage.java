/*
 * Asks for the cart item count. The request body holds only what addJson writes, and the
 * response's r and ic go into public fields.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartNumPackage extends IPackages {
	
	public int ic;
	public int r;
	private String sid;
	

	
	public ShopCartNumPackage(IOReceive oi, Context c) {
		super(oi, c);
		mContext = c;
		packageId = 1308;
		address = "api.marketplace.example/a/u/v1/cart/gscic";
	}

	/**
	 * Returns an empty string if addJson throws JSONException.
	 */
	@Override
	public String PrudceSendJson() {
		JSONObject object = new JSONObject();
		String result = "";
		try {
			addJson(object,mContext);
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return result;
	}

	/**
	 * Any key missing from the response leaves its field with the value from an earlier parse.
	 */
	@Override
	public void JsonParser(String json) {
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if (jsonObj.has("r")) {
				r = jsonObj.getInt("r");
			}
			if (jsonObj.has("ic")) {
				ic = jsonObj.getInt("ic");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
