/*
 * Gathers the backend endpoints the app calls as string constants and gives each one a numeric id
 * in a parallel interface. Each endpoint string is built at compile time by appending a path to
 * one of three host constants. An address and its id share the suffix after PACKAGE_ADDRESS_ and
 * PACKAGE_ID_; for example PACKAGE_ADDRESS_SHOP_ORDER_LIST pairs with PACKAGE_ID_SHOP_ORDER_LIST,
 * which is 1400. IShopAddress and IPassportAddress hold the paths, and IShopId and IPassportId
 * hold the ids. Every member is a constant, so nothing here holds state or needs calls in a
 * particular order.
 */
package com.belsanex.page.constant;

/**
 * Only static members are declared, so the class acts as a namespace. Fields declared inside its
 * nested interfaces are implicitly public, static and final. A class that implements one of those
 * interfaces can use their names without qualifying them.
 */
public class AddressConstant{
    // 正式服务器
     public static final String SERVER_ADDRESS_PASSPORT = "passport.app-backend.example";// passport
     /**
      * This shop host is the base for most endpoints below, including several member-centre and
      * personal-centre ones. Every derived string is a compile-time constant, so javac copies the
      * joined value into each class that reads it. Changing a host therefore means recompiling
      * those classes as well as this one.
      */
     public static final String SERVER_ADDRESS_SHOP = "shop.app-backend.example";// 商城中心
     public static final String SERVER_ADDRESS_LINLIN = "as.app-backend.example";// 中心

     public static final String SERVER_ADDRESS_UPLOAD_IMAGE = "upload.app-backend.example";// 上传图片服务器

    /**
     * Unlike the host constants and the endpoint strings built from them, this value already
     * carries a scheme and a page name. None of the hosts or derived endpoints in this file
     * includes a scheme.
     */
    public static final String AGREEMENT_URL = "http://shop.app-backend.example/shenming.html";// 注册界面中用户注册协议地址

    /**
     * The section a constant sits in does not decide its host, because each constant names its own
     * base. For example, the phone-registration and shop user-info entries use the passport host.
     * The modify-contact entry uses the shop host with a path under /a/passport.
     */
    public interface IShopAddress {
        /**
         * Built on the centre host rather than the shop host; its id is PACKAGE_ID_TOKEN, 1000.
         */
        public static final String PACKAGE_ADDRESS_TOKEN = SERVER_ADDRESS_LINLIN + "/user/assdid";// 获取令牌
        
        /* 首页 */
        public static final String PACKAGE_ADDRESS_SHOP_HOME = SERVER_ADDRESS_SHOP + "/a/u/v1.33/homePage/appHomePage2";// 请求首页获取Banner和精品购物/商店列表
           
        /**
         * The version segment in the path differs from endpoint to endpoint (v1, v1.32, v1.33,
         * v1.34, v1.341, v1.36). Moving one endpoint to a new server version means editing only
         * its own string.
         */
        public static final String PACKAGE_ADDRESS_SHOP_HOME_TYPE_GOODS = SERVER_ADDRESS_SHOP + "/a/u/v1.33/homePage/getList2";// 加载商品列表更多
        
        public static final String PACKAGE_ADDRESS_SHOP_HOME_HISTORY_ADDRESS = SERVER_ADDRESS_SHOP + "/a/u/v1/shipping/gsal";// 获取最近访问的地址列表
        
        /**
         * This is the same string as PACKAGE_ADDRESS_SHOP_CART_MODIFY_CONTRACT_ADDRESS. The two
         * differ only in their ids, 1103 and 1306.
         */
        public static final String PACKAGE_ADDRESS_SHOP_HOME_UPDATE_ADDRESS = SERVER_ADDRESS_SHOP + "/a/u/v1/shipping/usa";// 修改商城地址信息
        
        public static final String PACKAGE_ADDRESS_SHOP_HOME_DELETE_ADDRESS = SERVER_ADDRESS_SHOP + "/a/u/v1/shipping/dsa";// 删除商城地址信息
        
