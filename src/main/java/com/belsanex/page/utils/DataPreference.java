/*
 * Persists app-wide settings and user session data as key/value pairs in the application's default
 * SharedPreferences, through static getter/setter pairs. Each setter opens an Editor, writes one
 * key and commits synchronously. Each getter reads that key with a type-specific default, so an
 * unset key yields the default instead of failing. The string constants map each value to its
 * stored key name, and a key must always be read with the same type it was written with. The
 * chosen-area getters chain to the contact-area getters, falling back to the contact values when
 * their own key is absent.
 */
package com.belsanex.page.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.math.BigInteger;
import java.security.MessageDigest;

public class DataPreference {
	/**
	 * These strings are the key names saved on disk. Renaming any of them orphans the value
	 * already stored under the old name, and the matching getter then returns its default.
	 */
	private static final String PREF_KEY_FIRST_HOT_AREA_ID = "firstHotAreaId";
	private static final String PREF_KEY_FIRST_HOT_AREA_NAME = "firstHotAreaName";
	private static final String PREF_KEY_HISTORY_AREA = "historyArea";
	/**
	 * Read by isApplicationFirstRun and written only by removeFirstRunFlag.
	 */
	private static final String PREF_KEY_FIRST_RUN = "firstRun";
	private static final String PREF_KEY_IS_LOGIN = "isLogin";
	private static final String PREF_KEY_IS_HAVE_CONTACT = "isHaveContact";
	private static final String PREF_KEY_IS_SHOP_TIPS_PRESS = "isShopTipsPress";
	/**
	 * The order, goods, shelf type and shelf ids below are all stored with putLong and read with
	 * getLong. Reading them with another type would throw ClassCastException.
	 */
	private static final String PREF_KEY_ORDER_ID ="orderId";
	private static final String PREF_KEY_GOODS_ID = "goodsId";
	private static final String PREF_KEY_SHELF_TYPE_SSID = "shelfTypeId";
	private static final String PREF_KEY_GOOD_SHELF_ID = "goodShelfId";
	private static final String PREF_KEY_IS_FROM_ORDER_DETAIL= "isFromOrderDetail";
	private static final String PREF_KEY_PAGE_LAST_STATISTICS_TIME = "lastStatisticsPageTime";
	private static final String PREF_KEY_IS_FIRST_ENTER_POINT = "isFirstEnterPoint";
	private static final String PREF_KEY_IS_FIRST_IN_SUBJECT = "isFirstInSubject";
	private static final String PREF_KEY_IS_FIRST_IN_SHOPHOME ="isFirstInShopHome";
	private static final String PREF_KEY_IS_FIRST_ENTER_WHERE_YOU_GO = "isFirstEnterWhereYouGo";
	private static final String PREF_KEY_FIRST_IN_SHELFTYPE = "isFirstInShelfType";

	// 下单相关
    private static final String PREF_KEY_CONTACT_AREA_ID = "contactAreaId";
    /**
     * Kept apart from contactAreaId, so the current and the last contact area ids are two
     * independent long values.
     */
    private static final String PREF_KEY_CONTACT_LAST_AREA_ID = "last_area_id";
	private static final String PREF_KEY_CONTACT_AREA_NAME = "contactAreaName";
	
	private static final String PREF_KEY_SHOP_CONTACT_NAME = "goodContactName";
	private static final String PREF_KEY_SHOP_CONTACT_TEL = "goodContactTel";
	private static final String PREF_KEY_SHOP_CONTRACT_PHONENUM = "goodContractPhoneNum";
	private static final String PREF_KEY_SHOP_SEND_ADDRESS = "goodSendAddress";
	
	private static final String PREF_KEY_SHOP_ADDRESS_IS_EFFECT = "addressIsEffect";
	private static final String PREF_KEY_SHOP_ADDRESS_ID = "address_id";
	private static final String PREF_KEY_SHOP_CART_NUM = "good_num";
	/**
	 * cart_num and good_num are two separate int counters. setCartNum and setShopCartGoodNum each
	 * write only their own key.
	 */
	private static final String PREF_KEY_CART_NUM = "cart_num";
	
