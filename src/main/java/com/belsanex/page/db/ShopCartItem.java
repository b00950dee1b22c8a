/*
 * Describes the cart item table, one row per good, and holds one row's values. The class supplies
 * the column names, the create statement and a holder whose fields are public and also have
 * getters and setters. ShopCartLocalData writes these holders as rows and builds them back from
 * queries.
 */
package com.belsanex.page.db;

/**
 * 购物车中的商品物品信息
 *
 */
public class ShopCartItem {
    public static String TABNAME_SHOPPING_CART_ITEM = "shopping_cart_item";

    public static final String goodId = "good_id";
    public static final String shopId = "shop_id";
    public static final String shopLoced = "shop_locked";
    public static final String goodNum = "good_num";
    public static final String goodShelfId = "good_shelf_id";

    /**
     * Returns the same "shop_locked" name as shopLoced; ShopCartLocalData reads and writes that
     * column through this getter.
     */
    public static String getShoploced() {
        return shopLoced;
    }

    public long mGoodId;
    public long mShopId;
    public int mShopLoced;
    public int mGoodNum;
    public long mGoodShelfId;

    /**
     * Argument order differs from the table's column order, with shoploced third here, so callers
     * must pass values by this signature.
     */
    public ShopCartItem(long goodId, long shopId, int shoploced, int goodNum, long goodShelfId) {
        super();
        setmGoodId(goodId);
        setmShopId(shopId);
        setmGoodNum(goodNum);
        setmGoodShelfId(goodShelfId);
        setmShopLoced(shoploced);
    }

    /**
     * The table has no primary key and only good_id is NOT NULL. One row per good id holds only
     * while rows are added through ShopCartLocalData.addorUpdataShopCartGoodItem, which checks for
     * the id before inserting.
     */
    public static String getCreateTableSql() {
        String tableFields = "( " + goodId + " INT64(80)" + " NOT NULL"
                + ", " + shopId + " INT64(80)"
                + "," + shopLoced + " INT(40)"
                + "," + goodNum + " INT(40)"
                + "," + goodShelfId + " INT64(80)" + ")";
        return " create table if not exists " + TABNAME_SHOPPING_CART_ITEM + tableFields;
    }

    public long getmGoodId() {
        return mGoodId;
    }

    public void setmGoodId(long goodId) {
        this.mGoodId = goodId;
    }

    public long getmShopId() {
        return mShopId;
    }

    public void setmShopId(long shopId) {
        this.mShopId = shopId;
    }

    public int getmShopLoced() {
        return mShopLoced;
    }

    public void setmShopLoced(int shopLoced) {
        this.mShopLoced = shopLoced;
    }

    public int getmGoodNum() {
        return mGoodNum;
    }

    public void setmGoodNum(int goodNum) {
        this.mGoodNum = goodNum;
    }

    public long getmGoodShelfId() {
        return mGoodShelfId;
    }

    public void setmGoodShelfId(long goodShelfId) {
        this.mGoodShelfId = goodShelfId;
    }


}
