/*
 * Describes the info table that holds one row of area-change data for the offline cart. The class
 * supplies the column names, a create-table statement and a plain holder for one row, which
 * ShopCartLocalData fills from a query or turns into ContentValues.
 */
package com.belsanex.page.db;

/**
 * 类名：ShopCartInfo.java
 * 描述：购物车数据表
 */
public class ShopCartInfo {
    /**
     * 存储购物车物品信息
     */
    public static String TABNAME_SHOPPING_CART_INFO = "shopping_cart_info";
    //离线购物车，之前区域
    public static final String lastAreaId = "last_area_id";
    //离线购物车，当时区域
    public static final String nowAreaId = "now_area_id";
    /**
     * Holds a 0 or 1 flag; updataShopCartInfoArea always stores 1, while addOrUpdataShopCartInfo
     * and updataShopCartGoodInfoIsChange store the value they are given.
     */
    public static final String itemChanged = "item_changed";
    /**
     * ShopCartLocalData's info updates match the row by record_id = 1.
     */
    public static final String recordId = "record_id";
    private long mLastAreaId;
    private int mItemChanged;
    private long mNowAreaId;
    private int mRecordId;

    /**
     * The constructor leaves mRecordId at 0; getShopCartInfoData builds rows through it and never
     * sets the id.
     */
    public ShopCartInfo(long lastAreaId, int itemChanged, long nowAreaId) {
        super();
        setmLastAreaId(lastAreaId);
        setmItemChanged(itemChanged);
        setmNowAreaId(nowAreaId);
    }

    public static String getCreateTableSql() {
        // SQLite gives any declared type containing "INT" integer affinity, so INT64(80) and
        // INT(40) store plain integers. AUTOINCREMENT assigns record_id.
        String tableFields = "( " + recordId + " integer primary key autoincrement"
                + ", " + lastAreaId + " INT64(80)"
                + ", " + itemChanged + " INT(40)"
                + "," + nowAreaId + " INT64(80)" + ")";
        return "create table if not exists " + TABNAME_SHOPPING_CART_INFO + tableFields;
    }

    public int getmRecordId() {
        return mRecordId;
    }

    public void setmRecordId(int recordId) {
        this.mRecordId = recordId;
    }

    public long getmLastAreaId() {
        return mLastAreaId;
    }

    public void setmLastAreaId(long lastAreaId) {
        this.mLastAreaId = lastAreaId;
    }

    public int getmItemChanged() {
        return mItemChanged;
    }

    public void setmItemChanged(int itemChanged) {
        this.mItemChanged = itemChanged;
    }

    public long getmNowAreaId() {
        return mNowAreaId;
    }

    public void setmNowAreaId(long nowAreaId) {
        this.mNowAreaId = nowAreaId;
    }


}
