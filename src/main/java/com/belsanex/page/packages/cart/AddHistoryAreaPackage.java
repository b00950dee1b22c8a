/*
 * Sends one hid value as packageId 1108 to an endpoint fixed in the constructor, then reads r and
 * msg back. setHid supplies the only request field; without it hid goes out as 0, the long
 * default.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class AddHistoryAreaPackage extends IPackages {

	private long hid;
	
	public int r;
	public String msg;
	public AddHistoryAreaPackage(IOReceive iReceive, Context mContext) {
		super(iReceive, mContext);
		packageId = 1108;
		address = "shop.mallapp.example/a/u/v1.32/has/aha";
	}

	public void setHid(long mHid){
		this.hid = mHid;
	}
	

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String jsonStr = "";
		try {
			addJson(jobject, mContext);
			// hid is written after the addJson fields, so it would replace any hid key addJson put
			// there.
			jobject.put("hid", hid);
			jsonStr = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	@Override
	public void JsonParser(String input) {
		try {
			JSONObject jobject = new JSONObject(input);
			// Reply keys are optional, and r and msg keep their prior values when a key is absent.
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
