/*
 * Asks for the lottery's more-points or recommendation info with a body from addJson alone, and
 * reads r and info from the reply.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动-抽奖-获得更多积分或推荐
 * 
 */
public class PointRecommentPackage extends IPackages {
	private Context mContext;

	public int r;
	public String info;

	public PointRecommentPackage(IOReceive receive, Context cxt) {
		super(receive);
		
		mContext = cxt;
		packageId = 2404;
		address = "shop.appservice.example/a/u/v1.34/lottery/scd";		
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
			// r and info are fetched without presence checks. A missing r throws before info is
			// read, so both keep their earlier values; a missing info leaves only info unchanged.
			r = jobject.getInt("r");
			
			if(jobject.has("info")){
				
			}
			info = jobject.getString("info");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
