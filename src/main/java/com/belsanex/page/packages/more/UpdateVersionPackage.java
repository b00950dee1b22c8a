/*
 * Checks for a newer app version. The constructor captures the session id and installed version,
 * the body sends that version and a fixed type, and the reply's version and download address are
 * copied into static fields of VersionUtils as well as this object. Those fields are static, so
 * they hold the last reply parsed by any instance.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级
 * 
 */
public class UpdateVersionPackage extends IPackages {
	private Context mContext;

	private String sid;
	private int type;
	private long vid;

	public boolean bf; // false:非强制升级
	public int r;
	public String url, ver, msg;

	public UpdateVersionPackage(IOReceive receive, Context cxt) {
		super(receive);

		mContext = cxt;
		packageId = 2303;
		address = "shop.appservice.example/a/v1.34/version/checkupdate";

		mContext = cxt;
		Inital();
	}

	/**
	 * Runs once from the constructor, so vid reflects the installed version at construction; a new
	 * instance is needed to pick up a change.
	 */
	private void Inital() {
		sid = DataPreference.getSessionId(mContext);
		vid = VersionUtils.getAppVersion(mContext);
		type = 2;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			
			jobject.put("vid", vid);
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
			
			if(jobject.has("ver")){
				ver = jobject.getString("ver");
				// Set only when ver is present; otherwise the older static value stays in place.
				VersionUtils.romate_app_version = ver;
			}
			
			if(jobject.has("url")){
				url = jobject.getString("url");
				VersionUtils.Update_Url = url;
			}
			
			if(jobject.has("bf")){
				bf = jobject.getBoolean("bf");
			}
			
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
