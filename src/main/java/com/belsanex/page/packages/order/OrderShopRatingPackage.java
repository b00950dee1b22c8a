/*
 * Sends a rating for one order and reads the reply. initData takes the order id and a rating level
 * lv, and PrudceSendJson puts both after the addJson fields. JsonParser copies r, msg, st and ost
 * when present. It uses request type 1403 and the evaluate address.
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
 * 		订单评价请求包
 * ----------------------------------------------------------
 * 	请求: {"id":订单Id, "lv":评价等级}
 * ----------------------------------------------------------
 * 	响应: r, msg, st, ost
 * </pre>
 * 
 */
public class OrderShopRatingPackage extends IPackages {

	private Context mContext;

	// 订单Id
	public long id;
	/**
	 * The rating level to send; it goes out exactly as passed to initData, with no range check
	 * here.
	 */
	public int lv;

	// 请求状态码
	public int r;
	// 响应描述
	public String msg;
	public String st;
	// sessionId
	public String sid;
	public int ost;

	public OrderShopRatingPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;
		packageId = 1403;
		address = "mall.example/a/u/v1/order/evaluate";

	}

	public void initData(long id, int lv) {
		this.id = id;
		this.lv = lv;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			addJson(jobject, mContext);
			jobject.put("id", id);
			// Both values are put as JSON numbers, so a call such as initData(42, 5) produces
			// "id":42 and "lv":5 next to the base fields.
			jobject.put("lv", lv);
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

			// Reply keys are optional; a missing one keeps the value from the previous parse.
			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}

			if (jobject.has("msg")) {
				msg = jobject.getString("msg");
			}

			if (jobject.has("st")) {
				st = jobject.getString("st");
			}

			if (jobject.has("ost")) {
				ost = jobject.getInt("ost");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
