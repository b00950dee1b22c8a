/*
 * Sends a batch of cart edits as packageId 1301 (ids to delete, pid/qt updates and hid) and parses
 * the refreshed cart: totals, a message and clist, one OrderItem per shop with its products. init
 * stores the two lists and hid, and PrudceSendJson writes them after the addJson fields.
 * JsonParser builds clist and hands each shop's product array to parserJosn. The lists given to
 * init are held by reference and read only when the body is built.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.OrderItem;
import com.belsanex.page.struct.ShopEditItem;
import com.belsanex.page.struct.ShopItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditCartPackage extends IPackages {

    private String sid;
    private long hid;
    private ArrayList<Long> dl;
    private ArrayList<ShopEditItem> el;

    public int r;
    public int num;
    public String price;
    public String msg;
    public ArrayList<OrderItem> clist;
    private Object JSONArray;

    public EditCartPackage(IOReceive iReceive, Context mContext) {
        super(iReceive, mContext);
        packageId = 1301;
        address = "shop.mallapp.example/a/u/v1/cart/csc";
        this.mContext = mContext;
    }

    /**
     * Either list may be null or empty, in which case the matching array is sent empty.
     */
    public void init(ArrayList<ShopEditItem> el, ArrayList<Long> dl, long hid) {
        this.el = el;
        this.dl = dl;
        this.hid = hid;
    }

    @Override
    public String PrudceSendJson() {
        JSONObject jobject = new JSONObject();
        JSONArray dlArray = new JSONArray();
        JSONArray elArray = new JSONArray();
        String jsonStr = "";
        try {
            addJson(jobject, mContext);

            // 删除数据
            if (dl != null && dl.size() > 0) {
                // Each id goes to the same index it has in dl; for dl = [5, 9] the request carries
                // "dl":[5,9].
                for (int i = 0; i < dl.size(); i++) {
                    dlArray.put(i, dl.get(i));
                }
            }

            // dl and el are written even when empty, so the server receives both keys in every
            // request.
            jobject.put("dl", dlArray);
            // 更新数据
            if (el != null && el.size() > 0) {
                // Only pid and qt of each ShopEditItem are sent, one object per item in list
                // order.
                for (int i = 0; i < el.size(); i++) {
                    ShopEditItem item = el.get(i);
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("pid", item.getPid());
                    itemObject.put("qt", item.getQt());
                    elArray.put(i, itemObject);
                }
            }

            jobject.put("el", elArray);
            jobject.put("hid", hid);
            jsonStr = jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Turns one shop's product array into ShopItem objects, reading each key only if it is
     * present. It returns null, not an empty list, when the array is null or has no elements, so
     * callers must check for null before iterating. If an element is not an object or a key has
     * the wrong type, the exception is logged and the items parsed before it are returned.
     */
    private ArrayList<ShopItem> parserJosn(JSONArray mArray) {
        ArrayList<ShopItem> list = new ArrayList<ShopItem>();
        try {
            int m = 0;
            if ((mArray != null)&& (mArray.length() != 0)) {
                int length = mArray.length();
                for (m = 0; m < length; m++) {
                    JSONObject mJsonObject = mArray.getJSONObject(m);
                    ShopItem mShopItem = new ShopItem();

                    if (mJsonObject.has("pid")) {
                        mShopItem.pid = mJsonObject.getLong("pid");
                    }

                    if (mJsonObject.has("pn")) {
                        mShopItem.pn = mJsonObject.getString("pn");
                    }

                    if (mJsonObject.has("purl")) {
                        mShopItem.purl = mJsonObject.getString("purl");
                    }

                    if (mJsonObject.has("pr")) {
                        // pr is stored as a String, while qt, ssid, spid and lck are read as
                        // numbers.
                        mShopItem.pr = mJsonObject.getString("pr");
                    }

                    if (mJsonObject.has("qt")) {
                        mShopItem.qt = mJsonObject.getInt("qt");
                    }

                    if (mJsonObject.has("ssid")) {
                        mShopItem.ssid = mJsonObject.getLong("ssid");
                    }

                    if (mJsonObject.has("spid")) {
                        mShopItem.spid = mJsonObject.getLong("spid");
                    }

                    if (mJsonObject.has("lck")) {
                        mShopItem.lck = mJsonObject.getInt("lck");
                    }

                    if (mJsonObject.has("sc")) {
                        mShopItem.sc = mJsonObject.getString("sc");
                    }

                    // When bf is absent it is left unset; gifts are not reordered here, unlike in
                    // CartPayPackage.
                    if (mJsonObject.has("bf")) {
                        mShopItem.bf = mJsonObject.getBoolean("bf");
                    }

                    list.add(mShopItem);

                }
            }else{
            	list = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    public void JsonParser(String input) {
        try {
            JSONObject jobject = new JSONObject(input);

            // Each top-level key is optional and, when absent, leaves the field from any earlier
            // parse; a JSONException stops parsing at that key.
            if (jobject.has("r")) {
                r = jobject.getInt("r");
            }
            if (jobject.has("num")) {
                num = jobject.getInt("num");
            }
            if (jobject.has("price")) {
                price = jobject.getString("price");
            }
            if (jobject.has("msg")) {
                msg = jobject.getString("msg");
            }

            JSONArray jsonArrayCl = null;
            if (jobject.has("clist")) {
                jsonArrayCl = jobject.getJSONArray("clist");
            }

            // jsonArrayList is declared outside the loop and reset for each shop, so a shop without
            // "list" gets no products.
            JSONArray jsonArrayList = null;
            int length = 0;
            if (jsonArrayCl != null) {
                length = jsonArrayCl.length();
            }

            // clist is created only when the reply's clist has at least one entry, so an empty or
            // missing array leaves the previous clist, or null on a new instance.
            if (length > 0) {
                clist = new ArrayList<OrderItem>();
                for (int i = 0; i < length; i++) {
                    JSONObject jobjectIndex = jsonArrayCl.getJSONObject(i);
                    OrderItem mOrderItem = new OrderItem();
                    // The shop id comes from the key ssid but is stored in sid.
                    if (jobjectIndex.has("ssid")) {
                        mOrderItem.sid = jobjectIndex.getLong("ssid");
                    }
                    if (jobjectIndex.has("sn")) {
                        mOrderItem.sn = jobjectIndex.getString("sn");
                    }
                    if (jobjectIndex.has("pcn")) {
                        // pcn is read as a string for each shop.
                        mOrderItem.pcn = jobjectIndex.getString("pcn");
                    }

                    if (jobjectIndex.has("tp")) {
                        mOrderItem.tp = jobjectIndex.getInt("tp");
                    }

                    if (jobjectIndex.has("de")) {
                        mOrderItem.de = jobjectIndex.getInt("de");
                    }

                    if (jobjectIndex.has("ode")) {
                        mOrderItem.ode = jobjectIndex.getInt("ode");
                    }
                    if (jobjectIndex.has("eff")) {
                        mOrderItem.eff = jobjectIndex.getInt("eff");
                    }

                    if (jobjectIndex.has("ptotal")) {
                        mOrderItem.ptotal = jobjectIndex.getInt("ptotal");
                    }

                    if (jobjectIndex.has("itr")) {
                        mOrderItem.itr = jobjectIndex.getInt("itr");
                    }

                    if (jobjectIndex.has("rg")) {
                        mOrderItem.rg = jobjectIndex.getInt("rg");
                    }

                    if (jobjectIndex.has("ppa")) {
                        mOrderItem.ppa = jobjectIndex.getInt("ppa");
                    }

                    if (jobjectIndex.has("pa")) {
                        mOrderItem.pa = jobjectIndex.getInt("pa");
                    }

                    if (jobjectIndex.has("efs")) {
                        mOrderItem.efs = jobjectIndex.getInt("efs");
                    }

                    jsonArrayList = null;
                    if (jobjectIndex.has("list")) {
                        jsonArrayList = jobjectIndex.getJSONArray("list");
                    }
                    // parserJosn returns null for a missing or empty list, so mOrderItem.list can
                    // be null; for a shop whose list has two products it holds two ShopItems in
                    // server order.
                    mOrderItem.list = parserJosn(jsonArrayList);
                    // Shops are added in reply order; if a later shop throws, clist keeps the
                    // shops already added.
                    clist.add(mOrderItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