        /**
         * This is the same string as PACKAGE_ADDRESS_SHOP_CART_ADD_CONTRACT_ADDRESS. The two
         * differ only in their ids, 1105 and 1305.
         */
        public static final String PACKAGE_ADDRESS_SHOP_HOME_NEW_ADDRESS = SERVER_ADDRESS_SHOP + "/a/u/v1/shipping/asa";// 新增商城地址信息
        
        public static final String PACKAGE_ADDRESS_SHOP_HOME_SEARCH_AREA = SERVER_ADDRESS_SHOP + "/a/u/v1/housing/get";// 配送地址搜索小区列表
        
        public static final String PACKAGE_ADDRESS_SHOP_HOME_HISTORY_AREA = SERVER_ADDRESS_SHOP + "/a/u/v1.32/has/gha";// 获取历史小区
        
        public static final String PACKAGE_ADDRESS_SHOP_HOME_ADD_HISTORY_AREA = SERVER_ADDRESS_SHOP + "/a/u/v1.32/has/aha";// 增加历史小区
        
        public static final String PACKAGE_ADDRESS_SHOP_GPS = SERVER_ADDRESS_SHOP + "/a/u/v1.34/housing/sbg";// 地址搜索页面搜索周边小区
        public static final String PACKAGE_ADDRESS_SHOP_HOT_AREA = SERVER_ADDRESS_SHOP + "/a/u/v1.33/housing/ghhl";// 获取热门小区列表
                
        public static final String PACKAGE_ADDRESS_SHOP_NO_SHOP_AROUND = SERVER_ADDRESS_SHOP + "/a/u/v1/shop/cover";// 周边无商圈时指定覆盖门店接口

        /* 商品 */
        public static final String PACKAGE_ADDRESS_SHOP_GOODS_DETAIL = SERVER_ADDRESS_SHOP + "/a/u/v1/products/detail";// 商品详情
        
        public static final String PACKAGE_ADDRESS_SHOP_GOODS_ADD_IN_CART = SERVER_ADDRESS_SHOP + "/a/u/v1/cart/asci";// 商品详情添加到购物车
        
        public static final String PACKAGE_ADDRESS_SHOP_SEARCH_GOODS_LIST = SERVER_ADDRESS_SHOP + "/a/u/v1/products/search";// 搜索商品列表
        
        /* 商城货架 */
        public static final String PACKAGE_ADDRESS_SHOP_SHELF_SHOP_CLASSIFY_RANK = SERVER_ADDRESS_SHOP + "/a/u/v1.32/shop/getSubCategory";// 商店货架获取分类
        
        public static final String PACKAGE_ADDRESS_SHOP_SHELF_TYPE_GOODS = SERVER_ADDRESS_SHOP + "/a/u/v1/shop/getProductByType";// 商店货架获取商品

        public static final String PACKAGE_ADDRESS_SHOP_SHELF = SERVER_ADDRESS_SHOP + "/a/u/v1.36/goods/type/getListIBT"; // 商圈货架_商店分类

        
         public static final String PACKAGE_ADDRESS_SHOP_SHELF_PERIPHERAL_SHOPS_LIST =
         SERVER_ADDRESS_SHOP + "/a/u/v1.36/shop/getNearShops";// 货架中周边门店列表
        public static final String PACKAGE_ADDRESS_SHOP_SHELF_SHOP_HOME = SERVER_ADDRESS_SHOP + "/a/u/v1/shop/getShopById";// 得到门店信息
        
        public static final String PACKAGE_ADDRESS_SHOP_SHELF_CLASSIFY_RANK = SERVER_ADDRESS_SHOP + "/a/u/v1.33/shop/getSubList";// 商城获取分类

