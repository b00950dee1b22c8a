/*
 * Queries places around a latitude and longitude within a radius, paged by pos and len, and parses
 * the reply into v_Rinfo. The endpoint is fixed in the constructor; initalData stores the query,
 * which PrudceSendJson writes after the addJson fields.
 */
package com.belsanex.page.packages;

import android.content.Context;
import android.util.Log;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Rinfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GPSSearchPackage extends IPackages {
	private double lo = 0;
	private double la = 0;
	private int rad = 0;
	private int pos = 0;
	private int len = 0;
	public String msg;
	public int size;
	public String r = "";
	public Vector<Rinfo> v_Rinfo = null;

	public GPSSearchPackage(IOReceive iReceive, Context context) {
		super(iReceive, context);
		v_Rinfo = new Vector<Rinfo>();
		packageId = 2605;
		address = "as.service.example/housing/searchbygps";
	}

	/**
	 * The parameters take la before lo, while the fields and JSON keys list lo first.
	 */
	public void initalData(double la, double lo, int rad, int pos, int len) {
		this.lo = lo;
		this.la = la;
		this.rad = rad;
		this.pos = pos;
		this.len = len;
		Log.v("sample_user", "rad=" + rad);
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			addJson(jsonWrite, mContext);
			jsonWrite.put("lo", lo);
			jsonWrite.put("la", la);
			jsonWrite.put("rad", rad);
			jsonWrite.put("pos", pos);
			jsonWrite.put("len", len);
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
				r = jsonRead.getString("r");
			}
			if (jsonRead.has("size")){
				size = jsonRead.getInt("size");
			}

			// The vector is cleared before "list" is read, so a reply without that key throws here
			// and leaves it empty.
			v_Rinfo.clear();
			JSONArray jArr = jsonRead.getJSONArray("list");
			int lenth = jArr.length();
			for (int i = 0; i < lenth; i++) {
				Rinfo mRinfo = new Rinfo();
				JSONObject mObject = jArr.getJSONObject(i);
				// Each entry needs all four keys; a missing one throws, ending the loop with only
				// the entries added before it.
				mRinfo.id = mObject.getLong("id");
				// lv is cut to a byte, so 300 becomes 44.
				mRinfo.lv = (byte) mObject.getInt("lv");
				mRinfo.dis = mObject.getInt("dis");
				mRinfo.name = mObject.getString("name");
				v_Rinfo.add(mRinfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
