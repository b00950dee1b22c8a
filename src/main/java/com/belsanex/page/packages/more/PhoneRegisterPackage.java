/*
 * Registers an account by phone. initalData gathers the phone, password, nickname, a fixed version
 * string and a stored area id, PrudceSendJson sends them, and JsonParser stores the reply's ids,
 * session and head image. The reply's head image address is also written to DataPreference.
 */
package com.belsanex.page.packages.more;

import android.content.Context;
import android.util.Log;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.utils.DataPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterPackage extends IPackages {
	private Context mContext;

	private String cell, pw, nn, av;
	private long shid;

	public String r, sid, msg, himg;
	public long hid, did, uid;

	public PhoneRegisterPackage(IOReceive receive, Context cxt) {
		super(receive);

		packageId = 2606;
		address = "passport.appservice.example/a/passport/v1.34/uc/rbc";

		mContext = cxt;
	}

	public void initalData(String phone, String pswd, String nickName,
			String inviteCode) {
		cell = phone;
		pw = pswd;
		nn = nickName;
		av = "1.3";
		// The area id is read from preferences when this method is called, not when the body is
		// built.
		shid = DataPreference.getContactAreaId(mContext);
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			jobject.put("av", av);
			jobject.put("cell", cell);
			jobject.put("nn", nn);
			jobject.put("pw", pw);
			// The stored area id goes out under the key hid, the same key the reply uses for its
			// own hid.
			jobject.put("hid", shid);

			strSend = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// the request body holds the password, so it is not logged
		Log.v("devlog", "PhoneRegisterPackage.PrudceSendJson");

		return strSend;
	}

	@Override
	public void JsonParser(String receiveData) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(receiveData);

			if(jobject.has("r")){
				r = jobject.getString("r");
			}

			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
			
			if(jobject.has("sid")){
				sid = jobject.getString("sid");
			}
			
			if(jobject.has("hid")){
				hid = jobject.getLong("hid");
			}
			
			if(jobject.has("did")){
				did = jobject.getLong("did");
			}
			
			if(jobject.has("uid")){
				uid = jobject.getLong("uid");
			}
			
			if(jobject.has("himg")){
				himg = jobject.getString("himg");
			}
			
			// Runs whether or not the reply held himg, so it stores whatever himg holds, null if
			// no reply has set it. It is skipped only when parsing threw earlier.
			DataPreference.setHeadUrl(mContext, himg);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
