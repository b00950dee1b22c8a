/*
 * Looks up housing areas by keyword, paged by pos and len, and turns the JSON reply into a list of
 * Rinfo entries held on the object. initData stores the query and the endpoint, and PrudceSendJson
 * writes them after the fields added by addJson. JsonParser fills r, size, msg and list, which
 * callers read once parsing ends.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Rinfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaSearchPackage extends IPackages {

	public int r;
	public String msg;
	public int size;
	public ArrayList<Rinfo> list;

	private String key;
	private int len;
	private int pos;

	public AreaSearchPackage(IOReceive receive, Context context) {
		super(receive, context);
		packageId = 1106;
		list = new ArrayList<Rinfo>();
	}

	/**
	 * address is assigned here rather than in the constructor, so this has to run before the
	 * request is built.
	 */
	public void initData(String key, int len, int pos) {
		this.key = key;
		this.len = len;
		this.pos = pos;
		
		address = "shop.service.example/a/u/v1/housing/get";
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			addJson(jsonWrite, mContext);
			jsonWrite.put("key", key);
			jsonWrite.put("len", len);
			jsonWrite.put("pos", pos);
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
			JSONArray jArray = null;
			// Top-level keys are optional; an absent one keeps the value from an earlier reply, or
			// zero or null before any reply.
			if (jsonRead.has("r")) {
				r  = jsonRead.getInt("r");
			}
			if(jsonRead.has("size")){
				size = jsonRead.getInt("size");
			}
			if(jsonRead.has("msg")){
				this.msg = jsonRead.getString("msg"); 
			}
			if(jsonRead.has("list")){
				jArray = jsonRead.getJSONArray("list");
			}
			// The previous entries are dropped first, so an absent or empty "list" leaves no
			// old ones.
			list.removeAll(list);
			if (jArray != null && jArray.length() > 0) {
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempJson = jArray.getJSONObject(i);
					Rinfo ainfo = new Rinfo();

					 if(tempJson.has("id")){
						 ainfo.id = tempJson.getLong("id"); 
					 }
					 if(tempJson.has("name")){
					  ainfo.name = tempJson.getString("name");
					 }
					 if(tempJson.has("lv")){
					  // The level is cut to a byte, so a value of 300 is stored as 44 (300 minus
					  // 256).
					  ainfo.lv =(byte) tempJson.getInt("lv");
					 }
					 if(tempJson.has("dis")){
					  ainfo.dis = tempJson.getInt("dis");	 
					 }

					list.add(ainfo);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
