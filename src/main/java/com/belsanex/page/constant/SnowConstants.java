/*
 * Holds app-wide integer and string codes: notice types, goods and order statuses,
 * verification-code purposes and string keys. Alongside them are mutable static fields that any
 * class can read or reassign. These include the current shop and area ids, the cart being
 * submitted, default screen size and APK download flags. The mutable fields live for the whole
 * process and every reader shares them, so a value set in one place is what later readers see
 * until something reassigns it.
 */
package com.belsanex.page.constant;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.belsanex.page.packages.cart.ShopCartListPackage;
import com.belsanex.page.view.ProgressCustomizeDialog;

import java.util.ArrayList;

/**
 * 
 * @Description: 用来填写一些程序常量
 */
public class SnowConstants {

    public interface INoticType {
        int TYPE_NOTICE = 0;
        int TYPE_ACTIVITY_WORD = 1;
        int TYPE_ACTIVITY_IMAGE = 2;
        int TYPE_SPECIAL_TOPIC_RADIO = 3;
        int TYPE_SPECIAL_TOPIC_MULTIP_CHOICE = 4;
        int TYPE_SPECIAL_TOPIC = 5;
    }

    public interface IGoodsStatus {
        int GOODS_STATUS_NOT_OUT_OF_STOCK = 1;// 商品没有售罄
        int GOODS_STATUS_OUT_OF_STOCK = 2;// 商品售罄
    }

    public interface IUploadImageType {
        int TYPE_UPLOAD_TYPE_HEAD = 0; // 上传头像
        int TYPE_UPLOAD_TYPE_SHARE = 1; // 上传分享
        int TYPE_UPLOAD_TYPE_WORKS = 2; // 上传作品
    }

    public interface IOrderType {
        int ORDER_TYPE_NOT_COMPLETED = 0; // 订单待完成
        int ORDER_TYPE_COMPLETED = 1; // 订单已完成
        int ORDER_TYPE_CANCELED = 2; // 订单取消
    }

    /**
     * Statuses run from 0 to 10 without gaps. IOrderType above is a separate, coarser scale from 0
     * to 2.
     */
    public interface IOrderStatus {
        int ORDER_STATUS_SYSTEM_CHECK = 0; // 系统待确认
        int ORDER_STATUS_USER_COMMIT = 1; // 用户已提交
        int ORDER_STATUS_USER_CANCEL = 2; // 用户取消
        int ORDER_STATUS_SHOP_RECEIVE_NOT_SEND = 3; // 商家已接单，未发货
        int ORDER_STATUS_SHOP_HAS_SEND = 4; // 商家已发货
        int ORDER_STATUS_SHOP_CONFIRM_COMPLETED = 5; // 商家确认完成完成
        int ORDER_STATUS_USER_CONFIRM_COMPLETED = 6; // 用户确认完成
        int ORDER_STATUS_SYSTEM_AUTO_COMPLETED = 7; // 系统自动完成
        int ORDER_STATUS_FAILED = 8; // 订单失败
        int ORDER_STATUS_IS_TRANSFERING = 9; // 订单转单中
        int ORDER_STATUS_USER_HAS_COMMENT = 10; // 用户已评论
    }

    /**
     * The values are declared as bytes, so they fit a byte-typed variable or parameter without a
     * cast.
     */
    public interface IVerifyCodeType {
        byte TYPE_TEGISTER_CREATE = 1;// 注册
        byte TYPE_TEGISTER_SET_PASSWORD = 2;// 设置密码
        byte TYPE_TEGISTER_REBIND_MOBILE = 3;// 重绑定手机号码
    }

    public static final String TYPE_LONGIN_SUCCESS_TO_CARTACTIVITY = "loginSuccessToCartActivity";

    public static final String HOME_PAGE_NOTICE = "homeNotice"; // 首页Banner

    public static final String HOME_PAGE_TOPICS = "homeTopics"; // 首页精品购物
    public static final String SHOP_ADDRESS_UPDATE = "address_update";
    public static final String SHOP_ADDRESS_NEW = "address_new";
    public static final String SEARCH_GOODS = "search_goods";
    public static final String SEARCH_AREA = "search_area";

    public static final String ACTION_ADD_ADDRESS_TYPE = "add_address"; // 新增地址
    public static final String ACTION_EDIT_ADDRESS_TYPE = "edit_address";// 修改地址

    public static String TYPE_LOGIN_PARM = "";// 判断用户是主动登录还是被动登录

    public static final int VALUE_TYPE_GOOD = 1;
    public static final int VALUE_TYPE_ROUND_SNACK = 1;

    public static String TYPE_SHOPMAIN_TAB_ITEM = "";// 传递跳转tabhost使用的变量

    public static String TYPE_EDIT_CONTACT_PARM = "";// 判断是从会员中心还是个人中心点击编辑联系方式

