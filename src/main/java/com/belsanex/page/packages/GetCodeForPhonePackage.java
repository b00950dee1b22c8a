/*
 * Asks the server to send a validation code to a phone number, with a type byte taken from the
 * four constants, and reads back r and msg.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeForPhonePackage extends IPackages {
	private String cell = "";
	public static final byte RIGIST_TYPE = 1;
	public static final byte RESET_PSWD_TYPE = 2;
	public static final byte REST_BIND_TYPE = 3;
	public static final byte REST_AUTO_TYPE = 4;
	public String msg;
	private byte key;
	public int r;
	private Context mContext;
	/**
	 * Uses the one-argument super constructor and keeps the context in its own field, which is
	 * what PrudceSendJson passes to addJson.
	 */
	public GetCodeForPhonePackage(IOReceive mReceive, Context context) {
		super(mReceive);
		packageId = 2609;
		address = "as.service.example/user/sendvalidatecode";
		mContext = context;
	}

	public void initalData(String cell,byte key) {
		this.cell = cell;
		this.key = key;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
		
			addJson(jsonWrite, mContext);
			jsonWrite.put("cell", cell);
			jsonWrite.put("type", key);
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
			if (jsonRead.has("r")){
			}
			// getInt runs whether or not "r" exists, so a reply without it throws into the catch
			// before msg is read.
			r = jsonRead.getInt("r");
			if (jsonRead.has("msg")){
				this.msg = jsonRead.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
