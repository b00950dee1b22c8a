/*
 * Adds a quantity of one product to the cart as packageId 1002. initData stores pid, qt and ssid
 * and sets the endpoint, PrudceSendJson sends them after the addJson fields, and JsonParser stores
 * r, msg and num from the reply.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartPackage extends IPackages {

	private long pid;
	private int qt;
	private long ssid;
	
	public int r;
	public String msg;
	public int num;
	public AddCartPackage(IOReceive iReceive, Context mContext) {
		super(iReceive, mContext);
		packageId = 1002;
	}

	public void initData(long pid,int qt,long ssid){
		this.pid = pid;
		this.qt = qt;
		this.ssid = ssid;
		// The address is assigned only here, so initData has to precede sending.
		address = "shop.mallapp.example/a/u/v1/cart/asci";
	}
	
	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String jsonStr = "";
		try {
			addJson(jobject, mContext);
			jobject.put("pid", pid);
			jobject.put("qt", qt);
			jobject.put("ssid", ssid);
			jsonStr = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

	@Override
	public void JsonParser(String input) {
		try {
			JSONObject jobject = new JSONObject(input);
			// Keys are read in the order r, msg, num; a missing key leaves its field from an
			// earlier parse, or 0 or null on a new instance, and a type mismatch throws and skips
			// the keys after it.
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
			if(jobject.has("num")){
				num = jobject.getInt("num");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