        /* 订单 */
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_LIST = SERVER_ADDRESS_SHOP + "/a/u/v1/order/list";// 订单列表
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_COMPLETED = SERVER_ADDRESS_SHOP + "/a/u/v1/order/confirm";// 订单确认完成
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_RATE = SERVER_ADDRESS_SHOP + "/a/u/v1/order/evaluate";// 订单评价
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_CANCEL = SERVER_ADDRESS_SHOP + "/a/u/v1/order/cancel";// 取消订单
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_REORDER = SERVER_ADDRESS_SHOP + "/a/u/v1/order/reorder";// 再来一单
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_PROGRESS_MSG = SERVER_ADDRESS_SHOP + "/a/u/v1/order/status";// 订单进度
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_DETAIL = SERVER_ADDRESS_SHOP + "/a/u/v1/order/detail";// 订单详情
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_MESSAGE_LIST = SERVER_ADDRESS_SHOP + "/a/u/v1.34/circular/gcl";// 获取商店公告
        
        public static final String PACKAGE_ADDRESS_SHOP_ORDER_MESSAGE_COUNT = SERVER_ADDRESS_SHOP + "/a/u/v1.34/circular/gucc";// 获取商店公告未读数目

        // 购物车
        public static final String PACKAGE_ADDRESS_SHOP_CART_HOME = SERVER_ADDRESS_SHOP + "/a/u/v1/cart/gcl";// 购物车列表
        public static final String PACKAGE_ADDRESS_SHOP_CART_EDIT = SERVER_ADDRESS_SHOP + "/a/u/v1/cart/csc";// 购物车编辑
        public static final String PACKAGE_ADDRESS_SHOP_CART_SETTLE_ACCOUNT = SERVER_ADDRESS_SHOP + "/a/u/v1/cart/goic";// 购物车效验
        public static final String PACKAGE_ADDRESS_SHOP_CART_COMMIT_ORDER = SERVER_ADDRESS_SHOP + "/a/u/v1.341/order/cno";// 购物车提交订单
        public static final String PACKAGE_ADDRESS_SHOP_CART_AUTO_REGIST = SERVER_ADDRESS_SHOP;// 购物车自动注册
        public static final String PACKAGE_ADDRESS_SHOP_CART_ADD_CONTRACT_ADDRESS = SERVER_ADDRESS_SHOP
                + "/a/u/v1/shipping/asa";// 购物车添加联系地址
        public static final String PACKAGE_ADDRESS_SHOP_CART_MODIFY_CONTRACT_ADDRESS = SERVER_ADDRESS_SHOP
                + "/a/u/v1/shipping/usa";// 购物车修改联系地址
        public static final String PACKAGE_ADDRESS_SHOP_CART_MODIFY_GOOD_NUM = SERVER_ADDRESS_SHOP
                + "/a/u/v1.33/cart/csciq";// 购物车中修改商品数量
        public static final String PACKAGE_ADDRESS_SHOP_CART_UPLOAD_LOCAL_DATA = SERVER_ADDRESS_SHOP
                + "/a/u/v1/cart/ulc";// 购物车上传本地购物车信息

        public static final String PACKAGE_ADDRESS_SHOP_CART_GET_NUM = SERVER_ADDRESS_SHOP + "/a/u/v1/cart/gscic";// 购物车得到数量

        /* 会员中心 */
        public static final String PACKAGE_ADDRESS_LINLIN_POINT_CENTER = SERVER_ADDRESS_SHOP;// 会员中心
        
        public static final String PACKAGE_ADDRESS_LINLIN_POINT_CENTER_LOTTERY = SERVER_ADDRESS_SHOP + "/a/u/v1.34/lottery/lo";// 签到
        
        public static final String PACKAGE_ADDRESS_LINLIN_POINT_CENTER_LOTTERY_TODAY = SERVER_ADDRESS_SHOP + "/a/u/v1.34/lottery/ap";// 是否参与签到
        
        public static final String PACKAGE_ADDRESS_LINLIN_POINT_CENTER_MODIFY_CONTACT = SERVER_ADDRESS_SHOP + "/a/passport/v1.34/uc/uut";// 用户中心修改联系方式
        
        public static final String PACKAGE_ADDRESS_LINLIN_POINT_CENTER_WINNER_LIST = SERVER_ADDRESS_SHOP + "/a/u/v1.34/lottery/wl";// 获取中奖数据
        
        public static final String PACKAGE_ADDRESS_LINLIN_POINT_CENTER_LEVEL_INTO = SERVER_ADDRESS_SHOP + "/user/levelinfo";// 用户等级说明
        