	private static final String PREF_KEY_PAY_LOGIN = "pay_login";
	
	private static final String PREF_KEY_KEYWORDS_AREA = "keyWordsArea";
	private static final String PREF_KEY_KEYWORDS_GOODS = "keyWordsGoods";
	
	/**
	 * Neither chosen-area key has a fixed default. Their getters fall back to the contact area id
	 * and name instead.
	 */
	private static final String PREF_KEY_AREA_INFO_ID="choose_area_info_id";
	private static final String PREF_KEY_AREA_INFO_NAME="choose_area_info_name";
	
	private static final String PREF_KEY_BIND_MOBILE = "bindMobile"; 
	
	private static final String PREF_KEY_FIRST_USE = "first_user";
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private DataPreference() {}
	
	/***
	 * 设置用户是否绑定手机号
	 * @param context
	 * @param bindMobile
	 */
	public static void setBindMobile(Context context, String bindMobile){
		// The application context is used so the same default preferences file is reached
		// whichever component calls. A null context throws NullPointerException here, as in every
		// method of the class.
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor  = preference.edit();
		editor.putString(PREF_KEY_BIND_MOBILE, bindMobile);
		// commit writes synchronously on the calling thread and returns a boolean that is not
		// checked. Every setter in this class follows this same pattern.
		editor.commit();
	}
	
	public static String getBindMobile(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns null when nothing was ever stored, so callers must handle a missing value.
		return preference.getString(PREF_KEY_BIND_MOBILE, null);
	}
	public static boolean getIsFirstUser(Context context){
		  SharedPreferences preferece = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		  // Defaults to true, so a fresh install reports a first use until setIsFirstUser(context,
		  // false) has been stored.
		  return preferece.getBoolean(PREF_KEY_FIRST_USE, true);
	}
	
	public static void setIsFirstUser(Context context, boolean isFirst){
		  SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		  Editor editor = preference.edit();
		  editor.putBoolean(PREF_KEY_FIRST_USE, isFirst);
		  editor.commit();
	}
	
	

	public static long getShopMoreChooseAreaId(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// The fallback argument is evaluated before getLong runs, so getContactAreaId is read on
		// every call, even when a chosen id exists. Example: with no chosen id and contact id 42
		// stored, the result is 42. With neither stored, the result is 0, the contact getter's
		// default.
		return preference.getLong(PREF_KEY_AREA_INFO_ID, DataPreference.getContactAreaId(context));
	}

