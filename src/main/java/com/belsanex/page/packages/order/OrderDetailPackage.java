/*
 * Fetches one order's full detail. initData stores the wanted id in idReq, and PrudceSendJson
 * sends it under the key "id". JsonParser copies the order fields and then turns the reply's
 * "list" array into ShopItem objects in goodsList. The id to send and the parsed id are kept in
 * separate fields. Because of that, parsing a reply never changes what the next request asks for.
 */
package com.belsanex.page.packages.order;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 		订单详情请求包
 * ----------------------------------------------------------
 * 	请求: {"id":订单Id}
 * ----------------------------------------------------------
 * 	响应: r, msg, id, ts, pr, fr, num, st, ost, oid, es, pp, ssid,
 * 	      nm, addr, lv, tel, sn, sa, sm,
 * 	      list (商品: purl, pr, qt, pid, pn, sc, ssid, spid, lck, st, bf)
 * </pre>
 * 
 */
public class OrderDetailPackage extends IPackages {

	private Context mContext;

	// 部分反馈信息
	public int r;// 响应状态码
	public String msg;// 响应信息描述

	/**
	 * Filled only from the reply's "id"; the outgoing id lives in idReq.
	 */
	public long id;
	public long ts;
	public String pr;
	public String fr;
	public int num;
	public String st;
	public int ost;
	public String oid;
	public int es;
	public int pp;
	public long ssid;
	public String nm;
	public String addr;
	public int lv;
	public String tel;
	public String sn;
	public String sa;
	public String sm;
	public ArrayList<ShopItem> goodsList;

	public int lck;
	public long pid;
	public String pn;
	public String purl;
	public int qt;
	public String sc;
	public String sid;
	public long spid;

	// //////////////////////////////////////////////////////////////////////

	// 请求包内容
	public long idReq;// 订单ID

	public OrderDetailPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;

		packageId = 1404;

		address = "mall.example/a/u/v1/order/detail";
	}

	public void initData(long id) {

		this.idReq = id;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			addJson(jobject, mContext);
			// The key is "id", but the value is idReq, not the id field that JsonParser writes.
			jobject.put("id", idReq);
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

			// Top-level keys are read only when present; an absent key leaves that field as the
			// previous parse left it.
			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}

			if (jobject.has("msg")) {
				msg = jobject.getString("msg");
			}
			
			if (jobject.has("id")) {
				id = jobject.getLong("id");
			}

			if (jobject.has("ts")) {
				ts = jobject.getLong("ts");
			}

			if (jobject.has("pr")) {
				pr = jobject.getString("pr");
			}

			if (jobject.has("fr")) {
				fr = jobject.getString("fr");
			}

			if (jobject.has("num")) {
				num = jobject.getInt("num");
			}

			if (jobject.has("st")) {
				st = jobject.getString("st");
			}

			if (jobject.has("ost")) {
				ost = jobject.getInt("ost");
			}

			if (jobject.has("oid")) {
				oid = jobject.getString("oid");
			}

			if (jobject.has("es")) {
				es = jobject.getInt("es");
			}

			if (jobject.has("pp")) {
				pp = jobject.getInt("pp");
			}

			if (jobject.has("ssid")) {
				ssid = jobject.getLong("ssid");
			}

			if (jobject.has("nm")) {
				nm = jobject.getString("nm");
			}

			if (jobject.has("addr")) {
				addr = jobject.getString("addr");
			}

			if (jobject.has("lv")) {
				lv = jobject.getInt("lv");
			}

			if (jobject.has("tel")) {
				tel = jobject.getString("tel");
			}
			
			if (jobject.has("sn")) {
				sn = jobject.getString("sn");
			}

			if (jobject.has("sa")) {
				sa = jobject.getString("sa");
			}

			if (jobject.has("sm")) {
				sm = jobject.getString("sm");
			}
			
			// goodsList is dropped here, so parsing a second response does not keep the first
			// one's items.
			goodsList = null;
			// A missing or empty "list" leaves goodsList null rather than an empty list, so
			// callers must check for null before iterating.
			if (jobject.has("list")) {
				JSONArray goodsArr = jobject.getJSONArray("list");
				if (goodsArr != null && goodsArr.length() > 0) {
					// Items are added in array order, so a list of three objects gives goodsList
					// entries 0, 1 and 2 in the same order.
					for (int k = 0; k < goodsArr.length(); ++k) {
						JSONObject goodsItem = goodsArr.getJSONObject(k);
						ShopItem shopItem = new ShopItem();
						if (goodsItem.has("purl")) {
							shopItem.purl = goodsItem.getString("purl");
						}
						if (goodsItem.has("pr")) {
							shopItem.pr = goodsItem.getString("pr");
						}
						if (goodsItem.has("qt")) {
							shopItem.qt = goodsItem.getInt("qt");
						}
						if (goodsItem.has("pid")) {
							shopItem.pid = goodsItem.getLong("pid");
						}
						if (goodsItem.has("pn")) {
							shopItem.pn = goodsItem.getString("pn");
						}
						if (goodsItem.has("sc")) {
							shopItem.sc = goodsItem.getString("sc");
						}
						if (goodsItem.has("ssid")) {
							shopItem.ssid = goodsItem.getLong("ssid");
						}
						if (goodsItem.has("spid")) {
							shopItem.spid = goodsItem.getLong("spid");
						}
						if (goodsItem.has("purl")) {
							shopItem.purl = goodsItem.getString("purl");
						}
						if (goodsItem.has("lck")) {
							shopItem.lck = goodsItem.getInt("lck");
						}
						if (goodsItem.has("st")) {
							shopItem.st = goodsItem.getInt("st");
						}
						if (goodsItem.has("bf")) {
							// getBoolean accepts a JSON boolean or the strings "true"/"false". Any
							// other value throws, which ends the parse and leaves goodsList
							// holding only the items already added.
							shopItem.bf = goodsItem.getBoolean("bf");
						}

						// The list is created at the first item, which matches the null left when
						// the array is empty.
						if (goodsList == null) {
							goodsList = new ArrayList<ShopItem>();
						}
						goodsList.add(shopItem);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
