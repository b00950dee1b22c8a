/*
 * Adds a shipping contact with the address and contact fields given to initData and reads back r,
 * msg and the new aid.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContactPackage extends IPackages {

	public int r;
	public String msg;
	private long hid;
	private String add;
	private String ctn;
	private String ctm;
	public long aid;

	public NewContactPackage(IOReceive receive, Context context) {
		super(receive, context);
		packageId = 1105;
	}

	/**
	 * address is assigned only here within this class, so this has to run before the request is
	 * built.
	 */
	public void initData(String add, String ctn, String ctm, long hid) {
		this.add = add;
		this.ctn = ctn;
		this.ctm = ctm;
		this.hid = hid;
		address = "shop.service.example/a/u/v1/shipping/asa";
	}

	@Override
	public void JsonParser(String msg) {
		try {
			JSONObject jsonRead = new JSONObject(msg);

			if (jsonRead.has("r")) {
				r = jsonRead.getInt("r");
			}
			if (jsonRead.has("msg")) {
				this.msg = jsonRead.getString("msg");
			}
			// aid is read only when present, so a reply without it keeps the previous id, 0 for a
			// new object.
			if (jsonRead.has("aid")) {
				this.aid = jsonRead.getLong("aid");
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
			// addJson's fields come first and the four contact fields are put after them.
			addJson(jsonWrite, mContext);
			jsonWrite.put("add", add);
			jsonWrite.put("ctn", ctn);
			jsonWrite.put("ctm", ctm);
			jsonWrite.put("hid", hid);
			mString = jsonWrite.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mString;
	}

}
