/*
 * Loads a page of lottery winners: initalData sets the position and length, the body sends them as
 * pos and len, and the reply fills r, msg, size and a list of Winners built from the list array.
 */
package com.belsanex.page.packages.more;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.Winners;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖者列表
 * 
 */
public class WinnersPackage extends IPackages {
	private Context mContext;

	private int len, pos;
	
	public String r, msg;
	public int size;
	public String list;
	
	/**
	 * Starts as an empty list rather than null, so readers can iterate before any reply. It is
	 * replaced only when the reply's list has items.
	 */
	public ArrayList<Winners> arrWinners=new ArrayList<Winners>();

	public WinnersPackage(IOReceive receive, Context cxt) {
		super(receive, cxt);

		mContext = cxt;
		packageId = 2405;
		address = "shop.appservice.example/a/u/v1.34/lottery/wl";
	}
	
	/**
	 * Without this call, pos and len are sent as 0.
	 */
	public void initalData(int position, int maxLen){
		pos=position;
		len=maxLen;
	}
	

	@Override
	public String PrudceSendJson() {
		JSONObject jobject = new JSONObject();
		String strSend = "";
		try {
			addJson(jobject, mContext);
			
			jobject.put("pos", pos);
			jobject.put("len", len);
			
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
				r = jobject.getString("r");
			}
			
			if(jobject.has("msg")){
				msg = jobject.getString("msg");
			}
			
			if(jobject.has("size")){
				size = jobject.getInt("size");
			}
			
			JSONArray winnerArray = null;
			if(jobject.has("list")){
				winnerArray = jobject.getJSONArray("list");
				int winnerCount = 0;
				if (winnerArray != null)
					winnerCount = winnerArray.length();
				if (winnerCount > 0) {
					// A fresh list per reply means pages are not appended. The list is stored
					// before the loop, so a bad item leaves only the items before it.
					arrWinners = new ArrayList<Winners>();
					JSONObject jobjectItem;
					Winners winners;
					// Each key in an item is optional; missing ones leave the Winners default, and
					// id and time are read as longs.
					for (int i = 0; i < winnerCount; i++) {
						jobjectItem = winnerArray.getJSONObject(i);
						winners = new Winners();
						if(jobjectItem.has("id")){
							winners.id = jobjectItem.getLong("id");
						}
						
						if(jobjectItem.has("nick")){
							winners.nick = jobjectItem.getString("nick");
						}
						
						if(jobjectItem.has("himg")){
							winners.himg = jobjectItem.getString("himg");
						}
						
						if(jobjectItem.has("info")){
							winners.info = jobjectItem.getString("info");
						}
						
						if(jobjectItem.has("time")){
							winners.time = jobjectItem.getLong("time");
						}

						arrWinners.add(winners);
					}

				}
			}
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
