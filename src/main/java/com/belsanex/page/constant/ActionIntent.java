/*
 * Collects the string keys that name Intent extras, so the activity that puts a value and the one
 * that reads it agree on the name through one constant. The class holds only public static final
 * String fields and has no methods. ShopDisplayAdapter and ShopShelfAdapter use the shelf type
 * keys, the shelf back type key and the good type key when they start their target activities. A
 * receiver that reads under any other string gets the getter's default value instead.
 */
package com.belsanex.page.constant;

/**
 * Changing a string here renames the extra for every sender and receiver that uses the constant,
 * but code that writes the same string literally keeps the old name.
 */
public class ActionIntent {

	/**
	 * 店铺id
	 */
	public static final String EXTRA_SHOPSHOW_ID = "shopId";
	/**
	 * 店铺名称
	 */
	public static final String EXTRA_SHOPSHOW_NAME = "shopName";
	/**
	 * 标签
	 */
	public static final String EXTRA_TAB_TAG = "tabTag";
	/**
	 * 是否来自登录页
	 */
	public static final String EXTRA_IS_FROM_LOGIN = "isFromLogin";
	/**
	 * 是否来自注册页
	 */
	public static final String EXTRA_IS_FROM_REGISTER = "isFromRegister";
	/**
	 * 是否来自模拟店铺页
	 */
	public static final String EXTRA_IS_FROM_SHOP = "isFromShop";

	/**
	 * Same kind of origin flag as those above, marking entry from the BelsaNex screen.
	 */
	public static final String EXTRA_IS_FROM_BELSANEX = "isFromBelsaNex";
	/**
	 * 是否来更多页
	 */
	public static final String EXTRA_IS_FROM_MORE = "isFromMore";

	/**
	 * 是否来自编辑收货地址界面
	 */
	public static final String EXTRA_IS_FROM_CHECKADDRESS = "isFromCheckAddreess";

	/**
	 * 是否来自编辑联系人界面
	 */
	public static final String EXTRA_IS_FROM_CHECK_CONTACT = "isFromCheckContact";

	/**
	 * 订单编号
	 */
	public static final String EXTRA_ORDER_ID = "orderId";
	/**
	 * 历史收件地址
	 */
	public static final String EXTRA_SHOP_HISTORY_ADDRESS = "history_address";
	/**
	 * 历史收件地址编号(重新编辑时,位置)
	 */
	public static final String EXTRA_SHOP_HISTORY_ADDRESS_EDIT = "history_address_edit";
	/**
	 * 订单状态描述
	 */
	public static final String EXTRA_ORDER_STATUS_DESCRIPTION = "orderStatusDescription";
	/**
	 * 订单状态
	 */
	public static final String EXTRA_ORDER_STATUS = "orderStatus";

	/**
	 * 订单状态编号
	 */
	public static final String EXTRA_ORDER_STATUS_ID = "orderStatusId";

	/**
	 * 订单编号
	 */
	public static final String EXTRA_ORDER_NUMBER = "orderNumber";

	/**
	 * 分享排序
	 */
	public static final String EXTRA_SHARE_SORT = "shareSorte";

	/**
	 * 是否来自订单详情
	 */
	public static final String EXTRA_IS_FROM_ORDER_DETAIL = "isFromOrderDetail";
	/**
	 * 分享类型
	 */
	public static final String EXTRA_SHARE_TYPE = "shareType";
	/**
	 * 订单最多转载
	 */
	public static final String EXTRA_SHOP_ORDER_MAX_TRANSFER_PRICE = "orderMaxTransferPrice";
	/**
	 * 订单商品总价格
	 */
	public static final String EXTRA_SHOP_ORDER_TOTAL_PRICE = "orderTotalPrice";

	/**
	 * 订单商品邮费价格
	 */
	public static final String EXTRA_SHOP_ORDER_SHOP_FREIGHT = "orderShopFreight";

	/**
	 * 订单转载糖葫芦数量
	 */
	public static final String EXTRA_SHOP_GET_HID = "getHid";

	/**
	 * 店铺首页是否从加载页进入
	 */
	public static final String EXTRA_SHOP_HOME_FROM_LOADING = "shophomeFromLoading";

	/**
	 * The key is the literal isFromLinLin, in the same isFrom form as the flag keys above.
	 */
	public static final String EXTRA_SHOP_FROM_LINLIN = "isFromLinLin";

	// /////////////////////////////////////////抽奖页使用的常量

	/**
	 * 抽奖页，用户红包数
	 */
	public static final String EXTRA_LOTTERY_MY_POINT_COUNT = "myPointCount";

	/**
	 * 抽奖页，用户每次能够使用的红包数
	 */
	public static final String EXTRA_LOTTERY_PER_EXPAND_POINT = "perExpandPoint";

	// /////////////////////////////购物车中用到的常量

	/**
	 * 购物车--我的关注商品和愿望清单商品跳转时的参数
	 */
	public static final String EXTRA_GOODS_ID = "goodsId";

	/**
	 * 购物车--商品状态判断(判断是否下柜)
	 */
	public static final String EXTRA_GOOD_IS_STOCK = "good_is_stock";

	/**
	 * The key is good_shelf_id, in the same lowercase underscore form as good_is_stock above it.
	 */
	public static final String EXTRA_GOOD_SHELF_ID = "good_shelf_id";

	/**
	 * 购物车收货人姓名
	 */
	public static final String EXTRA_SHOPCART_RECEIVE_NAME = "receive_name";

	/**
	 * 购物车收货人电话
	 */
	public static final String EXTRA_SHOPCART_RECEIVE_TEL = "receive_tel";