        public static final String PACKAGE_ADDRESS_POINT_CENTER_INTRODUCE = SERVER_ADDRESS_SHOP + "/a/u/v1.34/lottery/scd";// 积分赚取介绍

        /* 个人中心 */
        public static final String PACKAGE_ADDRESS_SHOP_PERSON_USER_INFO = SERVER_ADDRESS_PASSPORT + "/a/passport/v1.34/uc/gui";// 获取商城个人用户信息
        /**
         * There are two user-info endpoints: this one on the centre host with id 2305, and the one
         * above on the passport host with id 2306.
         */
        public static final String PACKAGE_ADDRESS_LINLIN_PERSON_USER_INFO = SERVER_ADDRESS_LINLIN + "/user/getuserinfo";// 获取个人用户信息
        public static final String PACKAGE_ADDRESS_LINLIN_PERSON_UPDATE_VERSION = SERVER_ADDRESS_SHOP + "/a/v1.34/version/checkupdate" ;// 检查更新
        public static final String PACKAGE_ADDRESS_LINLIN_PERSON_FEEDBACK = SERVER_ADDRESS_LINLIN + "/user/feedback" ;// 意见反馈

        /* 登录注册 */
         public static final String PACKAGE_ADDRESS_LINLIN_OTHER_VERIFY_CODE = SERVER_ADDRESS_LINLIN + "/user/checkvalidatecode";// 检查验证码信息
         public static final String PACKAGE_ADDRESS_LINLIN_OTHER_LOGIN = SERVER_ADDRESS_LINLIN + "/user/login";//用户登陆
         public static final String PACKAGE_ADDRESS_LINLIN_OTHER_REGISTERBYEMAIL = SERVER_ADDRESS_LINLIN + "/user/registerbyemail";//注册
        public static final String PACKAGE_ADDRESS_LINLIN_OTHER_SEARCH_KEY_WORD = SERVER_ADDRESS_LINLIN + "/housing/searchbykeyword";//根据关键字 搜索小区
        public static final String PACKAGE_ADDRESS_LINLIN_OTHER_SEARCH_GPS = SERVER_ADDRESS_LINLIN + "/housing/searchbygps";// 根据定位搜小区
        public static final String PACKAGE_ADDRESS_LINLIN_OTHER_SENDVALIDATECODE = SERVER_ADDRESS_LINLIN + "/user/sendvalidatecode";// 发送验证码
        public static final String PACKAGE_ADDRESS_LINLIN_MSG_SYS_NOTICE_LIST = SERVER_ADDRESS_LINLIN + "/circular/systemlist";// 获取系统消息

        /**
         * It sits with the login entries of IShopAddress but is built on the passport host, like
         * the entries in IPassportAddress.
         */
        public static final String PACKAGE_ADDRESS_LINLIN_REGIST_PHONE = SERVER_ADDRESS_PASSPORT + "/a/passport/v1.34/uc/rbc";// 手机注册
        public static final String PACKAGE_ADDRESS_LINLIN_RESET_PASSWORD = SERVER_ADDRESS_LINLIN + "/user/resetpasswordbytellphone";// 重置密码
    }

    /**
     * Holds only two endpoints, both on the passport host under /a/passport/v1/user. Their ids,
     * 3000 and 3001, are in IPassportId.
     */
    public interface IPassportAddress {
        public static final String PACKAGE_ADDRESS_PASSPORT_AUTO_REGISTER = SERVER_ADDRESS_PASSPORT + "/a/passport/v1/user/autoreg";// 自动注册
        public static final String PACKAGE_ADDRESS_PASSPORT_UPDATE_PASSWORD = SERVER_ADDRESS_PASSPORT + "/a/passport/v1/user/updatepwd";// 重置密码
    }

