/*
 * Sends a request to delete one saved contact, named by the id given to initData, and reads back
 * the r status and msg text.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteContactPackage extends IPackages {

	public int r;
	public String msg;
	private long aid;

	public DeleteContactPackage(IOReceive receive, Context context) {
		super(receive, context);
		packageId = 1104;
	}

	/**
	 * Only this method sets the id and the endpoint, so it has to run before PrudceSendJson builds
	 * the body.
	 */
	public void initData(long aid) {
		this.aid = aid;
		address = "shop.service.example/a/u/v1/shipping/dsa";
	}

	@Override
	public void JsonParser(String msg) {
		try {
			JSONObject jsonRead = new JSONObject(msg);

			// Both keys are optional; a missing one keeps its earlier value, and JSON that fails
			// to parse is only logged.
			if (jsonRead.has("r")) {
				r = jsonRead.getInt("r");
			}
			if (jsonRead.has("msg")) {
				this.msg = jsonRead.getString("msg");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			addJson(jsonWrite, mContext);
			jsonWrite.put("aid", aid);
			mString = jsonWrite.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mString;
	}
}