    public static final int ACTIVITY_SATUS_IN_PROGRESS = 0;// 活动进行中
    public static final int ACTIVITY_SATUS_IS_EXPIRED = 1;// 活动过期
    public static final int ACTIVITY_SATUS_IS_NOT_START = 2;// 活动未开始

    // 首页的大Banner详情图的宽高
    public static final int HOME_PAGE_NOTICE_WIDTH = 640;
    /**
     * 640 by 360 is a 16:9 ratio. Scaled to the default width of 480, the height would be 480 ×
     * 360 / 640 = 270.
     */
    public static final int HOME_PAGE_NOTICE_HEIGHT = 360;
    public static boolean isGoOrder = false; // 在小孩趣味包的下单中成功后，是否跳到订单界面，不跳的话 就是跳到会员中心。如果是跳转，则跳转成功后，马上执行跳转，并改变为false.这样主界面再执行跳转，就可以跳转到会员中心。
    public static final int MSG_DEST_TO_REGISTER = 0; // 从用户中心跳到注册页面

    public static long mCurrentPayShopId = 0;// 当前要支付的商店id
    public static long mCurrentAreaId = 0; // 当前要配送的小区id

    /**
     * Both lists are allocated when the class initializes, so they are non-null unless reassigned.
     * Being static, they keep every view added to them for the life of the process unless the
     * views are removed.
     */
    public static ArrayList<ImageView> shopCartViewList = new ArrayList<ImageView>();
    public static ArrayList<ImageView> editShopCartViewList = new ArrayList<ImageView>();

    /**
     * Starts at -1, which matches neither TYPE_SHOP_CART_PAY_ORDER_START (0) nor
     * TYPE_SHOP_CART_PAY_ORDER_END (1). Those neighbouring fields are not final, so they are read
     * at run time rather than inlined as constants.
     */
    public static int TYPE_SHOP_CART_PAY_ORDER_STATE = -1; // 购物车中当前提交订单状态
    public static int TYPE_SHOP_CART_PAY_ORDER_START = 0; // 购物车中当前提交订单开始状态
    public static int TYPE_SHOP_CART_PAY_ORDER_END = 1; // 购物车中当前提交订单完成（成功，失败）状态

    public static int TYPE_SHOP_CART_LOGIN_NORMAL = 0;
    public static int TYPE_SHOP_CART_LOGIN_PAY = 1;
    public static int TYPE_ONBACK_CODE = 0; // 默认
    public static int TYPE_ONBACK_CODE_CANCLE = 1; // 取消购物车提交

    /**
     * Null until assigned, as is the picture list below, so readers must check for null before
     * use.
     */
    public static ShopCartListPackage mCurrentShopCartListPackage = null; // 当前提交订单的商品列表
    public static ArrayList<Bitmap> mCurrentShopCartListPic = null; // 当前提交订单的商品列表(展示的)
    /**
     * Computed once, when the class initializes, by joining the external-storage directory with a
     * fixed subpath. Later changes to the storage directory do not update it.
     */
    public static final String SAVE_APK_PATH = Environment.getExternalStorageDirectory() + "/shop/BelsaNexShop";// sd存放下载好的APK文件
    /**
     * This is a String, so a response code must be compared with equals rather than ==.
     */
    public static String RESPONSE_SUCCESS = "0";// 成功
    /**
     * These boxed Boolean fields unbox when used in a condition. Assigning null to any of them
     * makes such a read throw NullPointerException.
     */
    public static Boolean NET_IS_ABLE = true;// 网络是否可用
    public static Boolean isDownExit = false;// 3G模式，退出软件时，是否下载APK文件成功
    public static Boolean isDowningAPK = false;// 3G模式，是否处于下载APK状态
    public static Boolean isResum = false;// 是否5次下载Apk失败后， 是否继续下载
    public static int APK_FILE_SUM_LENGTH = 0;// APK的长度
    public static ProgressCustomizeDialog pd;

    public static Boolean isRefresh = false;

    /**
     * 
     * @Fields mDevideWidth:屏幕显示宽
     */
    public static int mDevideWidth = 480;

    /**
     * 
     * @Fields mDevideHight:屏幕显示高
     */
    public static int mDevideHight = 800;
    /**
     * Has no initializer, so it stays null until assigned.
     */
    public static String NET_APK_PATH;// APK储存地址
    public static Boolean isExit = true; // 网络重新连接后，是否对JSON解析异常早准备的

    public static boolean IS_FROM_CHECKADDREESS = false; // 地址编辑是否从更多页面点击进入的

    public static final String VERSION_MSG = "1.3";// 本地版本号（更新服务器版本）

    public static boolean isGoShopMainShelf = false; // 是否跳转到搜索商品页面以后，再到分类
}