	/**
	 * 购物车收货人地址
	 */
	public static final String EXTRA_SHOPCART_RECEIVE_ADDRESS = "receive_address";

	/**
	 * 购物车收货地址
	 */
	public static final String EXTRA_SHOPCART_AREA_NAME = "area_name";

	/**
	 * 购物车付款成功跳转购物车中的参数
	 */
	public static final String EXTRA_SHOPCART_IS_PAY = "is_pay";

	public static final String EXTRA_SHOPCART_IS_HAVA_VALUE = "have_value";

	/**
	 * These cart keys are short generic strings; putExtra under a key already on the Intent
	 * overwrites the earlier value, so two extras on one Intent need different strings.
	 */
	public static final String EXTRA_SHOPCART_PAY_RESULT_PACKAGE = "pay_result";

	public static final String EXTRA_SHOPCART_PAY_RESULT_MAX_PRICE = "max_price";

	public static final String EXTRA_DELBTN_IS_ABLE = "del_is_able";

	/**
	 * ShopShelfAdapter puts the int 1 under this key when it opens RoundShopActivity, so the
	 * receiver has to read it as an int.
	 */
	public static final String EXTRA_SHELF_GOODTYPE = "good_type";
	
	public static final String EXTRA_BIND_MOBILE_NUMBER = "bindMobileNumber";

	public static final String EXTRA_CART_ORDER_AID_KEY = "cart_order_aid";
	
	public static final String EXTRA_IS_ON_START = "isOnStart";
	
	public static final String EXTRA_IS_GO_HOME = "isGoHome";
	
	public static final String EXTRA_ACTIVITY_STATUS = "activityStatus";
	
	public static final String EXTRA_JUMP_DEST = "jumpDest";
	
	public static final String EXTRA_IS_AUTO_REGISTER = "isAutoRegister";
	
	public static final String EXTRA_IS_PHOTO_TYPE = "isPhontoType";
	
	public static final String EXTRA_IMAGE_FILTER_STATUS = "imageFilterStatus";
	
	public static final String EXTRA_REGISTER_TYPE = "registerType";
	
	/**
	 * This key and the five constants after it all have strings that start with shopTabTag, and
	 * each differs from the others only after that prefix.
	 */
	public static final String EXTRA_SHOP_TAB_TAG = "shopTabTag";
	public static final String EXTRA_SHOP_TAB_TAG_HOME = "shopTabTagHome";
	public static final String EXTRA_SHOP_TAB_TAG_CART = "shopTabTagCart";
	public static final String EXTRA_SHOP_TAB_TAG_MORE = "shopTabTagMore";
	public static final String EXTRA_SHOP_TAB_TAG_SHELF = "shopTabTagShelf";
	public static final String EXTRA_SHOP_TAB_TAG_ORDER = "shopTabTagOrder";
	
	public static final String EXTRA_FROM_WHICH_ACTIVITY = "from_which_activity";
	
	public static final String EXTRA_CLASSIFY_ID = "classifyId";
	public static final String EXTRA_CLASSIFY_NAME = "classifyName";
	
	public static final String EXTRA_PHOTO_NAME = "photoName";
	
	/**
	 * These strings differ from classifyId and classifyName above, so a shelf classify value and a
	 * plain classify value can travel on one Intent without overwriting each other.
	 */
	public static final String EXTRA_SHELF_CLASSIFY_ID = "shelfClassifyId";
	public static final String EXTRA_SHELF_CLASSIFY_TITLE = "shelfClassifyTitle";

	public static final String EXTRA_HOME_TITLE = "homeTitle";
	
	public static final String EXTRA_ORDER_NEW_MSG_COUNT = "orderNewMsgCount";
	
	public static final String EXTRA_NOTICE_ID = "noticeId";
	public static final String EXTRA_NOTICE_TYPE = "noticeType";
	
	public static final String EXTRA_HOME_TYPE = "homeType";
	public static final String EXTRA_WORK_ID = "workId";
	
	/**
	 * This is the same string as EXTRA_SEARCH_BACK_TYPE, so both constants name one extra: a value
	 * put under either is read under the other, and putting both on one Intent keeps only the
	 * later value.
	 */
	public static final String EXTRA_SHELF_BACK_TYPE = "seach_back_type";
	public static final String EXTRA_BACK_SHOP_SHELF = "back_shop_shelf";
	public static final String EXTRA_BACK_SHOP = "back_shop";

	/**
	 * Both shelf adapters put the tapped item's id under this key, its lv and name under the next
	 * two, and the adapter's shopId under the last when they open ShelfTypeShowActivity.
	 */
	public static final String EXTRA_SHELF_TYPE_ID = "shelfTypeId";
	public static final String EXTRA_SHELF_TYPE_LV = "shelfTypeLv";
	public static final String EXTRA_SHELF_TYPE_NAME = "shelfTypeName";
	/**
	 * The key string is ssid rather than the constant's name, so a receiver must use this constant
	 * or that exact string.
	 */
	public static final String EXTRA_SHELF_TYPE_SSID = "ssid";

	/**
	 * The back type the adapters put under EXTRA_SHELF_BACK_TYPE can be read through this constant
	 * too, because the strings match.
	 */
	public static final String EXTRA_SEARCH_BACK_TYPE = "seach_back_type";
	public static final String EXTRA_SHOP_SEARCH_TYPE = "shop_search_type";
	/**
	 * The search type and keyword keys have their own strings, so they can share an Intent with
	 * the back type extra without replacing it.
	 */
	public static final String EXTRA_SHOP_SEARCH_KEYWORD = "shop_search_keyword";
}
