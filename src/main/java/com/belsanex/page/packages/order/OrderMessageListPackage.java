/*
 * Requests a page of order messages and parses the reply into MessageInfo entries. initData is the
 * only way to set pos and len, since they are private. PrudceSendJson sends them after the addJson
 * fields. JsonParser reads r, msg and the total size, and then refills list in place from the
 * reply array.
 */
package com.belsanex.page.packages.order;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.MessageInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 		订单消息列表请求包
 * ----------------------------------------------------------
 * 	请求: {"pos":起点, "len":条数}
 * ----------------------------------------------------------
 * 	响应: r, msg, size, list (消息: id, tt, ctt, ts)
 * </pre>
 * 
 */
public class OrderMessageListPackage extends IPackages {

	private Context mContext;
	
	//请求字段
	private String sid;
	/**
	 * Private, so they can be set only through initData; without that call both are sent as 0.
	 */
	private int pos;
	private int len;
	
	//返回字段
	public int r;
	public String msg;
	public int size;
	
	public ArrayList<MessageInfo> list;


	public OrderMessageListPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;

		packageId = 1407;

		address = "mall.example/a/u/v1.34/circular/gcl";
	}

	public void initData(int pos, int len) {
		this.pos = pos;
		this.len = len;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			addJson(jobject, mContext);
			jobject.put("pos", pos);
			jobject.put("len", len);
			json = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	@Override
	public void JsonParser(String json) {
		try {
			JSONObject jobject;
			jobject = new JSONObject(json);

			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}
			
			if (jobject.has("msg")) {
				msg = jobject.getString("msg");
			}
			
			// size is the total message count reported by the server, which can be larger than the
			// number of entries in list.
			if (jobject.has("size")) {
				size = jobject.getInt("size");
			}
			
			// The existing list is cleared, not replaced. A reply with no or an empty "list"
			// leaves it empty, or null if it was never created.
			if(list != null){
				list.clear();
			}
			if (jobject.has("list")) {

				JSONArray msgInfoArr = jobject.getJSONArray("list");
				if (msgInfoArr != null && msgInfoArr.length() > 0) {
					// Created lazily, so list stays null until some reply brings at least one
					// message.
					if(list == null){
						list = new ArrayList<MessageInfo>();
					}
					for (int i = 0; i < msgInfoArr.length(); ++i) {
						JSONObject msgObject =  msgInfoArr.getJSONObject(i);
						MessageInfo messageInfo = new MessageInfo();
						// Keys absent from a message leave that MessageInfo field at its default.
						if (msgObject.has("id")) {
							messageInfo.id = msgObject.getLong("id");
						}
						
						if (msgObject.has("tt")) {
							messageInfo.tt = msgObject.getString("tt");
						}
						if (msgObject.has("ctt")) {
							messageInfo.ctt = msgObject.getString("ctt");
						}
						if (msgObject.has("ts")) {
							messageInfo.ts = msgObject.getLong("ts");
						}
						list.add(messageInfo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