    /**
     * Most ids are grouped in blocks of a hundred per section: 11xx home, 12xx shelf, 13xx cart,
     * 14xx order, 23xx personal, 24xx member and 26xx login. The token, goods and no-shop-around
     * entries use 10xx, and the system-notice list uses 2502. Every value in this interface and in
     * IPassportId is distinct, so an id alone identifies one endpoint constant.
     */
    public interface IShopId {
        /* 基础信息 */
        public static final int PACKAGE_ID_TOKEN = 1000;
        /* 首页 */
        public static final int PACKAGE_ID_SHOP_HOME = 1100;
        public static final int PACKAGE_ID_SHOP_HOME_TYPE_GOODS = 1101;
        public static final int PACKAGE_ID_SHOP_HOME_HISTORY_ADDRESS = 1102;
        public static final int PACKAGE_ID_SHOP_HOME_UPDATE_ADDRESS = 1103;
        public static final int PACKAGE_ID_SHOP_HOME_DELETE_ADDRESS = 1104;
        public static final int PACKAGE_ID_SHOP_HOME_NEW_ADDRESS = 1105;
        public static final int PACKAGE_ID_SHOP_HOME_SEARCH_AREA = 1106;
        public static final int PACKAGE_ID_SHOP_HOME_HISTORY_AREA = 1107;
        public static final int PACKAGE_ID_SHOP_HOME_ADD_HISTORY_AREA = 1108;
        /**
         * Declared before PACKAGE_ID_SHOP_HOT_AREA yet numbered one above it (1110 against 1109).
         * Ids therefore carry no ordering meaning within a section, and must be matched by name
         * rather than by position.
         */
        public static final int PACKAGE_ID_SHOP_GPS = 1110;// 配送地址搜索周边小区
        public static final int PACKAGE_ID_SHOP_HOT_AREA = 1109;
        /**
         * Listed in the home section, but its value 1004 continues the 1001 to 1003 run of the
         * goods ids that follow.
         */
        public static final int PACKAGE_ID_SHOP_NO_SHOP_AROUND = 1004;

        /* 商品 */
        public static final int PACKAGE_ID_SHOP_GOODS_DETAIL = 1001;
        public static final int PACKAGE_ID_SHOP_GOODS_ADD_IN_CART = 1002;
        public static final int PACKAGE_ID_SHOP_SEARCH_GOODS_LIST = 1003;

        /* 货架 */
        public static final int PACKAGE_ID_SHOP_SHELF_SHOP_CLASSIFY_RANK = 1205;
        public static final int PACKAGE_ID_SHOP_SHELF_TYPE_GOODS = 1201;
        public static final int PACKAGE_ID_SHOP_SHELF = 1200;  // 商圈货架_商店分类
        public static final int PACKAGE_ID_SHOP_SHELF_PERIPHERAL_SHOPS_LIST = 1202;
        public static final int PACKAGE_ID_SHOP_SHELF_SHOP_HOME = 1203;
        public static final int PACKAGE_ID_SHOP_SHELF_CLASSIFY_RANK = 1204;

        /* 购物车 */
        public static final int PACKAGE_ID_SHOP_CART_HOME = 1300; // 购物车列表
        public static final int PACKAGE_ID_SHOP_CART_EDIT = 1301;
        public static final int PACKAGE_ID_SHOP_CART_SETTLE_ACCOUNT = 1302;
        public static final int PACKAGE_ID_SHOP_CART_COMMIT_ORDER = 1303; // 提交门店订单
        public static final int PACKAGE_ID_SHOP_CART_AUTO_REGIST = 1304; // 门店订单自动注册
        public static final int PACKAGE_ID_SHOP_CART_ADD_CONTRACT_ADDRESS = 1305; // 门店订单下添加联系地址
        public static final int PACKAGE_ID_SHOP_CART_MODIFY_CONTRACT_ADDRESS = 1306; // 门店订单下修改联系地址
        public static final int PACKAGE_ID_SHOP_CART_UPLOAD_LOCAL_DATA = 1307; // 上传购物车本地数据
        public static final int PACKAGE_ID_SHOP_CART_GET_NUM =1308;  //得到购物车的数量
        public static final int PACKAGE_ID_SHOP_CART_MODIFY_GOOD_NUM = 1309;  //修改购物车中的商品数量

