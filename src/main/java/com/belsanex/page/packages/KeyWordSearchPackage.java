/*
 * Searches places by keyword, paged by pos and len, and parses the reply into v_Rinfo; the
 * endpoint is fixed in the constructor and initalData stores the query.
 */
package com.belsanex.page.packages;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Rinfo;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KeyWordSearchPackage extends IPackages {

	private int len;
	private int pos;
	private String key = "";
	public int r;
	public String msg;
	public int size;

	public Vector<Rinfo> v_Rinfo = null;
	public int sumPos =0;
	public int fristPos = 0;

	public KeyWordSearchPackage(IOReceive receive, Context context) {
		super(receive, context);
		v_Rinfo = new Vector<Rinfo>();
		packageId = 2604;
		address = "as.service.example/housing/searchbykeyword";
	}

	public void initalData(String key, int pos, int len) {
		this.key = key;
		this.pos = pos;
		this.len = len;
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jsonWrite = new JSONObject();
		String mString = "";
		try {
			addJson(jsonWrite, mContext);
			jsonWrite.put("key", key);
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

			// r and size are optional and keep earlier values when absent.
			if (jsonRead.has("r")){
				r = jsonRead.getInt("r");
			}
			if (jsonRead.has("size")){
				size = jsonRead.getInt("size");
			}

			// The array is fetched before clearing, so a reply without "list" throws first and the
			// previous results stay in v_Rinfo.
			JSONArray jArr = jsonRead.getJSONArray("list");
			int lenth = jArr.length();
			v_Rinfo.clear();
			for (int i = 0; i < lenth; i++) {
				Rinfo mRinfo = new Rinfo();
				JSONObject mObject = jArr.getJSONObject(i);
				// All four keys are required per entry; a missing one throws and keeps only the
				// entries added before it.
				mRinfo.id = mObject.getLong("id");
				// lv is cut to a byte, so 300 is stored as 44.
				mRinfo.lv = (byte) mObject.getInt("lv");
				mRinfo.name = mObject.getString("name");
				mRinfo.dis = mObject.getInt("dis");
				v_Rinfo.add(mRinfo);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
