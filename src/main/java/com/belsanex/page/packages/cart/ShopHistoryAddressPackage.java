/*
 * Fetches a household's saved shipping addresses. init sets the hid that PrudceSendJson sends.
 * JsonParser reads r, msg and ic, then refills addressList from the "sal" array with one
 * HistoryAddress per entry.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.HistoryAddress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopHistoryAddressPackage extends IPackages {

	public int ic;
	public int r;
	private long hid;
	public String msg;
	public ArrayList<HistoryAddress> addressList;
	public String sid;

	/**
	 * mContext is not assigned here, unlike most other cart packages, so addJson gets whatever the
	 * base class holds.
	 */
	public ShopHistoryAddressPackage(IOReceive oi, Context c) {
		super(oi, c);
		packageId = 1102;
		address = "api.marketplace.example/a/u/v1/shipping/gsal";
		addressList = new ArrayList<HistoryAddress>();

	}

	/**
	 * Call before PrudceSendJson, because hid is the only request-specific value sent.
	 */
	public void init(long hid) {
		this.hid = hid;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject object = new JSONObject();
		String result = "";
		try {
			addJson(object,mContext);
			object.put("hid", hid);
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void JsonParser(String json) {

		try {
			JSONObject jsonObj = new JSONObject(json);
			JSONArray jArray = null;

			if (jsonObj.has("r")) {
				r = jsonObj.getInt("r");
			}

			if (jsonObj.has("msg")) {
				msg = jsonObj.getString("msg");
			}
			if (jsonObj.has("ic")) {
				ic = jsonObj.getInt("ic");
			}
			if (jsonObj.has("sal")) {
				jArray = jsonObj.getJSONArray("sal");
			}
			

			// The old addresses are cleared only when the new "sal" is non-empty. A missing or
			// empty array keeps the last results.
			if (jArray != null && jArray.length() > 0) {
				JSONObject jObj = new JSONObject();

				// Removing the list from itself empties it but keeps the same instance that
				// callers hold.
				addressList.removeAll(addressList);
				for (int i = 0; i < jArray.length(); i++) {
					jObj = jArray.getJSONObject(i);
					HistoryAddress item = new HistoryAddress();

					if (jObj.has("aid")) {
						item.aid = jObj.getLong("aid");
					}

					if (jObj.has("hid")) {
						item.hid = jObj.getLong("hid");
					}

					if (jObj.has("add")) {
						item.add = jObj.getString("add");
					}

					if (jObj.has("ctn")) {
						item.ctn = jObj.getString("ctn");
					}

					if (jObj.has("ctm")) {
						item.ctm = jObj.getString("ctm");
					}

					if (jObj.has("hn")) {
						item.hn = jObj.getString("hn");
					}

					// A JSONException partway through leaves only the entries added before it in
					// the list.
					addressList.add(item);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