        /* 订单 */
        public static final int PACKAGE_ID_SHOP_ORDER_LIST = 1400;
        /**
         * Ids here are not in declaration order: completed is 1402 while cancel, declared after
         * it, is 1401.
         */
        public static final int PACKAGE_ID_SHOP_ORDER_COMPLETED = 1402;
        public static final int PACKAGE_ID_SHOP_ORDER_CANCEL = 1401;
        public static final int PACKAGE_ID_SHOP_ORDER_RATE = 1403;
        public static final int PACKAGE_ID_SHOP_ORDER_DETAIL = 1404;
        public static final int PACKAGE_ID_SHOP_ORDER_PROGRESS_MSG = 1405;
        public static final int PACKAGE_ID_SHOP_ORDER_REORDER = 1406;
        public static final int PACKAGE_ID_SHOP_ORDER_MESSAGE_LIST = 1407;
        public static final int PACKAGE_ID_SHOP_ORDER_MESSAGE_COUNT = 1408;

        /* 个人中心 */
        public static final int PACKAGE_ID_SHOP_PERSON_USER_INFO = 2306;// 获取商城个人信息
        
        /* 会员中心 */
        public static final int PACKAGE_ID_LINLIN_POINT_CENTER = 2400;
        public static final int PACKAGE_ID_LINLIN_POINT_CENTER_LOTTERY = 2401;
        public static final int PACKAGE_ID_LINLIN_POINT_CENTER_LOTTERY_TODAY = 2402;
        public static final int PACKAGE_ID_LINLIN_POINT_CENTER_MODIFY_CONTACT = 2403;
        public static final int PACKAGE_ID_POINT_CENTER_INTRODUCE = 2404;
        public static final int PACKAGE_ID_LINLIN_POINT_CENTER_WINNER_LIST = 2405;
        public static final int PACKAGE_ID_LINLIN_POINT_CENTER_LEVEL_INTO = 2406;
        
        /* 个人中心 */
        public static final int PACKAGE_ID_LINLIN_PERSON_UPDATE_VERSION = 2303;// 检测版本更新信息
        public static final int PACKAGE_ID_LINLIN_PERSON_USER_INFO = 2305;// 获取用户信息
        /**
         * Comes after 2303 and 2305 but jumps to 2312, so ids within a section need not be
         * consecutive.
         */
        public static final int PACKAGE_ID_LINLIN_PERSON_FEEDBACK = 2312;// 意见反馈

        /* 登录注册 */
        public static final int PACKAGE_ID_LINLIN_OTHER_VERIFY_CODE = 2602;// 检测用户输入验证码信息
        public static final int PACKAGE_ID_LINLIN_OTHER_LOGIN = 2603;// 用户登录
        public static final int PACKAGE_ID_LINLIN_OTHER_REGISTERBYEMAIL = 2608;// 注册
        public static final int PACKAGE_ID_LINLIN_OTHER_SENDVALIDATECODE = 2609;// 发送验证码
        public static final int PACKAGE_ID_LINLIN_OTHER_SEARCH_KEY_WORD = 2604;// 根据关键字搜索小区
        public static final int PACKAGE_ID_LINLIN_OTHER_SEARCH_GPS = 2605;// 根据GPS搜索小区
        /**
         * Uses 2502, outside the 26xx block of the login entries around it.
         */
        public static final int PACKAGE_ID_LINLIN_MSG_SYS_NOTICE_LIST = 2502;//获取系统消息列表
        
        public static final int PACKAGE_ID_LINLIN_REGIST_PHONE = 2606; // 手机注册
        public static final int PACKAGE_ID_LINLIN_RESET_PASSWORD = 2607; // 重置密码

        
    }

    /**
     * Ids in the 3000 block, each paired by suffix with one of the two paths in IPassportAddress.
     */
    public interface IPassportId {
        public static final int PACKAGE_ID_PASSPORT_AUTO_REGISTER = 3000;// passport自动注册
        public static final int PACKAGE_ID_PASSPORT_UPDATE_PASSWORD = 3001;// passport重置密码
    }
}
