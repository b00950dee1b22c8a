/*
 * Submits an order and parses the server's reply. init stores eight request values, and
 * PrudceSendJson writes them as ssid, aid, ctn, ctm, add, hid, ma and osf after the addJson
 * fields. JsonParser fills a separate set of reply fields. That way, reading a reply never
 * overwrites the values the next request would send. Unlike the other order packages, it uses
 * request type 1303.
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
 * 		订单提交请求包
 * </pre>
 * 
 * <pre>
 * ----------------------------------------------------------
 * 	请求: ssid, aid, ctn, ctm, add, hid, ma, osf
 * </pre>
 * 
 * <pre>
 * ----------------------------------------------------------
 * 	响应: r, aid, hid, hn, cn, add, cm
 * </pre>
 * 
 */
public class OrderSubmitPackage extends IPackages {

	/**
	 * Request values are private and can be set only through init; osf alone is public and can
	 * also be changed directly before sending.
	 */
	private long aid;
	private long hid;

	private String ctn;
	private String ctm;
	private String add;
	private int ma;
	private String sid;
	private long ssid;
	public int osf;

	public OrderSubmitPackage(IOReceive _iReceive, Context context) {
		super(_iReceive, context);
		packageId = 1303;
		address = "mall.example/a/u/v1.341/order/cno";
		mContext = context;
	}

	/**
	 * The arguments follow the order of the JSON keys; only aid is assigned out of that order.
	 */
	public void init(long ssid, long aid, String ctn, 
			String ctm, String add, long hid, int ma, int osf) {
		this.ssid = ssid;
		this.ctn = ctn;
		this.ctm = ctm;
		this.add = add;
		this.hid = hid;
		this.ma = ma;
		this.aid = aid;
		this.osf = osf;
	}

	// response 字段
	public int r;
	/**
	 * The reply's aid, hid and add go into raid, rhid and radd, so the request's aid, hid and add
	 * stay intact for a resend.
	 */
	public long raid;
	public long rhid;
	public String hn;
	public String cn;
	public String radd;
	public String cm;

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String json = "";
		try {
			addJson(jobject, mContext);
			jobject.put("ssid", ssid);
			jobject.put("aid", aid);
			// org.json removes a key whose put value is null, so a null ctn, ctm or add is left
			// out of the request rather than sent as null.
			jobject.put("ctn", ctn);
			jobject.put("ctm", ctm);
			jobject.put("add", add);
			jobject.put("hid", hid);
			jobject.put("ma", ma);
			jobject.put("osf", osf);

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

			// Reply keys are read only when present; there is no "msg" here, unlike the other
			// order packages.
			if (jobject.has("r")) {
				r = jobject.getInt("r");
			}
			
			if (jobject.has("aid")) {
				raid = jobject.getLong("aid");
			}
			
			if (jobject.has("hid")) {
				rhid = jobject.getLong("hid");
			}
			
			if (jobject.has("hn")) {
				hn = jobject.getString("hn");
			}
			
			if (jobject.has("cn")) {
				cn = jobject.getString("cn");
			}
			
			if (jobject.has("add")) {
				radd = jobject.getString("add");
			}
			
			if(jobject.has("cm")){
				cm = jobject.getString("cm");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
