/*
 * Changes the password: initData stores the old and new passwords, the body sends them as op and
 * np after the fields from addJson, and the reply's r and msg are kept.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户修改密码
 * 
 */
public class UpdatePasswordPackage extends IPackages {
	
	private String op, np, sid;
	
	public int r;
	public String msg;	

	public UpdatePasswordPackage(IOReceive receive, Context cxt) {
		super(receive, cxt);

		packageId = 3001;
		address = "passport.appservice.example/a/passport/v1/user/updatepwd";

	}

	public void initData(String oldPwd, String newPwd) {
		op = oldPwd;
		np = newPwd;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			// mContext is not declared in this class, so this uses the field inherited from
			// IPackages.
			addJson(jobject, mContext);			
			jobject.put("op", op);
			jobject.put("np", np);			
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

			// r and msg are each set only when present, so absent keys leave earlier values.
			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}

			if (jobject.has("msg")) {
				msg = jobject.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
