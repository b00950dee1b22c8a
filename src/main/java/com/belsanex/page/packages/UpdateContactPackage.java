/*
 * Sends an edited shipping contact (address, phone, recipient name, hid and aid) as packageId 1103
 * and parses a result code r and a message msg from the reply. initData both stores the five
 * values and sets the endpoint, so it has to run before the request is sent. PrudceSendJson then
 * writes them after the shared fields from addJson.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改收货人
 */
public class UpdateContactPackage extends IPackages{

	public int r;
	public String msg;
	
	private String add;//地址
	private String ctn;//电话
	private String ctm;//收货人
	private long hid;
	private long aid;
	
	public UpdateContactPackage(IOReceive iReceive, Context mContext) {
		super(iReceive, mContext);
		packageId = 1103;
	}
	
	public void initData(String mAdd,String mCtn,String mCtm,long mHid,long mAid){
		this.add = mAdd;
		this.ctn = mCtn;
		this.ctm = mCtm;
		this.hid = mHid;
		this.aid = mAid;
		// The endpoint is assigned here rather than in the constructor, so it is only set once
		// initData has run.
		address = "shop.mallapp.example/a/u/v1/shipping/usa";
	}

	@Override
	public void JsonParser(String input) {
		try {
			JSONObject jobject = new JSONObject(input);
			// Both keys are optional; when one is absent, or the reply fails to parse, the field
			// keeps its previous value.
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String jsonStr = "";
		try {
			// addJson runs first so the base fields are in the object before the contact keys; a
			// later put with the same key would replace what addJson wrote.
			addJson(jobject, mContext);
			jobject.put("add", add);
			jobject.put("ctn", ctn);
			jobject.put("ctm", ctm);
			jobject.put("hid", hid);
			jobject.put("aid", aid);
			jsonStr = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonStr;
	}

}
