/*
 * Fetches the current user's profile with a body from addJson alone and copies each known reply
 * key into a public field.
 */
package com.belsanex.page.packages.more;

import android.content.Context;
import android.graphics.Bitmap;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoPackage extends IPackages {
	private Context mContext;

	private String sid;

	public int r, nn, tn, cn, lv;
	public long hid, sc, exp, nexp;
	public boolean ss, signbn;
	public byte sex;
	public String nick, tel, ea, pa, QQ, himg, addr, sign;
	public String hn, sn;
	public Bitmap headmap;

	public UserInfoPackage(IOReceive receive, Context cxt) {
		super(receive);

		packageId = 2305;
		address = "as.appservice.example/user/getuserinfo";

		mContext = cxt;
	}

	public void initalData(String msid) {
		sid = msid;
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
		// Keys are read in order and each only when present. A missing key leaves its field as it
		// was, while a value of the wrong type throws and every later key goes unread.
		JSONObject jobject;
		try {
			jobject = new JSONObject(receiveData);
			
			if(jobject.has("r")){
				r = jobject.getInt("r");
			}
			
			if(jobject.has("hid")){
				hid = jobject.getLong("hid");
			}
			
			if(jobject.has("hn")){
				hn = jobject.getString("hn");
			}
			
			if(jobject.has("lv")){
				lv = jobject.getInt("lv");
			}
			
			if(jobject.has("nick")){
				nick = jobject.getString("nick");
			}
			
			if(jobject.has("sign")){
				sign = jobject.getString("sign");
			}
			
			if(jobject.has("sex")){
				// The int is narrowed to a byte, so values outside -128 to 127 wrap; 300 becomes
				// 44.
				sex = (byte)jobject.getInt("sex");
			}
			
			if(jobject.has("nn")){
				nn = jobject.getInt("nn");
			}
			
			if(jobject.has("tn")){
				tn = jobject.getInt("tn");
			}
			
			if(jobject.has("cn")){
				cn = jobject.getInt("cn");
			}
			
			if(jobject.has("QQ")){
				QQ = jobject.getString("QQ");
			}
			
			if(jobject.has("addr")){
				addr = jobject.getString("addr");
			}
			
			if(jobject.has("tel")){
				tel = jobject.getString("tel");
			}
			
			if(jobject.has("himg")){
				himg = jobject.getString("himg");
			}
			
			if(jobject.has("ss")){
				ss = jobject.getBoolean("ss");
			}
			
			if(jobject.has("ea")){
				ea = jobject.getString("ea");
			}
			
			if(jobject.has("pa")){
				pa = jobject.getString("pa");
			}
			
			if(jobject.has("sc")){
				sc = jobject.getLong("sc");
			}
			
			if(jobject.has("sn")){
				sn = jobject.getString("sn");
			}
			
			if(jobject.has("exp")){
				exp = jobject.getLong("exp");
			}
			
			if(jobject.has("nexp")){
				nexp = jobject.getLong("nexp");
			}
			
			// The reply key bs is stored in signbn, the one field whose name differs from its key.
			if(jobject.has("bs")){
				signbn = jobject.getBoolean("bs");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
