/*
 * Resets a password by phone number: initalData stores the number and new password, the body
 * carries them as cell and pw, and the reply's integer r is kept.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据手机号重设密码
 * 
 */
public class ResetPaswdPackage extends IPackages {
	private Context mContext;

	private String cell, pw;

	public int r;
	public String sid;

	public ResetPaswdPackage(IOReceive receive, Context cxt) {
		super(receive);

		packageId = 2607;
		address = "as.appservice.example/user/resetpasswordbytellphone";

		mContext = cxt;
	}

	public void initalData(String mcell, String mPw) {
		cell = mcell;
		pw = mPw;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			
			jobject.put("cell", cell);
			// Both keys are added after addJson, so they replace any key of the same name it set.
			// put drops a key whose value is null.
			jobject.put("pw", pw);
			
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
			
			// r keeps its earlier value, 0 on a fresh object, when the reply lacks it.
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
