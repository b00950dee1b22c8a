/*
 * Requests today's lottery entry with a body from addJson alone and reads the reply into public
 * fields: r, sc, ps, ht and, from the list array, a list of Prize objects with title and img. Each
 * field is set only when its key is present, so absent keys leave earlier values.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Prize;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参与今日活动
 * 
 */
public class LotteryTodayPackage extends IPackages {
	private Context mContext;

	public int r, ps;
	public long sc;
	public boolean ht;
	public String[] img;
	public ArrayList<Prize> prizeList;

	public LotteryTodayPackage(IOReceive receive, Context cxt) {
		super(receive, cxt);
		mContext = cxt;
		packageId = 2402;
		address = "shop.appservice.example/a/u/v1.34/lottery/ap";
	}

	public void initalData(String mSid) {
	}

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			strSend = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strSend;
	}

	@Override
	public void JsonParser(String receiveData) {
		JSONObject jobject;
		try {
			jobject = new JSONObject(receiveData);
			
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
						
			if(jobject.has("sc")){
				sc = jobject.getLong("sc");
			}

			if (jobject.has("ps")) {
				ps = jobject.getInt("ps");
			}
			
			if (jobject.has("ht")) {
				ht = jobject.getBoolean("ht");
			}

			// prizeList is replaced only when list holds at least one item; an empty or missing
			// list leaves the previous list, null on first use.
			JSONArray prizeArray = null;
			if (jobject.has("list")) {
				prizeArray = jobject.getJSONArray("list");
				int len = 0;
				if (prizeArray != null)
					len = prizeArray.length();
				if (len > 0) {
					// The new list is stored before the loop, so an item that isn't an object
					// throws part way and leaves a list holding only the items before it.
					prizeList = new ArrayList<Prize>();
					JSONObject jobjectItem;
					Prize prize;
					for (int i = 0; i < len; i++) {
						jobjectItem = prizeArray.getJSONObject(i);
						prize = new Prize();							
						if(jobjectItem.has("title")){
							prize.title = jobjectItem.getString("title");
						}
						
						if(jobjectItem.has("img")){
							prize.img = jobjectItem.getString("img");
						}
						prizeList.add(prize);
					}					
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
