/*
 * Sends a phone number as packageId 3000 to a fixed passport endpoint and parses r, msg, sid and
 * uid from the reply. init stores the number and must be called before the body is built. A caller
 * reads sid and uid only after JsonParser has run.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoRegistPackage extends IPackages {

	private String tel;
	public int r;
	public String msg;
	public String sid;
	public long uid;
	
	public AutoRegistPackage(IOReceive iReceive,Context mContext) {
		super(iReceive, mContext);
		packageId = 3000;
		address = "passport.mallapp.example/a/passport/v1/user/autoreg";
		// Reassigns mContext after the super call, so PrudceSendJson passes this context to
		// addJson.
		this.mContext = mContext;
	}

	public void init(String mTel){
		this.tel = mTel;
	}
	
	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String jsonStr = "";
		try {
			addJson(jobject, mContext);
			jobject.put("tel", tel);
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
			// Keys are read in the order r, msg, sid, uid; a type mismatch throws and leaves the
			// later fields at their previous values.
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
			if(jobject.has("sid")){
				sid = jobject.getString("sid");
			}
			if(jobject.has("uid")){
				uid = jobject.getLong("uid");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
