/*
 * Checks a verification code: initalData stores the phone, code and a type byte, the body sends
 * them as cell, code and type, and the reply's r and msg are kept.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验验证码
 * 
 */
public class VerifyCodePackage extends IPackages {
	private Context mContext;

	/**
	 * Because they start as empty strings, cell and code are never null, so both keys appear in
	 * the body even if initalData is skipped; type then goes out as 0.
	 */
	private String cell = "", code = "";
	private byte type;

	public int r;
	public String msg;

	public VerifyCodePackage(IOReceive receive, Context cxt) {
		super(receive);

		packageId = 2602;
		address = "as.appservice.example/user/checkvalidatecode";

		mContext = cxt;
	}

	public void initalData(String phone, String mCode, byte mType) {
		cell = phone;
		code = mCode;
		type = mType;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			
			jobject.put("cell", cell);
			jobject.put("code", code);
			jobject.put("type", type);
			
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
			
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
