/*
 * Builds the JSON body for sending feedback text and reads the reply's r and msg strings into
 * public fields. Callers set the text with initalData before the body is built.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackPackage extends IPackages {
	private Context mContext;	
	private String sid, sendmsg;
	private String app;
	
	public String r;
	public String msg;	
	
	public FeedbackPackage(IOReceive receive, Context cxt) {
		super(receive);
		
		packageId = 2312;
		address = "as.appservice.example/user/feedback";
		
		mContext = cxt;
	}

	public void initalData(String msid, String mMesg) {
		sid = msid;
		sendmsg = mMesg;
	}
	
	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			
			// A null sendmsg, as when initalData was never called, makes put drop the key, so the
			// body then has no msg.
			jobject.put("msg", sendmsg);
			jobject.put("app", "shopUser");
			strSend = jobject.toString();
			strSend.replaceAll("\n", "");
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
			// getString throws when r is missing, so the catch below is reached and msg keeps its
			// earlier value.
			r = jobject.getString("r");
			
			if(jobject.has("msg")){
				
			}
			msg = jobject.getString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
