/*
 * Asks for a message count and reads the reply into r, msg and sys. The request carries no data of
 * its own beyond what addJson adds, so there is no initData; the package is sent as soon as it is
 * built.
 */
package com.belsanex.page.packages.order;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 		消息条数请求包
 * ----------------------------------------------------------
 * 	请求: 仅公共字段
 * ----------------------------------------------------------
 * 	响应: r, msg, sys
 * </pre>
 * 
 */
public class OrderMsgCountPackage extends IPackages {

	private Context mContext;

	// 返回字段
	public int r;
	public String msg;
	public int sys;


	public OrderMsgCountPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;

		packageId = 1408;

		address = "mall.example/a/u/v1.34/circular/gucc";
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			// Only the base-class fields are sent; if addJson adds nothing, the body is "{}".
			addJson(jobject, mContext);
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
			
			// sys keeps its previous value, or 0, when the reply has no "sys" key.
			if (jobject.has("sys")) {
				sys = jobject.getInt("sys");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
