/*
 * Keeps the shopping cart offline in an on-device SQLite database with two tables: cart items
 * keyed by good id, and an info table meant to hold one row of area-change data. A singleton opens
 * the database and creates both tables when getInstance first runs, and every method then works
 * through the shared mDataBase. Items are written by addorUpdataShopCartGoodItem, which updates
 * the row for an existing good id or inserts a new one, and are read back by the count, quantity
 * and list queries. addOrUpdataShopCartInfo and updataShopCartInfoArea keep the info table at one
 * row by updating record_id 1, or by clearing the table and inserting again when more rows exist.
 * closeDataBase drops the singleton, so the next getInstance builds a fresh connection.
 */
package com.belsanex.page.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belsanex.page.struct.ShopEditItem;
import com.belsanex.page.utils.AppLogger;

import java.util.ArrayList;

/**
 * 类名：ShopCartLocalData.java
 * 描述：购物车离线数据
 */
public class ShopCartLocalData {
    /**
     * This name is also passed to deleteTBStore, which only checks that it is non-empty.
     */
    private static final String NAME_DATABASE = "shop_cart_db";
    protected Context mContext = null;
    protected SQLiteDatabase mDataBase = null;
    private boolean mDataBaseOpened = false;
    /**
     * Cleared by closeDataBase, which makes the next getInstance build a new instance.
     */
    private static ShopCartLocalData mShopCartLocalData = null;

    /**
     * 构造函数
     *
     */
    private ShopCartLocalData(Context rContext) {
        mContext = rContext;
        // On a new instance mDataBase is still null, so this only resets the flag and the static
        // field. getInstance assigns the static field after the constructor returns.
        closeDataBase();
        openDataBase();
        // If opening threw, mDataBase stays null and createTable skips both tables.
        createTable();
    }

    /**
     * The context is used only on the first call, or the first call after closeDataBase. Later
     * calls return the existing instance.
     */
    public static ShopCartLocalData getInstance(Context rContext) {
        if (mShopCartLocalData == null)
            mShopCartLocalData = new ShopCartLocalData(rContext);
        return mShopCartLocalData;
    }

