/*
 * Builds the request body for packageId 1000 from a single device string and reads an integer r
 * and a long did back from the reply. A caller sets dev through initData before the base class
 * asks PrudceSendJson for the body. JsonParser then fills the public fields, which the caller
 * reads afterward.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request/response package for packageId 1000; its address is fixed in the constructor, and
 * unlike most packages it never calls addJson.
 */
public class TokenPackage extends IPackages {

	private String dev;
	
	public int r;
	public long did;
	
	public TokenPackage(IOReceive iReceive, Context mContext) {
		super(iReceive, mContext);
		packageId = 1000;
		address = "as.mallapp.example/user/assdid";
	}
	
	/**
	 * Stores the value that PrudceSendJson sends as dev, so call it before the request body is
	 * built.
	 */
	public void initData(String dev){
		this.dev = dev;
	}

	@Override
	public void JsonParser(String input) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(input);
			// Keys missing from the reply leave r and did at their earlier values, which are 0 on
			// a new instance; a malformed reply is logged and changes neither field.
			if (jobject.has("r"))
				r = jobject.getInt("r");
			if (jobject.has("did"))
				did = jobject.getLong("did");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String jsonStr = "";
		try {
			// did is always sent as 0 here, whatever the parsed did field holds.
			jobject.put("did", 0);
			jobject.put("dev", dev);
			jobject.put("toid", "");
			jsonStr = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

}
