/*
 * Sends a lottery request whose body holds only what addJson adds, then reads r, msg, img and sc
 * from the reply into public fields.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class LotteryPackage extends IPackages {
	private Context mContext;
	public int r;
	public String msg, img;
	public long sc;
	
	public LotteryPackage(IOReceive receive, Context cxt) {
		super(receive);
		mContext = cxt;
		packageId = 2401;
		address = "shop.appservice.example/a/u/v1.34/lottery/lo";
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
				
			}
			// r is read without a presence check, so a reply lacking it throws here and msg, img
			// and sc keep their earlier values. The three later fields are each read only when
			// present.
			r = jobject.getInt("r");
			
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
			
			if(jobject.has("img")){
				img = jobject.getString("img");
			}
			
			if(jobject.has("sc")){
				sc = jobject.getLong("sc");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
}
