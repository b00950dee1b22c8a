/*
 * Logs a user in with name and password and keeps the session and account values from the reply.
 * initalData fills the credentials and the version string, PrudceSendJson writes them before the
 * addJson fields, and JsonParser reads r and then the optional keys, saving the head image url to
 * DataPreference.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.utils.DataPreference;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPackage extends IPackages {
	public long uid;
	public long hid;
	public String himg;
	public String hn;
	private String user = "";
	private String pw = "";
	private String av = "";
	private long sdid;
	public String msg;
	public String r;
	public long did;
	public String sid;
	private Context mContext;

	/**
	 * The context goes into this class's own field, since the one-argument super constructor is
	 * used, and serves addJson, the device id lookup and the preference write.
	 */
	public LoginPackage(IOReceive mReceive, Context context) {
		super(mReceive);
		packageId = 2603;
		address = "as.service.example/user/login";
		mContext = context;
	}

	/**
	 * 初始化登录包
	 * 
	 * @param user
	 *            成员user
	 * @param pw
	 *            成员pw
	 */
	public void initalData(String user, String pw) {
		this.user = user;
		this.pw = pw;
		this.av = "1.3";
		this.sdid = DataPreference.getDeviceId(mContext);
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			jsonWrite.put("user", user);
			jsonWrite.put("pw", pw);
			jsonWrite.put("av", av);
			addJson(jsonWrite, mContext);
			mString = jsonWrite.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mString;
	}

	@Override
	public void JsonParser(String msg) {
		try {
			JSONObject jsonRead = new JSONObject(msg);
			// r is required and trimmed; without it the JSONException skips every other key.
			this.r = jsonRead.getString("r").trim();

			if (jsonRead.has("msg"))
				this.msg = jsonRead.getString("msg");
			if (jsonRead.has("sid"))
				this.sid = jsonRead.getString("sid");
			if(jsonRead.has("hid")){
				this.hid = jsonRead.getLong("hid");
			}
			if(jsonRead.has("did")){
				this.did = jsonRead.getLong("did");
			}
			if(jsonRead.has("uid")){
				this.uid = jsonRead.getLong("uid");
			}
			if(jsonRead.has("himg")){
				this.himg = jsonRead.getString("himg");
				// himg is also written to preferences, so it outlives this object.
				DataPreference.setHeadUrl(mContext, himg);
			}
			if(jsonRead.has("hn")){
				this.hn = jsonRead.getString("hn");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