    private void openDataBase() {
        if (!mDataBaseOpened) {
            try {
                // Mode 0 is Context.MODE_PRIVATE. On failure the exception is printed and the flag
                // stays false, so a later call tries again.
                mDataBase = mContext.openOrCreateDatabase(NAME_DATABASE, 0, null);
                mDataBaseOpened = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 私有函数：创建表
     *
     */
    private void createTable() {

        if (mDataBase != null) {
            // Both statements use "if not exists", so they run harmlessly against an existing
            // database.
            mDataBase.execSQL(ShopCartItem.getCreateTableSql());
            mDataBase.execSQL(ShopCartInfo.getCreateTableSql());
        }
    }

    /**
     * 公开函数：添加或更新购物车中某个物品信息
     *
     * @param rITEMBean 物品信息
     * @return true
     */
    public boolean addorUpdataShopCartGoodItem(ShopCartItem rITEMBean) {
        // good_num is left out here and added only on the insert path. An update therefore keeps
        // the stored quantity and changes only shop, locked flag and shelf.
        ContentValues mValues = new ContentValues();
        mValues.put(ShopCartItem.goodId, Long.valueOf(rITEMBean.getmGoodId()));
        mValues.put(ShopCartItem.shopId, Long.valueOf(rITEMBean.getmShopId()));
        mValues.put(ShopCartItem.getShoploced(), Integer.valueOf(rITEMBean.getmShopLoced()));
        mValues.put(ShopCartItem.goodShelfId, Long.valueOf(rITEMBean.getmGoodShelfId()));

        if (mDataBase == null)
            openDataBase();
        // The existence check decides between update and insert. For example, good id 7 already
        // present updates its row, while a new id 8 inserts a row with its quantity.
        if (queryShopCartDataIsExistGoodID(rITEMBean.getmGoodId()).booleanValue()) {
            String where = ShopCartItem.goodId + "=?";
            String[] whereValue = {rITEMBean.getmGoodId() + ""};
            mDataBase.update(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, mValues, where, whereValue);
            AppLogger.v("SHOP_CART", "更新数据：item.getmGoodId () == " + rITEMBean.getmGoodId());
        } else {
            mValues.put(ShopCartItem.goodNum, Integer.valueOf(rITEMBean.getmGoodNum()));
            mDataBase.insert(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, null, mValues);
            AppLogger.v("SHOP_CART", "插入数据：item.getmGoodId () == " + rITEMBean.getmGoodId());
        }

        // Returns true whatever the update or insert returned.
        return true;
    }

    /**
     * 公开函数：更新购物车中某个物品数量
     */
    public void updataShopCartGoodItemNum(ShopEditItem mGoodsData) {
        ContentValues mValues = new ContentValues();
        mValues.put(ShopCartItem.goodNum, Integer.valueOf(mGoodsData.getQt()));
        // The good id from getPid is concatenated into the clause, and the quantity comes from
        // getQt. The update's row count is discarded.
        String where = ShopCartItem.goodId + "=" + mGoodsData.getPid();

        mDataBase.update(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, mValues, where, null);
    }

    /**
     * 公开函数：更新购物车中某个物品数量
     *
     * @return true 有记录被更新
     */
    public boolean updataShopCartGoodItemNum(ShopCartItem rITEMBean) {
        ContentValues mValues = new ContentValues();
        mValues.put(ShopCartItem.goodNum, Integer.valueOf(rITEMBean.getmGoodNum()));
        String where = ShopCartItem.goodId + "=" + rITEMBean.getmGoodId();

        int returnCode = mDataBase.update(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, mValues, where, null);
        // The result is true only when at least one row matched. For example, a good id that is
        // not in the table updates 0 rows and gives false.
        return returnCode > 0 ? true : false;
    }

    /**
     * 公开函数：更新购物车标志
     */
    public void updataShopCartGoodInfoIsChange(int ischange) {
        ContentValues mValues = new ContentValues();
        mValues.put(ShopCartInfo.itemChanged, Integer.valueOf(ischange));
        String where = ShopCartInfo.recordId + "=?";
        // Only the info row with record_id 1 is changed. With no such row, nothing is written.
        String[] whereValue = {"1"};

        mDataBase.update(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, mValues, where, whereValue);
    }

    /**
     * 公开函数：批量添加或更新购物车
     */
    public void addOrUpdataShopCartGoods(ArrayList<ShopCartItem> rITEMBeanlist) {
        // A null or empty list does nothing. Each item is written by a separate call, with no
        // transaction around the batch.
        if (rITEMBeanlist != null && rITEMBeanlist.size() > 0) {
            for (ShopCartItem mITEMBean : rITEMBeanlist) {
                addorUpdataShopCartGoodItem(mITEMBean);
            }
        }
    }

    /**
     * 私有函数：查询购物车中是否存在某个商品,根据goodid
     *
     * @param goodId
     * @return true 存在
     */
    private Boolean queryShopCartDataIsExistGoodID(long goodId) {
        Boolean isExist = false;
        Cursor mCursor = null;
        try {
            String where = ShopCartItem.goodId + "=?";
            String[] whereValue = {goodId + ""};
            // Any matching row makes the result true. An exception is printed and the result stays
            // false.
            mCursor = mDataBase.query(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, null, where, whereValue, null, null, null);
            if (mCursor == null || mCursor.getCount() == 0) {
                isExist = false;
                mCursor.close();
            } else {
                mCursor.close();
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mCursor.close();
        }
        return isExist;
    }

    /**
     * 查询购物车中某个物品数量
     *
     * @param goodId
     * @return 物品数量
     */
    public int getShopCartItemNum(long goodId) {
        int mShopCartActualNum = 0;
        try {
            String where = ShopCartItem.goodId + "=" + goodId;

            Cursor mCursor = null;
            mCursor = mDataBase.query(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, null, where, null, null, null, null);
            // getCount is never negative, so an empty result also takes the else branch. Reading
            // its first row there throws, and the catch leaves the result at 0.
            if (mCursor == null || mCursor.getCount() < 0) {
                mShopCartActualNum = 0;
                mCursor.close();
            } else {
                mCursor.moveToFirst();
                // Reads only the first matching row's quantity.
                int goodnum = mCursor.getInt(mCursor.getColumnIndex(ShopCartItem.goodNum));
                mShopCartActualNum = goodnum;
                mCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mShopCartActualNum;
    }

    /**
     * 查询购物车中物品数量
     *
     * @param rShopCartDataTBName
     * @return 物品总数
     */
    public int getShopCartDataCount(String rShopCartDataTBName) {
        int mShopCartActualNum = 0;
        try {
            Cursor mCursor = null;
            // Sums good_num over every row of the named table. For example, rows with 2 and 3 give
            // 5. A table without a good_num column makes the query throw, and the result is 0.
            mCursor = mDataBase.query(rShopCartDataTBName, new String[]{ShopCartItem.goodNum}, null, null, null, null, null);
            if (mCursor == null || mCursor.getCount() == 0) {
                mShopCartActualNum = 0;
                mCursor.close();
                return mShopCartActualNum;
            } else
                mCursor.moveToFirst();
            while (!mCursor.isAfterLast()) {
                int goodnum = mCursor.getInt(mCursor.getColumnIndex(ShopCartItem.goodNum));
                mShopCartActualNum += goodnum;
                mCursor.moveToNext();
            }
            mCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mShopCartActualNum;
    }

    /**
     * 查询表记录数量
     *
     * @param rTableName
     * @return 记录数量
     */
    public int getTableRecordCount(String rTableName) {
        int countnum = 0;
        try {

            Cursor mCursor = null;
            mCursor = mDataBase.query(rTableName, null, null, null, null, null, null);
            // The info methods branch on this count. A failed query, including one on a closed
            // database, gives 0.
            countnum = mCursor.getCount();
        } catch (Exception e) {

            e.printStackTrace();
        }

        return countnum;
    }

    /**
     * 获取购物车中数据
     *
     * @return 购物车物品列表
     */
    public ArrayList<ShopCartItem> getShopCartData() {
        // Returns one item per row in query order, or an empty list (never null) when the table is
        // empty or the query fails.
        ArrayList<ShopCartItem> mItemList = new ArrayList<ShopCartItem>();
        Cursor mCursor = null;
        try {

            mCursor = mDataBase.query(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, null, null, null, null, null, null);

            if (mCursor == null || mCursor.getCount() <= 0) {
                mCursor.close();
            } else {
                mCursor.moveToFirst();
                while (!mCursor.isAfterLast()) {
                    long mGoodId = mCursor.getLong(mCursor.getColumnIndex(ShopCartItem.goodId));
                    long mShopId = mCursor.getLong(mCursor.getColumnIndex(ShopCartItem.shopId));
                    int mShopLoced = mCursor.getInt(mCursor.getColumnIndex(ShopCartItem.getShoploced()));
                    int mGoodNum = mCursor.getInt(mCursor.getColumnIndex(ShopCartItem.goodNum));
                    long mGoodShelfId = mCursor.getLong(mCursor.getColumnIndex(ShopCartItem.goodShelfId));
                    ShopCartItem mITEMBean = new ShopCartItem(mGoodId, mShopId, mShopLoced, mGoodNum, mGoodShelfId);
                    mItemList.add(mITEMBean);
                    mCursor.moveToNext();
                }
                mCursor.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mItemList;
    }

    /**
     * 删除购物车中某个商品 根据goodid
     *
     * @param goodId
     * @return 删除的记录数，出错时为1
     */
    public int deleteShopCartItem(long goodId) {
        int deletedCount;
        try {
            String where = ShopCartItem.goodId + "=" + goodId;
            deletedCount = mDataBase.delete(ShopCartItem.TABNAME_SHOPPING_CART_ITEM, where, null);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed delete reports 1 rather than 0, so callers cannot tell it apart from one
            // deleted row.
            deletedCount = 1;
        }
        return deletedCount;
    }

    // 更新切换区域信息表,只会产生一条记录
    public void addOrUpdataShopCartInfo(ShopCartInfo bean) {

        ContentValues mValues = new ContentValues();
        mValues.put(ShopCartInfo.lastAreaId, Long.valueOf(bean.getmLastAreaId()));
        mValues.put(ShopCartInfo.itemChanged, Integer.valueOf(bean.getmItemChanged()));
        mValues.put(ShopCartInfo.nowAreaId, Long.valueOf(bean.getmNowAreaId()));

        // The count is taken before the null check. If the database was closed, the count query
        // fails and yields 0, so after reopening the row is inserted.
        int resultCode = getTableRecordCount(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
        if (mDataBase == null)
            openDataBase();

        if (resultCode == 0) {
            mDataBase.insert(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, null, mValues);
        } else if (resultCode == 1) {
            String where = ShopCartInfo.recordId + " = 1";
            mDataBase.update(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, mValues, where, null);
        } else if (resultCode > 1) {
            clearTable(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
            mDataBase.insert(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, null, mValues);
        }
    }

    /**
     * 更新购物车信息表，用于离线购物车和区域信息判断
     *
     * @param nowAreaId
     * @return true 更新成功
     */
    public boolean updataShopCartInfoArea(long nowAreaId) {
        long mNownAreaid;
        // With no info row the stored area is treated as 0. For example, a call with area 5 then
        // counts as a change.
        ShopCartInfo mSCinfo = getShopCartInfoData();//获取第一条记录,没有为null

        if (mSCinfo == null)
        {
            mNownAreaid = 0;//没有记录时取0，视为没有区域信息
        } else {
            mNownAreaid = mSCinfo.getmNowAreaId();
        }
        ContentValues mValues = new ContentValues();
        AppLogger.e("CART_INFO", "比较   nowAreaId == areaId " + mNownAreaid + "-----" + nowAreaId);
        // When the area differs, both last_area_id and now_area_id get the new id. For example,
        // stored 3 and argument 5 give last 5, now 5. When it matches, only now_area_id is
        // rewritten. item_changed is set to 1 in both cases.
        if (mNownAreaid != nowAreaId) {
            //默认进来就是有变化的，设置标志为1
            mValues.put(ShopCartInfo.itemChanged, Integer.valueOf(1));
            mValues.put(ShopCartInfo.lastAreaId, Long.valueOf(nowAreaId));
            mValues.put(ShopCartInfo.nowAreaId, Long.valueOf(nowAreaId));

            AppLogger.v("CART_INFO", "updataShopCartInfoArea itemChanged == 1");
            AppLogger.v("CART_INFO", "updataShopCartInfoArea lastAreaId == " + nowAreaId);
            AppLogger.v("CART_INFO", "updataShopCartInfoArea nowAreaId == " + nowAreaId);
        }
        else {
            //默认进来就是有变化的，设置标志为1
            mValues.put(ShopCartInfo.itemChanged, Integer.valueOf(1));
            mValues.put(ShopCartInfo.nowAreaId, Long.valueOf(nowAreaId));
            AppLogger.v("CART_INFO", "updataShopCartInfoArea itemChanged == 1");
            AppLogger.v("CART_INFO", "updataShopCartInfoArea lastAreaId == " + nowAreaId);
        }
        // With 0 rows neither branch runs, so nothing is written and false is returned.
        int resultCode = getTableRecordCount(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
        boolean isSuccess = false;
        if (resultCode == 1) {
            String where = ShopCartInfo.recordId + "=1";
            int Code = mDataBase.update(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, mValues, where, null);
            AppLogger.e("CART_INFO", "updata  code == " + Code);
            // update returns the number of matched rows, so even 0 counts as success here.
            isSuccess = (Code >= 0 ? true : false);
        } else if (resultCode > 1) {
            clearTable(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
            int Code = (int) mDataBase.insert(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, null, mValues);
            AppLogger.e("CART_INFO", "insert code == " + Code);
            // insert returns -1 on error, which makes this false.
            isSuccess = (Code >= 0 ? true : false);
        }
        return isSuccess;
    }
    

    /**
     * 获取购物车信息表中数据,只有第一条
     *
     * @return 没有记录时为null
     */
    public ShopCartInfo getShopCartInfoData() {

        ShopCartInfo mSCinfo = null;
        if (mDataBase == null)
            openDataBase();

        try {
            Cursor mCursor = null;
            // Reads only the first row in query order. The record id is not copied into the
            // result, and an empty table or a failure gives null.
            mCursor = mDataBase.query(ShopCartInfo.TABNAME_SHOPPING_CART_INFO, null, null, null, null, null, null);
            if (mCursor == null || mCursor.getCount() <= 0) {

            } else {
                mCursor.moveToFirst();
                long lastAreaId = mCursor.getLong(mCursor.getColumnIndex(ShopCartInfo.lastAreaId));
                int itemChanged = mCursor.getInt(mCursor.getColumnIndex(ShopCartInfo.itemChanged));
                long nownAreaid = mCursor.getLong(mCursor.getColumnIndex(ShopCartInfo.nowAreaId));
                mSCinfo = new ShopCartInfo(lastAreaId, itemChanged, nownAreaid);
            }

            mCursor.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mSCinfo;
    }

    /**
     * 公开函数：清空表
     *
     * @param rDBTable
     */
    public void clearTable(String rDBTable) {
        // Removes every row but keeps the table. It does nothing while the database is closed.
        String sql = "DELETE FROM " + rDBTable;
        if (mDataBase != null)
            mDataBase.execSQL(sql);
    }


    /**
     * 公开函数:关闭数据库
     */
    public void closeDataBase() {
        // Only the static field is cleared. This object keeps working through methods that reopen
        // when mDataBase is null, while others reach the null database.
        if (mShopCartLocalData != null)
            mShopCartLocalData = null;
        mDataBaseOpened = false;
        if (mDataBase != null) {
            mDataBase.close();
            mDataBase = null;
        }
    }

    /**
     * 公开函数：删除表
     *
     * @param strTBName 表名
     * @return true 删除成功
     */
    public boolean deleteTBData(String strTBName) {
        boolean nRet = false;
        if (strTBName == null || strTBName.length() == 0)
            return false;

        // Nothing is dropped while the database is closed. After a drop, the table returns only
        // when createTable runs again, which happens only when a new instance is built.
        if (mDataBase != null)
            nRet = deleteTBStore(mDataBase, NAME_DATABASE, strTBName);

        return nRet;
    }


    /**
     * 私有函数：删除表
     *
     * @return true 删除成功
     */
    private boolean deleteTBStore(SQLiteDatabase rDBStore, String strDBName, String strTBName) {
        boolean nRet = false;
        // strDBName is only checked for being non-empty.
        if (rDBStore == null || strDBName == null || strTBName == null
                || strDBName.length() == 0 || strTBName.length() == 0)
            return nRet;

        // The table name alone: a prefix would name an attached schema such as "main", not a file.
        String strDeleteTable = "drop table if exists " + strTBName;
        try {
            rDBStore.execSQL(strDeleteTable);
            nRet = true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return nRet;
    }


    /**
     * 删除一个数据库文件
     *
     * @param strDBStoreName
     */
    public static void DeleteDBStore(Context rContext, String strDBStoreName) {
        // Deletes only when the name appears in the context's database list.
        if (!isInDataBase(rContext, strDBStoreName))
            return;
        if (rContext == null || strDBStoreName == null || strDBStoreName.length() == 0)
            return;
        rContext.deleteDatabase(strDBStoreName);
    }

    /**
     * 查询一个数据库名字是否存在
     *
     * @param strDBStoreName
     * @return true 存在
     */
    public static boolean isInDataBase(Context rContext, String strDBStoreName) {
        if (strDBStoreName == null || strDBStoreName.length() == 0)
            return false;
        if (rContext == null)
            return false;

        String[] strStoreList;
        strStoreList = rContext.databaseList();
        if (strStoreList == null || strStoreList.length == 0)
            return false;

        if (strDBStoreName == null)
            return false;

        // Uses an exact, case-sensitive match against the names from databaseList.
        for (int i = 0; i < strStoreList.length; i++)
            if (strDBStoreName.equals(strStoreList[i]))
                return true;

        return false;
    }
}
