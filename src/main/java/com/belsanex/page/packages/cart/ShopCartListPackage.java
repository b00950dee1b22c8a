/*
 * Builds the cart-list request and parses its response into order groups. init stores the
 * household id, the local cart items and the lhid/ichg values, which PrudceSendJson then turns
 * into a JSON body, one entry per cart item. JsonParser reads r, ic and hid into public fields and
 * rebuilds clist as one OrderItem per shop group. parserJosn parses each group's product array and
 * puts flagged items after the others.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.OrderItem;
import com.belsanex.page.struct.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopCartListPackage extends IPackages {
	
	/**
	 * JsonParser rebuilds this only when the response has a non-empty clist; otherwise it keeps
	 * its previous contents or stays null.
	 */
	public ArrayList<OrderItem> clist;
	private long hid; 
	public int r;
	public int ic;
	/**
	 * Holds the response's hid, kept apart from the hid that is sent.
	 */
	public long chid;
	
	private long lhid;
	private int ichg;
	private ArrayList<ShopCartItem> list;

	
	private String sid;

	
	public ShopCartListPackage(IOReceive oi, Context c) {
		super(oi, c);
		mContext = c;
		packageId = 1300;
		address = "api.marketplace.example/a/u/v1/cart/gcl";
	}

	/**
	 * Call before PrudceSendJson. The list is stored by reference, so changes made to it before
	 * sending show up in the request.
	 */
	public void init(long hid,ArrayList<ShopCartItem> list ,long lhid,int ichg) {
		this.hid = hid;
		this.list = list;
		this.lhid = lhid;
		this.ichg = ichg;
		
	}

	/**
	 * Returns an empty string if any put throws JSONException.
	 */
	@Override
	public String PrudceSendJson() {
		JSONObject object = new JSONObject();
		JSONArray array = new JSONArray();
		String result = "";
		try {
			addJson(object,mContext);
			object.put("hid", hid);
			// A null or empty list still sends "list" as an empty array, because the array is put
			// unconditionally below.
			if(list!=null){
				if(list.size()>0){
					for(int i = 0;i<list.size();i++){
						ShopCartItem mItem = list.get(i);
						JSONObject itemObj = new JSONObject();
						itemObj.put("pid", mItem.mGoodId);
						itemObj.put("ssid", mItem.mShopId);
						itemObj.put("lck", mItem.mShopLoced);
						itemObj.put("qt", mItem.mGoodNum);
						itemObj.put("spid", mItem.mGoodShelfId);
						// Array slots follow list positions, so three cart items fill slots 0, 1
						// and 2.
						array.put(i,itemObj);
					}
				}
			}
			
			object.put("list", array);
			object.put("lhid",lhid);
			object.put("ichg",ichg);
			
			result = object.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		return result;
	}
	
	/**
	 * Parses the shop items of one order; items flagged "bf" are moved to the end.
	 * Returns null for a missing or empty array.
	 */
	private ArrayList<ShopItem> parserJosn(JSONArray array){
		
		ArrayList<ShopItem> list = new ArrayList<ShopItem>();
		ArrayList<ShopItem> giftList = new ArrayList<ShopItem>();

		try{
			if(array!= null&& array.length()!=0){
				int length = array.length();
				
				for(int i =0;i<length;i++){
					
					JSONObject obj = array.getJSONObject(i);
					ShopItem item = new ShopItem();
					
					if(obj.has("pid")){//产品ID
						item.pid = obj.getLong("pid");
					}
					
					if(obj.has("pn")){//产品名称
						item.pn = obj.getString("pn");
					}
					
					if(obj.has("purl")){
						item.purl = obj.getString("purl");
					}
					
					if(obj.has("pr")){//产品价格
						item.pr = obj.getString("pr");
					}
					
					if(obj.has("qt")){//产品数量
						item.qt = obj.getInt("qt");
					}
					
					if(obj.has("ssid")){//商铺id
						item.ssid = obj.getLong("ssid");
					}
					
					if(obj.has("spid")){//商产品货架id
						item.spid = obj.getLong("spid");
					}
					
					if(obj.has("lck")){
						item.lck = obj.getInt("lck");
					}
					
					if(obj.has("sc")){
						item.sc = obj.getString("sc");
					}
					
					if(obj.has("bf")){
						item.bf = obj.getBoolean("bf");
					}
					// This is a stable split: input A(bf) B C(bf) D comes out as B D A C.
					if(item.bf){
						giftList.add(item);
					}else{
						list.add(item);
					}
				}
				
				for(ShopItem shopi : giftList){
					list.add(shopi);
				}
				if(giftList!=null){
					giftList.clear();
				}
			}else{
				list = null;
			}
		}catch(JSONException e){
			// If a JSONException hits mid-array, only the non-flagged items parsed so far are
			// returned, because the flagged ones are appended after the loop.
			e.printStackTrace();
		}
		return list;
		
	}

	/**
	 * If r, ic or hid is absent, the field keeps its value from an earlier parse.
	 */
	@Override
	public void JsonParser(String json) {
		
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			if (jsonObj.has("r")) {
				r = jsonObj.getInt("r");
			}
			if (jsonObj.has("ic")) {
				ic = jsonObj.getInt("ic");
			}
			if (jsonObj.has("hid")) {
				chid = jsonObj.getInt("hid");
			}
			
			
			JSONArray jArray = null;
			
			if (jsonObj.has("clist")) {
				jArray = jsonObj.getJSONArray("clist");
			}
			
			JSONObject jObj;
			
			JSONArray array = null;
			
			int count = 0;
			if(jArray!=null){
				count = jArray.length();
			}
			
			// A missing or empty clist leaves the field untouched, so callers may still see the
			// previous response's groups.
			if (count>0) {
				
				// The existing list is cleared rather than replaced, so other holders of the
				// reference see the new groups.
				if(clist == null){
					clist = new ArrayList<OrderItem>();
				}
				
				if(clist!=null&&clist.size()>0){
					clist.clear();
				}
				
				for (int i = 0; i < count; i++) {
					jObj = jArray.getJSONObject(i);
					OrderItem orderItem = new OrderItem();
					
					if (jObj.has("ssid")) {
						orderItem.sid = jObj.getLong("ssid");
					}
					
					if (jObj.has("sn")) {
						orderItem.sn = jObj.getString("sn");
					}
					
					if (jObj.has("pcn")) {
						orderItem.pcn = jObj.getString("pcn");
					}
					
					if (jObj.has("tp")) {
						orderItem.tp = jObj.getInt("tp");
					}
					
					if (jObj.has("ode")) {
						orderItem.ode = jObj.getInt("ode");
					}
					
					if (jObj.has("de")) {
						orderItem.de = jObj.getInt("de");
					}
					
					if (jObj.has("eff")) {
						orderItem.eff = jObj.getInt("eff");
					}
					
					if(jObj.has("ptotal")){
						orderItem.ptotal = jObj.getInt("ptotal");
					}
					
					if(jObj.has("itr")){
						orderItem.itr = jObj.getInt("itr");
					}
					if(jObj.has("rg")){
						orderItem.rg = jObj.getInt("rg");
					}
					if(jObj.has("ppa")){
						orderItem.ppa = jObj.getInt("ppa");
					}
					if(jObj.has("pa")){
						orderItem.pa = jObj.getInt("pa");
					}
					if (jObj.has("efs")) {
						orderItem.efs = jObj.getInt("efs");
					}
					
					// array is declared outside the loop and reset for each group, so a group
					// without "list" gets no items.
					array = null;
					if (jObj.has("list")) {
						array = jObj.getJSONArray("list");
					}
					
					// parserJosn returns null for a missing or empty array, so orderItem.list can
					// be null.
					orderItem.list = parserJosn(array);
					clist.add(orderItem);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
}
