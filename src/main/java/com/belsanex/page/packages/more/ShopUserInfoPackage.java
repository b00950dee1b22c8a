/*
 * Fetches the user's shop info with a body from addJson alone and reads two integers, r and sc,
 * from the reply.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户在商店信息
 * 
 */
public class ShopUserInfoPackage extends IPackages {
	private Context mContext;

	private String sid;
	public int r, sc;

	public ShopUserInfoPackage(IOReceive receive, Context cxt) {
		super(receive);

		packageId = 2306;
		address = "passport.appservice.example/a/passport/v1.34/uc/gui";

		mContext = cxt;
	}

	public void initalData(String msid) {
		sid = msid;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			
			strSend = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strSend;
	}

	@Override
	public void JsonParser(String receiveData) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(receiveData);
			
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
			
			// Each key is read only when present, so absent keys leave r and sc at earlier values,
			// 0 on a fresh object. A value that isn't a number throws, and the catch leaves the
			// rest unread.
			if(jobject.has("sc")){
				sc = jobject.getInt("sc");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
