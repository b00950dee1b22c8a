/*
 * Sends a phone number under tel, set beforehand with initalData, and reads the reply's integer r.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改联系方式
 * 
 */
public class ModifyContactPackage extends IPackages {
	private Context mContext;

	private String tel;
	public int r;
	public String msg;

	public ModifyContactPackage(IOReceive receive, Context cxt) {
		super(receive, cxt);
		mContext = cxt;
		packageId = 2402;
		address = "shop.appservice.example/a/u/v1.34/lottery/ap";
	}

	public void initalData(String strTel) {
		tel = strTel;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			// put drops the key when tel is null, so without initalData the body carries only what
			// addJson added.
			jobject.put("tel", tel);			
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
			
			// A reply without r leaves r at its earlier value, 0 on a fresh object, so a missing r
			// reads the same as a 0.
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