	/**
	 * Once written, this chosen id overrides the contact-area fallback in getShopMoreChooseAreaId.
	 * Callers must use the method name exactly as spelled here.
	 */
	public static void setShopMoreChoooseAreaId(Context context, long areaId) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putLong(PREF_KEY_AREA_INFO_ID, areaId);
		editor.commit();
	}
	
	public static String getShopMoreChooseAreaName(Context context){
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Uses the same fallback scheme as the id. Without a chosen name, the contact area name is
		// returned. With neither stored, the result is the empty string.
		return preference.getString(PREF_KEY_AREA_INFO_NAME, DataPreference.getContactAreaName(context));
		
	}
	public static void setShopMoreChoooseAreaName(Context context, String name){
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_AREA_INFO_NAME, name);
		editor.commit();
	}

	public static long getFristHotAreaId(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Here -1 marks an unset value, unlike most other id getters in this class, which default
		// to 0.
		return preference.getLong(PREF_KEY_FIRST_HOT_AREA_ID, -1);
	}

	public static void setFristHotAreaId(Context context, long hid) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putLong(PREF_KEY_FIRST_HOT_AREA_ID, hid);
		editor.commit();
	}

	public static String getFirstHotAreaName(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns the empty string, not null, when no name has been stored.
		return preference.getString(PREF_KEY_FIRST_HOT_AREA_NAME, "");

	}

	public static void setFirstHotAreaName(Context context, String hn) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_FIRST_HOT_AREA_NAME, hn);
		editor.commit();
	}

	public static String getHistoryArea(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// The whole history is a single string. Any structure inside it is built and parsed by
		// callers, not here.
		return preference.getString(PREF_KEY_HISTORY_AREA, "");

	}

	public static void setHistoryArea(Context context, String historyArea) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_HISTORY_AREA, historyArea);
		editor.commit();

	}
	
	public static String getLastStatisticsPageTime(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// When nothing is stored, the fixed string "1000(0),1000(0)" is returned. Callers that
		// parse this value therefore see that format even on a first run.
		return preference.getString(PREF_KEY_PAGE_LAST_STATISTICS_TIME, "1000(0),1000(0)");
	}
	
	public static void setLastStatisticsPageTime(Context context, String pageTime){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_PAGE_LAST_STATISTICS_TIME, pageTime);
		editor.commit();
	}
	
	public static boolean isFirstInSubject(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Reads true until a caller explicitly stores false, like the other first-entry flags.
		return preference.getBoolean(PREF_KEY_IS_FIRST_IN_SUBJECT, true);
	}
	
	public static void setIsFirstInSubject(Context context, boolean  isFirstInSubject){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_FIRST_IN_SUBJECT, isFirstInSubject);
		editor.commit();
	}
	public static boolean isShopTipsPress(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to false, the opposite of the first-entry flags: an unset key means the tip has
		// not been pressed.
		return preference.getBoolean(PREF_KEY_IS_SHOP_TIPS_PRESS, false);
	}
	
	public static void setIsShopTipsPress(Context context, boolean  isShowTips){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_SHOP_TIPS_PRESS, isShowTips);
		editor.commit();
	}
	
	public static boolean isFirstInShopHome(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getBoolean(PREF_KEY_IS_FIRST_IN_SHOPHOME, true);
	}
	
	public static void setIsFirstInShopHome(Context context,boolean isFirstInShopHome){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_FIRST_IN_SHOPHOME, isFirstInShopHome);
		editor.commit();
	}
	
	public static boolean isFirstInShelfType(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getBoolean(PREF_KEY_FIRST_IN_SHELFTYPE, true);
	}
	
	public static void setIsFirstInShelfType(Context context,boolean isFirstInShelfType){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_FIRST_IN_SHELFTYPE, isFirstInShelfType);
		editor.commit();
	}
	
	/**
	 * 设置保存搜索小区历史
	 * @param context
	 * @param keywords  搜索小区关键字
	 */
	public static void setKeywordsArea(Context context,String keywords){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// putString replaces the whole stored value. Any appending, de-duplication or trimming of
		// older keywords must be done by the caller before passing the combined string.
		editor.putString(PREF_KEY_KEYWORDS_AREA, keywords);
		editor.commit();
	}
	/**
	 * 获取保存搜索小区历史
	 * @param context
	 */
	public static String getKeywordsArea(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getString(PREF_KEY_KEYWORDS_AREA, "");
	}
	
	/**
	 * 设置商品搜索历史
	 * @param context
	 * @param keywords
	 */
	
	public static void setKeywordsGoods(Context context,String keywords){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Like the area keywords, this overwrites the entire goods search history with the given
		// string.
		editor.putString(PREF_KEY_KEYWORDS_GOODS, keywords);
		editor.commit();
	}
	/**
	 * 获取商品搜索历史
	 * @param context
	 */
	public static String getKeywordsGoods(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns the empty string when there is no goods search history yet.
		return preference.getString(PREF_KEY_KEYWORDS_GOODS, "");
	}
	
	/**
	 * set cart goods's number
	 * @param context
	 * @param num
	 */
	public static void setCartNum(Context context,int num){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Overwrites the count without incrementing it, so callers compute the new total before
		// calling.
		editor.putInt(PREF_KEY_CART_NUM,num);
		editor.commit();
		
	}
	
	
	public static int getCartNum(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns 0 when no count has been stored.
		return preference.getInt(PREF_KEY_CART_NUM,0);
	}
	
	/**
	 * setting Contact’s area id
	 * @param context
	 * @param contactAreaId
	 */
	public static void setContactAreaId(Context context,long contactAreaId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putLong(PREF_KEY_CONTACT_AREA_ID, contactAreaId);
      editor.commit();
	}
	
	public static long getContactAreaId(Context context){
      SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns 0 when unset. getShopMoreChooseAreaId inherits this 0 through its fallback when no
      // chosen id exists either.
      return preference.getLong(PREF_KEY_CONTACT_AREA_ID, 0);
	}
	
	public static void setLastContactAreaId(Context context, long last_area_id){
		  SharedPreferences preference = PreferenceManager
	              .getDefaultSharedPreferences(context.getApplicationContext());
	      Editor editor = preference.edit();
	      editor.putLong(PREF_KEY_CONTACT_LAST_AREA_ID, last_area_id);
	      editor.commit();
	}
	
	public static long getLastContactAreaId(Context context){
		  SharedPreferences preference = PreferenceManager
	              .getDefaultSharedPreferences(context.getApplicationContext());
	      // Reads the separate last_area_id key. setContactAreaId never updates it, so the two ids
	      // can differ.
	      return preference.getLong(PREF_KEY_CONTACT_LAST_AREA_ID, 0);

	}
	
	public static void setContactAreaName(Context context,String contactAreaName){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putString(PREF_KEY_CONTACT_AREA_NAME, contactAreaName);
      editor.commit();
	}
	
	public static String getContactAreaName(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns the empty string when unset. This is also what getShopMoreChooseAreaName returns
      // when neither name key exists.
      return preference.getString(PREF_KEY_CONTACT_AREA_NAME, "");
	}
	
  
	public static void setGoodSendAddress(Context context,String goodSendAddress){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putString(PREF_KEY_SHOP_SEND_ADDRESS, goodSendAddress);
      editor.commit();
	}
	
	public static String getGoodSendAddress(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns the empty string when no send address is stored.
      return preference.getString(PREF_KEY_SHOP_SEND_ADDRESS, "");
	}
	
	public static void setContactName(Context context,String goodContactName){
		  SharedPreferences preference = PreferenceManager
	              .getDefaultSharedPreferences(context.getApplicationContext());
	      Editor editor = preference.edit();
	      editor.putString(PREF_KEY_SHOP_CONTACT_NAME, goodContactName);
	      editor.commit();
		}
		
	public static String getContactName(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Like the other contact fields, this returns the empty string rather than null when unset.
      return preference.getString(PREF_KEY_SHOP_CONTACT_NAME, "");
	}
	
	public static void setContactTel(Context context,String goodContactTel){
		  SharedPreferences preference = PreferenceManager
	              .getDefaultSharedPreferences(context.getApplicationContext());
	      Editor editor = preference.edit();
	      editor.putString(PREF_KEY_SHOP_CONTACT_TEL, goodContactTel);
	      editor.commit();
		}
	
	public static String getContactTel(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Reads the goodContactTel key, which setContactPhoneNum does not touch.
      return preference.getString(PREF_KEY_SHOP_CONTACT_TEL, "");
	}
	
	public static void setContactPhoneNum(Context context,String phoneNum){
		  SharedPreferences preference = PreferenceManager
	              .getDefaultSharedPreferences(context.getApplicationContext());
	      Editor editor = preference.edit();
	      // Writes the goodContractPhoneNum key, separate from goodContactTel, so setContactTel
	      // and setContactPhoneNum hold independent values.
	      editor.putString(PREF_KEY_SHOP_CONTRACT_PHONENUM, phoneNum);
	      editor.commit();
		}
		public static String getContactPhoneNum(Context context){
		  SharedPreferences preference = PreferenceManager
	              .getDefaultSharedPreferences(context.getApplicationContext());
	      return preference.getString(PREF_KEY_SHOP_CONTRACT_PHONENUM, "");
		}
	
	public static void setIsAddressEffect(Context context,boolean isEffect){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      // Read back by isAddressEffect, which reports false until true has been stored here.
      editor.putBoolean(PREF_KEY_SHOP_ADDRESS_IS_EFFECT, isEffect);
      editor.commit();
	}
	
	public static void setAcceptAddressId(Context context,long addressId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      // Read back by getAcceptAddressId, which treats 0 as the unset value.
      editor.putLong(PREF_KEY_SHOP_ADDRESS_ID, addressId);
      editor.commit();
	}
	
	/**
	 * 设置微粉购物车商品数量
	 * @param context
	 * @param goodNum
	 */
	public static void setShopCartGoodNum(Context context,int goodNum){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      // Writes key good_num, not cart_num, so getCartNum does not see this value.
      editor.putInt(PREF_KEY_SHOP_CART_NUM, goodNum);
      editor.commit();
	}
	
	public static int getShopCartGoodNum(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      return preference.getInt(PREF_KEY_SHOP_CART_NUM, 0);
	}
	
	/**
	 * 设置商城是否已经登陆
	 * @param context
	 * @param bn
	 */
	public static void setPayLogin(Context context,boolean bn){
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Paired with getPayLogin. This flag is independent of the isLogin flag written by
		// setIsLoginStatus.
		editor.putBoolean(PREF_KEY_PAY_LOGIN, bn);
		editor.commit();
	}

	public static boolean getPayLogin(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getBoolean(PREF_KEY_PAY_LOGIN,false);
	}

	public static long getAcceptAddressId(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns 0 when no address id has been stored.
      return preference.getLong(PREF_KEY_SHOP_ADDRESS_ID, 0);
	}
	
	/**
	 * The primitive result of getBoolean is autoboxed into the Boolean return type, so this method
	 * never returns null.
	 */
	public static Boolean isAddressEffect(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      return preference.getBoolean(PREF_KEY_SHOP_ADDRESS_IS_EFFECT, false);
	}

	public static boolean isApplicationFirstRun(Context context) {

		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Reads true until removeFirstRunFlag stores false. Nothing in this class sets the flag
		// back to true.
		return preference.getBoolean(PREF_KEY_FIRST_RUN, true);
	}

	public static void removeFirstRunFlag(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Writes false rather than removing the key, so later reads get the stored false instead
		// of the true default.
		editor.putBoolean(PREF_KEY_FIRST_RUN, false);
		editor.commit();
	}

	public static boolean isLogin(Context context) {

		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to false, so a fresh install counts as logged out.
		return preference.getBoolean(PREF_KEY_IS_LOGIN, false);
	}

	public static void setIsLoginStatus(Context context, boolean isLogin) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_LOGIN, isLogin);
		editor.commit();
	}

	public static boolean isHaveContact(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getBoolean(PREF_KEY_IS_HAVE_CONTACT, false);
	}

	public static void setIsHaveContact(Context context, boolean isHaveContact) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_HAVE_CONTACT, isHaveContact);
		editor.commit();
	}

	/**
	 * Declared in the middle of the class. static final String constants can be used by methods
	 * wherever they appear in the class body.
	 */
	private static final String PREF_KEY_IS_NEED_SYSN_MSG = "isNeedSysMsg";

	public static boolean isNeedSysnMsg(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to true, so a sync counts as needed until a caller stores false.
		return preference.getBoolean(PREF_KEY_IS_NEED_SYSN_MSG, true);
	}

	public static void setIsNeedSysnMsg(Context context, boolean isNeedSysMsg) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_NEED_SYSN_MSG, isNeedSysMsg);
		editor.commit();
	}

	/**
	 * Like the first block, each string here is the key name saved on disk.
	 */
	private static final String PREF_KEY_SCREEN_WIDTH = "screenWidth";
	private static final String PREF_KEY_SCREEN_HEIGHT = "screenHeight";
	private static final String PREF_KEY_SESSION_ID = "sessionId";
	private static final String PREF_KEY_IMEI_NUM = "IMeiNum";
	private static final String PREF_KEY_DEV = "dev";
	private static final String PREF_KEY_DEVICE_ID = "deviceId";
	private static final String PREF_KEY_USER_ID = "userId";
	private static final String PREF_KEY_USER_NAME = "userName";
	private static final String PREF_KEY_HEAD_URL = "headUrl";
	private static final String PREF_KEY_USER_PWD = "userPwd";
	private static final String PREF_KEY_LONGTITUDE = "longtitude";
	private static final String PREF_KEY_LATITUDE = "latitude";
	private static final String PREF_KEY_RAD = "rad";
	private static final String PREF_KEY_LINLIN_TAB_TAG = "linlinTabTag";
	private static final String PREF_KEY_ORDER_REFRESH_TIME = "orderRefreshTime";
	private static final String PREF_KEY_IS_AUTO_GETPICTURE = "isAutoGetPicture";

	public static void setScreenWidth(Context context, int screenWidth) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putInt(PREF_KEY_SCREEN_WIDTH, screenWidth);
		editor.commit();
	}

	public static final int getScreenWidth(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns 480 before setScreenWidth has stored a real value. getScreenHeight likewise
		// returns 800 before setScreenHeight has stored one.
		return preference.getInt(PREF_KEY_SCREEN_WIDTH, 480);
	}

	public static void setScreenHeight(Context context, int screenHeight) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putInt(PREF_KEY_SCREEN_HEIGHT, screenHeight);
		editor.commit();
	}

	public static final int getScreenHeight(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getInt(PREF_KEY_SCREEN_HEIGHT, 800);
	}

	public static void setSessionId(Context context, String sessionId) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_SESSION_ID, sessionId);
		editor.commit();
	}

	public static final String getSessionId(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns null when no session has been saved.
		return preference.getString(PREF_KEY_SESSION_ID, null);
	}

	public static void setIMeiNum(Context context, String IMeiNum) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_IMEI_NUM, IMeiNum);
		editor.commit();
	}

	public static final String getIMeiNum(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns null when nothing has been stored under the IMeiNum key.
		return preference.getString(PREF_KEY_IMEI_NUM, null);
	}

	public static void setDev(Context context, String dev) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_DEV, dev);
		editor.commit();
	}

	public static final String getDev(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getString(PREF_KEY_DEV, null);
	}

	public static void setDeviceId(Context context, long deviceId) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putLong(PREF_KEY_DEVICE_ID, deviceId);
		editor.commit();
	}

	public static final long getDeviceId(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns 0 when unset. The value must be written through setDeviceId, because reading a
		// key saved with another type throws ClassCastException.
		return preference.getLong(PREF_KEY_DEVICE_ID, 0);
	}

	public static void setUserId(Context context, long userId) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putLong(PREF_KEY_USER_ID, userId);
		editor.commit();
	}

	public static final long getUserId(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns 0 when no user id is stored.
		return preference.getLong(PREF_KEY_USER_ID, 0);
	}

	public static void setUserName(Context context, String userName) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_USER_NAME, userName);
		editor.commit();
	}

	public static final String getUserName(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns null when unset, unlike the contact fields, which default to the empty string.
		return preference.getString(PREF_KEY_USER_NAME, null);
	}

	public static void setHeadUrl(Context context, String headUrl) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_HEAD_URL, headUrl);
		editor.commit();
	}

	public static final String getHeadUrl(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getString(PREF_KEY_HEAD_URL, null);
	}

	/**
	 * Keeps the SHA-256 digest of the password in hex, never the password itself; an empty
	 * password is kept as it is. getUserPwd returns the digest.
	 */
	public static void setUserPwd(Context context, String userPwd) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Null and empty passwords skip hashing and are stored exactly as given.
		if (userPwd != null && userPwd.length() > 0) {
			try {
				// The UTF-8 bytes are hashed with SHA-256. The 32-byte digest becomes a
				// non-negative BigInteger (signum 1) and is formatted as lowercase hex. The %064x
				// width matters: a digest whose first byte is 0x00 converts to only 62 hex digits,
				// and the zero padding restores the two leading zeros. Every stored digest is
				// therefore exactly 64 characters.
				userPwd = String.format("%064x", new BigInteger(1, MessageDigest
						.getInstance("SHA-256").digest(userPwd.getBytes("UTF-8"))));
			} catch (Exception e) {
				// If the digest algorithm or the charset is unavailable, the value becomes null.
				// putString with null removes the key, so getUserPwd then returns null.
				userPwd = null;
			}
		}
		// Depending on the branch above, this stores the hex digest, the empty string, or null.
		editor.putString(PREF_KEY_USER_PWD, userPwd);
		editor.commit();
	}

	public static final String getUserPwd(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns what setUserPwd stored: a 64-character hex digest, an empty string, or null when
		// unset.
		return preference.getString(PREF_KEY_USER_PWD, null);
	}

	public static void setLongtitude(Context context, double longtitude) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// SharedPreferences has no double type, so the value is kept as its Double.toString text.
		// Example: 116.397 is stored as "116.397".
		editor.putString(PREF_KEY_LONGTITUDE,
				Double.toString(longtitude));
		editor.commit();
	}

	public static final String getLongtitude(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns the text, not a number, so callers must parse it. The default "0" parses to 0.0.
		return preference.getString(PREF_KEY_LONGTITUDE, "0");
	}

	public static void setLatitude(Context context, double latitude) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Uses the same text encoding as the longitude, read back by getLatitude with default "0".
		editor.putString(PREF_KEY_LATITUDE,
				Double.toString(latitude));
		editor.commit();
	}

	public static final String getLatitude(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getString(PREF_KEY_LATITUDE, "0");
	}

	public static void setRad(Context context, double rad) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		// Uses the same Double.toString encoding as the coordinates, so getRad also returns text
		// with "0" as its unset value.
		editor.putString(PREF_KEY_RAD, Double.toString(rad));
		editor.commit();
	}

	public static final String getRad(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		return preference.getString(PREF_KEY_RAD, "0");
	}

	public static void setTabTag(Context context, String tabTag) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_LINLIN_TAB_TAG, tabTag);
		editor.commit();
	}

	public static final String getTabTag(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns null when no tab tag has been stored.
		return preference.getString(PREF_KEY_LINLIN_TAB_TAG, null);
	}

	public static void setOrderRefreshTime(Context context, String orderRefreshTime) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putString(PREF_KEY_ORDER_REFRESH_TIME, orderRefreshTime);
		editor.commit();
	}

	public static final String getOrderRefreshTime(Context context) {
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Returns the empty string when no refresh time has been stored.
		return preference.getString(PREF_KEY_ORDER_REFRESH_TIME, "");
	}
	public static void setOrderId(Context context,long orderId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putLong(PREF_KEY_ORDER_ID, orderId);
      editor.commit();
	}
	
	public static final long getOrderId(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns 0 when no order id is stored.
      return preference.getLong(PREF_KEY_ORDER_ID, 0);
	}
	
	public static void setGoodsId(Context context,long goodsId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putLong(PREF_KEY_GOODS_ID, goodsId);
      editor.commit();
	}
	
	public static final long getGoodsId(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns 0 when no goods id is stored.
      return preference.getLong(PREF_KEY_GOODS_ID, 0);
	}
	public static void setShelfTypeId(Context context,long shelfTypeId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putLong(PREF_KEY_SHELF_TYPE_SSID, shelfTypeId);
      editor.commit();
	}
	
	public static final long getShelfTypeId(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Reads the shelfTypeId key, with 0 as the unset value.
      return preference.getLong(PREF_KEY_SHELF_TYPE_SSID, 0);
	}
	public static void setGoodsShelfId(Context context,long goodsShelfId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putLong(PREF_KEY_GOOD_SHELF_ID, goodsShelfId);
      editor.commit();
	}
	
	public static final long getGoodsShelfId(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Reads the goodShelfId key, with 0 as the unset value.
      return preference.getLong(PREF_KEY_GOOD_SHELF_ID, 0);
	}

	/**
	 * 用户是否从订单详情页面做的订单
	 * @param context
	 */
	public static boolean isFromOrderDetail(Context context){
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to false until setisFromOrderDetail stores true.
		return preference.getBoolean(PREF_KEY_IS_FROM_ORDER_DETAIL, false);
	}
	
	public static void setisFromOrderDetail(Context context,boolean isFromOrderDetail){
		SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(context.getApplicationContext());
		Editor editor = preference.edit();
		editor.putBoolean(PREF_KEY_IS_FROM_ORDER_DETAIL, isFromOrderDetail);
		editor.commit();
	}
	/**
	 * 设置用户的小区id
	 * @param areaId
	 */
	public static void setUserAreaId(Context context,long areaId){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      // The key areaId is distinct from contactAreaId and choose_area_info_id, so the user area,
      // the contact area and the chosen area are three separate values.
      editor.putLong(PREF_KEY_AREA_ID, areaId);
      editor.commit();
	}
	
	public static final long getUserAreaId(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns 0 when no user area id is stored.
      return preference.getLong(PREF_KEY_AREA_ID, 0);
	}
	
	public static void setUserAreaName(Context context,String areaName){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putString(PREF_KEY_AREA_NAME, areaName);
      editor.commit();
	}
	
	public static final String getUserAreaName(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Returns null when unset, unlike getContactAreaName, which returns the empty string.
      return preference.getString(PREF_KEY_AREA_NAME, null);
	}
	
	/**
	 * These constants are declared after the methods that use them, which Java allows for static
	 * constants.
	 */
	private static final String PREF_KEY_AREA_ID = "areaId";
	private static final String PREF_KEY_AREA_NAME = "areaName";
	
	
	public static boolean getIsAutoGetPicture(Context context){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		// Defaults to true until a caller stores false.
		return preference.getBoolean(PREF_KEY_IS_AUTO_GETPICTURE, true);
	}
	public static void setIsAutoGetPicture(Context context, boolean isAuto){
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	    
		Editor editor =  preference.edit();
		editor.putBoolean(PREF_KEY_IS_AUTO_GETPICTURE, isAuto);
		editor.commit();
	}
	/**
	 * is first enter POINT page
	 * @param context
	 */
	
	public static boolean isFirstEnterPoint(Context context){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Reads true until setIsFirstEnterPoint stores false.
      return preference.getBoolean(PREF_KEY_IS_FIRST_ENTER_POINT, true);
	}
	
	public static void setIsFirstEnterPoint(Context context,boolean isFirstEnterPoint){
	  SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      editor.putBoolean(PREF_KEY_IS_FIRST_ENTER_POINT, isFirstEnterPoint);
      editor.commit();
	}
	/**
	 * 是否第一次进入选择小区页面
	 * @param context
	 */
	public static boolean getIsFirstEnterChooseArea(Context context){
      SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      // Backed by the key isFirstEnterWhereYouGo. Changing that constant would make this flag read
      // as true again on existing installs.
      return preference.getBoolean(PREF_KEY_IS_FIRST_ENTER_WHERE_YOU_GO, true);
	}
	/**
	 * @param context
	 * @param isFirstEnterChooseArea
	 */
	public static void setIsFirstEnterChooseArea(Context context,boolean isFirstEnterChooseArea){
      SharedPreferences preference = PreferenceManager
              .getDefaultSharedPreferences(context.getApplicationContext());
      Editor editor = preference.edit();
      // Any later call can reset the flag, since it stores whatever boolean it receives.
      editor.putBoolean(PREF_KEY_IS_FIRST_ENTER_WHERE_YOU_GO, isFirstEnterChooseArea);
      editor.commit();
	}
	
	
}
