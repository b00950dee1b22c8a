/*
 * Requests one page of orders and parses the reply into a list of Order objects, each with its own
 * list of ShopItem goods. initData sets the order type, the start position and the count.
 * PrudceSendJson sends these three after the addJson fields. JsonParser reads r, msg and the total
 * size, and then rebuilds orderList in place from the two-level "list" array. Callers that keep a
 * reference to orderList see it emptied and refilled on every parse.
 */
package com.belsanex.page.packages.order;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Order;
import com.belsanex.page.struct.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <pre>
 * 		订单列表请求包
 * ----------------------------------------------------------
 * 	请求: {"type":类型, "pos":起点, "len":条数}
 * ----------------------------------------------------------
 * 	响应: r, msg, size,
 * 	      list (订单: id, ts, num, pr, st, oid, fr, ost, es,
 * 	            list (商品: pid, pn, purl, pr, qt, st))
 * </pre>
 * 
 */
public class OrderListPackage extends IPackages {
	private static final String TAG = OrderListPackage.class.getSimpleName();

	private Context mContext;

	// 请求包内容
	// 订单类型标志
	public int type;
	// 起始位置
	public int pos;
	// 返回条数
	public int len;

	// 部分反馈信息
	public int r;// 响应状态码
	public String msg;// 响应信息描述
	public String sid;// sessionID
	public int size;// 总共订单条数

	public ArrayList<Order> orderList;

	public OrderListPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		mContext = context;

		packageId = 1400;

		address = "mall.example/a/u/v1/order/list";
	}

	/**
	 * pos is the start position and len the count. For example, pos 20 with len 10 asks for the
	 * block of ten orders that starts at position 20. Compare the reply's size with pos plus the
	 * count returned to tell whether more remain.
	 */
	public void initData(int type, int pos, int len) {
		this.type = type;
		this.pos = pos;
		this.len = len;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			addJson(jobject, mContext);
			jobject.put("type", type);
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
			
			// size is the total number of orders, not the number in this reply; orderList.size()
			// gives the latter.
			if (jobject.has("size")) {
				size = jobject.getInt("size");
			}
			
			// Cleared rather than replaced, so the same list object is reused. If the reply has no
			// "list" or an empty one, it stays empty, or stays null if no earlier parse created
			// it.
			if(orderList != null){
				orderList.clear();
			}
			
			if (jobject.has("list")) {
				JSONArray orderArr = jobject.getJSONArray("list");
				if (orderArr != null && orderArr.length() > 0) {
					// Created only when there is at least one order to add.
					if (orderList == null) {
						orderList = new ArrayList<Order>();
					}
					for (int i = 0; i < orderArr.length(); ++i) {
						JSONObject orderItem = orderArr.getJSONObject(i);
						Order order = new Order();
						if (orderItem.has("id")) {
							order.id = orderItem.getLong("id");
						}
						if (orderItem.has("ts")) {
							order.ts = orderItem.getLong("ts");
						}
						if (orderItem.has("num")) {
							order.num = orderItem.getInt("num");
						}
						if (orderItem.has("pr")) {
							order.pr = orderItem.getString("pr");
						}
						if (orderItem.has("st")) {
							order.st = orderItem.getString("st");
						}
						if (orderItem.has("oid")) {
							order.oid = orderItem.getString("oid");
						}
						if (orderItem.has("fr")) {
							order.fr = orderItem.getString("fr");
						}
						if (orderItem.has("ost")) {
							order.ost = orderItem.getInt("ost");
						}
						if (orderItem.has("es")) {
							order.es = orderItem.getInt("es");
						}
						if (orderItem.has("list")) {
							JSONArray goodsArr = orderItem.getJSONArray("list");
							if (goodsArr != null && goodsArr.length() > 0) {
								
								// order.list is created if absent and emptied if not, so after the
								// loop it holds exactly this order's goods. An order whose "list"
								// is missing or empty keeps whatever Order itself starts with.
								if (order.list == null) {
									order.list = new ArrayList<ShopItem>();
								}
								if(order.list != null && order.list.size() > 0){
									order.list.clear();
								}
								for (int k = 0; k < goodsArr.length(); ++k) {
									JSONObject goodsItem = goodsArr.getJSONObject(k);
									ShopItem shopItem = new ShopItem();
									// Only pid, pn, purl, pr, qt and st are read for each item
									// here; other ShopItem fields keep their defaults.
									if (goodsItem.has("pid")) {
										shopItem.pid = goodsItem.getLong("pid");
									}
									if (goodsItem.has("pn")) {
										shopItem.pn = goodsItem.getString("pn");
									}
									if (goodsItem.has("purl")) {
										shopItem.purl= goodsItem.getString("purl");
									}
									if (goodsItem.has("pr")) {
										shopItem.pr = goodsItem.getString("pr");
									}
									if (goodsItem.has("qt")) {
										shopItem.qt = goodsItem.getInt("qt");
									}
									if (goodsItem.has("st")) {
										shopItem.st =  goodsItem.getInt("st");
									}
									
									order.list.add(shopItem);
								}
							}
						}

						// An order is added only after all its fields and goods have parsed. A
						// JSONException partway through leaves that order out, while orderList
						// keeps the orders before it.
						orderList.add(order);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
