/*
 * Requests one page of goods in a category and collects them into the public goodslist. A caller
 * runs initData to store the shop id, category id, start position and count, and to set the
 * endpoint address. PrudceSendJson then builds the request body from those fields, on top of the
 * common fields addJson takes from the context. JsonParser reads the reply into r, msg, size and
 * goodslist. The list outlives each call: a reply for position 0 clears it first, while a later
 * position appends, so pages pile up in request order.
 */
package com.belsanex.page.packages.home;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.HomeGoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分类打开更多
 */
public class ClassifyMorePackage  extends IPackages {
    private long hid;
    private String id;
    /**
     * 当前起始的位置
     */
    private int pos;
    /**
     * 需要数据的个数
     */
    private int len;
    public int r;
    public String msg;
    public int size;
    public List<HomeGoods> goodslist;

    public ClassifyMorePackage(IOReceive receive, Context context) {
        super(receive, context);
        packageId=1101;
        goodslist = new ArrayList<HomeGoods>();
    }

    /**
     * 发送时调用
     * @param mHid 商家id
     * @param mId 分类id
     * @param mPos 起始位置
     * @param mLen 需要的个数
     */
    public void initData(long mHid , String mId , int mPos , int mLen){
        hid = mHid;
        id = mId;
        pos = mPos;
        len = mLen;
        // The address is assigned only here and not in the constructor, so an instance whose
        // initData never ran keeps whatever address IPackages starts with.
        address = "shop.example/a/u/v1.33/homePage/getList2";
    }

    @Override
    public void JsonParser(String json) {
        try {
            JSONObject jobject=new JSONObject(json);
            if (jobject.has("r")) {
                r = jobject.getInt("r");
            }
            if (jobject.has("msg")) {
                msg = jobject.getString("msg");
            }

            if (jobject.has("size")){
                size = jobject.getInt("size");
            }
            if (jobject.has("list")){
                JSONArray jarray = jobject.getJSONArray("list");
                // pos is the start position sent in the request, so it tells a first page from a
                // later one. With pos 0 the old goods are dropped; with pos 20 the new items go
                // after the 20 already held.
                if (pos == 0){
                    goodslist.clear();
                }
                for (int i = 0 ; i < jarray.length() ; i++){
                    JSONObject object = jarray.getJSONObject(i);
                    HomeGoods goods=new HomeGoods();
                    // Each key is read only if present, so a missing key leaves that HomeGoods
                    // field at its default. Price is read as an int.
                    if (object.has("id")){
                        goods.id = object.getLong("id");
                    }
                    if (object.has("name")){
                        goods.name = object.getString("name");
                    }
                    if (object.has("spec")){
                        goods.spec = object.getString("spec");
                    }
                    if (object.has("img")) {
                        goods.img = object.getString("img");
                    }
                    if (object.has("price")){
                        goods.price = object.getInt("price");
                    }
                    goodslist.add(goods);
                }
            }
        } catch (Exception e) {
            // Any failure stops the parse where it is and is not rethrown. Fields set before it
            // keep their values, and goods added before a malformed item stay in the list.
            e.printStackTrace();
        }
    }

    @Override
    public String PrudceSendJson() {
        JSONObject jobject=new JSONObject();
        try {
            addJson(jobject, mContext);
            jobject.put("hid",hid);
            jobject.put("id",id);
            jobject.put("pos",pos);
            jobject.put("len",len);
            return jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a JSONException occurs while building, the caller gets an empty string instead of a
        // body.
        return "";
    }
}
