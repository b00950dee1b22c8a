/*
 * Submits the checked-out cart as packageId 1302 and parses the order summary the server returns.
 * init stores ssid, hid, aid and the ShopCartItem list. PrudceSendJson writes these after the
 * addJson fields and turns each cart item into a small JSON object. JsonParser fills the public
 * fields and pl, a ProductInfo list with gift items moved to the end. The list passed to init is
 * held by reference, so changes made to it before the body is built show up in the request.
 */
package com.belsanex.page.packages.cart;

import android.content.Context;

import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.ProductInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车的结算操作。调用服务器的接口
 */
public class CartPayPackage extends IPackages {

    private long ssid;
    private long hid;
    private long aid;
    private String sid;

    private ArrayList<ShopCartItem> list;

    /**
     * Kept as text because JsonParser reads it with getString.
     */
    public String r;
    public int mtp;

    /**
     * Receives the reply's aid, so parsing never overwrites the aid that was sent in the request.
     */
    public int caid;
    public String hn;
    public String sn;
    public String add;
    public String cn;
    public String cm;
    public String msg;

    public boolean bvf;

    public int pcn;
    /**
     * Filled by JsonParser only when the reply has a non-empty pl array: non-gift products first,
     * then gifts.
     */
    public ArrayList<ProductInfo> pl;

    public int tp;
    public int de;
    public int eff;
    public int rg;
    public int ppa;
    public int pa;

    public CartPayPackage(IOReceive iReceive, Context mContext) {
        super(iReceive, mContext);
        packageId = 1302;
        this.address = "shop.mallapp.example/a/u/v1/cart/goic";
        this.mContext = mContext;
    }

    /**
     * Call this before the request is built; list may be null or empty, in which case an empty
     * list array is sent.
     */
    public void init(long ssid, long hid, long aid, ArrayList<ShopCartItem> list) {
        this.ssid = ssid;
        this.hid = hid;
        this.aid = aid;
        this.list = list;
    }

    @Override
    public String PrudceSendJson() {
        JSONObject jobject = new JSONObject();
        JSONArray shopCartArray = new JSONArray();
        String jsonStr = "";
        try {
            addJson(jobject, mContext);
            jobject.put("ssid", ssid);
            jobject.put("hid", hid);
            jobject.put("aid", aid);

            // Each cart item becomes an object with pid, ssid, lck, qt and spid, placed at the
            // same index it has in list.
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    ShopCartItem item = list.get(i);
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("pid", item.mGoodId);
                    itemObject.put("ssid", item.mShopId);
                    itemObject.put("lck", item.mShopLoced);
                    itemObject.put("qt", item.mGoodNum);
                    itemObject.put("spid", item.mGoodShelfId);
                    shopCartArray.put(i, itemObject);
                }
            }

            // list is written even when there are no items, as an empty array, so the key is
            // present in every request.
            jobject.put("list", shopCartArray);
            jsonStr = jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    @Override
    public void JsonParser(String input) {
        try {
            JSONObject jobject = new JSONObject(input);
            JSONArray jsonArrayPl = null;

            // Every key is optional, and fields for absent keys keep their earlier values; a
            // JSONException on any key stops parsing there and leaves the later fields untouched.
            if (jobject.has("r")) {
                r = jobject.getString("r");
            }
            if (jobject.has("aid")) {
                caid = jobject.getInt("aid");
            }
            if (jobject.has("hn")) {
                hn = jobject.getString("hn");
            }
            if (jobject.has("sn")) {
                sn = jobject.getString("sn");
            }
            if (jobject.has("msg")) {
                msg = jobject.getString("msg");
            }

            // cn, add and cm are trimmed of surrounding whitespace before they are stored.
            if (jobject.has("cn")) {
                cn = jobject.getString("cn").trim();
            }
            if (jobject.has("add")) {
                add = jobject.getString("add").trim();
            }
            if (jobject.has("cm")) {
                cm = jobject.getString("cm").trim();
            }
            if (jobject.has("pcn")) {
                pcn = jobject.getInt("pcn");
            }

            if (jobject.has("tp")) {
                tp = jobject.getInt("tp");
            }

            if (jobject.has("de")) {
                de = jobject.getInt("de");
            }

            if (jobject.has("eff")) {
                eff = jobject.getInt("eff");
            }

            if (jobject.has("mtp")) {
                mtp = jobject.getInt("mtp");
            }

            if (jobject.has("bvf")) {
                bvf = jobject.getBoolean("bvf");
            }

            if (jobject.has("rg")) {
                rg = jobject.getInt("rg");
            }
            if (jobject.has("ppa")) {
                ppa = jobject.getInt("ppa");
            }
            if (jobject.has("pa")) {
                pa = jobject.getInt("pa");
            }

            if (jobject.has("pl")) {
                jsonArrayPl = jobject.getJSONArray("pl");
            }
            int length = 0;

            if (jsonArrayPl != null) {
                length = jsonArrayPl.length();
            }

            // pl is replaced only when the reply has at least one product; with no pl, or an empty
            // one, it keeps what it held before, which is null on a new instance.
            if (length > 0) {
                // 将赠品列表置于后面
                pl = new ArrayList<ProductInfo>();
                ArrayList<ProductInfo> giftList = new ArrayList<ProductInfo>();
                for (int i = 0; i < length; i++) {
                    // getJSONObject throws if an element is not an object, which ends the parse
                    // with pl holding only the non-gift products read so far.
                    JSONObject jobjectIndex = jsonArrayPl.getJSONObject(i);
                    ProductInfo product = new ProductInfo();
                    if (jobjectIndex.has("pid")) {
                        product.pid = jobjectIndex.getLong("pid");
                    }
                    if (jobjectIndex.has("pn")) {
                        product.pn = jobjectIndex.getString("pn");
                    }
                    if (jobjectIndex.has("sc")) {
                        product.sc = jobjectIndex.getString("sc");
                    }
                    if (jobjectIndex.has("pr")) {
                        product.pr = jobjectIndex.getInt("pr");
                    }
                    if (jobjectIndex.has("qt")) {
                        product.qt = jobjectIndex.getInt("qt");
                    }
                    if (jobjectIndex.has("purl")) {
                        product.purl = jobjectIndex.getString("purl");
                    }
                    if (jobjectIndex.has("st")) {
                        product.st = jobjectIndex.getInt("st");
                    }
                    if (jobjectIndex.has("cp")) {
                        product.cp = jobjectIndex.getInt("cp");
                    }
                    // A missing bf counts as not a gift, so such products stay in the front part
                    // of the list.
                    if (jobjectIndex.has("bf")) {
                        product.bf = jobjectIndex.getBoolean("bf");
                    } else {
                        product.bf = false;
                    }

                    // Gifts are collected apart and appended after all other products, and each
                    // group keeps its server order: a reply of [giftA, B, giftC, D] yields pl =
                    // [B, D, giftA, giftC].
                    if (product.bf) {
                        giftList.add(product);
                    } else {
                        pl.add(product);
                    }
                }

                for (ProductInfo info : giftList) {
                    pl.add(info);
                }

                if (giftList != null) {
                    // The gifts are already copied into pl, so clearing giftList leaves pl
                    // unchanged.
                    giftList.clear();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
