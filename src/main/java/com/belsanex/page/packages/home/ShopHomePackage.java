/*
 * Loads a shop's home page: a list of categories, each holding its own goods, plus r, msg, time
 * and ic. A caller runs initData to set the shop id and the address. PrudceSendJson sends the id
 * with addJson's fields. JsonParser rebuilds classifyList from the reply's "list", and for each
 * category it calls addArrayList to fill that category's goods from the nested "list". For
 * example, a reply with two categories, the second holding three goods, gives classifyList size 2
 * and classifyList.get(1).list size 3.
 */
package com.belsanex.page.packages.home;

import android.content.Context;

import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.http.utils.IPackages;
import com.belsanex.page.struct.HomeClassify;
import com.belsanex.page.struct.HomeGoods;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家首页
 */
public class ShopHomePackage extends IPackages {
    /**
     * 商家id
     */
    private long hid;

    public int r;
    public String msg;
    public String time;
    /**
     * 连连币
     */
    public int ic;
    /**
     * 记录数据的列表
     */
    public List<HomeClassify> classifyList;

    public ShopHomePackage(IOReceive receive, Context context) {
        super(receive, context);
        packageId=1100;
        classifyList  = new ArrayList<HomeClassify>();
    }

    /**
     * 在发送之前调用
     * @param mHid 商家id
     */
    public void initData(long mHid){
        hid = mHid;
        // The address is set only here, not in the constructor.
        address = "shop.example/a/u/v1.33/homePage/appHomePage2";
    }

    @Override
    public String PrudceSendJson() {
        JSONObject jobject=new JSONObject();
        try {
            addJson(jobject, mContext);
            jobject.put("hid",hid);
            return jobject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building fails, an empty string is returned instead of a body.
        return "";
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
            if (jobject.has("time")) {
                time = jobject.getString("time");
            }
            if (jobject.has("ic")){
                ic = jobject.getInt("ic");
            }
            if (jobject.has("list")){
                JSONArray jsonArray = jobject.getJSONArray("list");
                // The list is cleared only when the reply has "list"; otherwise the previous
                // categories remain.
                classifyList.clear();
                for (int i = 0 ; i< jsonArray.length() ; i++){
                    JSONObject jobj = jsonArray.getJSONObject(i);
                    HomeClassify classify = new HomeClassify();
                    // Each category gets a fresh list before parsing, so a category with no nested
                    // "list" ends up with an empty goods list rather than null.
                    classify.list = new ArrayList<HomeGoods>();
                    if (jobj.has("id")){
                        // The category id is read as a string, while goods ids are read as longs
                        // in addArrayList.
                        classify.id = jobj.getString("id");
                    }
                    if (jobj.has("tt")) {
                        classify.tt = jobj.getString("tt");
                    }
                    if (jobj.has("list")){
                        JSONArray goodsArray = jobj.getJSONArray("list");
                        this.addArrayList(classify.list ,  goodsArray , new JSONObject());
                    }
                    classifyList.add(classify);
                }
            }
        } catch (JSONException e) {
            // A failure in a nested goods array also lands here. classifyList keeps the categories
            // added so far, and the category being built at that point is not added.
            e.printStackTrace();
        }
    }

    /**
     * Empties the given list, then appends one HomeGoods per array element. Keys that are absent
     * leave that field at its default. A JSONException is not caught here; it propagates to
     * JsonParser's catch.
     */
    private void addArrayList(List<HomeGoods> goodsList ,  JSONArray jsonArray  , final JSONObject jobj) throws JSONException {
        goodsList.removeAll(goodsList);
        for (int i = 0 ; i< jsonArray.length() ; i++){
            JSONObject jobject = jsonArray.getJSONObject(i);
            HomeGoods goods=new HomeGoods();
            if (jobject.has("id")) {
                goods.id = jobject.getLong("id");
            }
            if (jobject.has("name")) {
                goods.name = jobject.getString("name");
            }
            if (jobject.has("img")) {
                goods.img = jobject.getString("img");
            }
            if (jobject.has("price")) {
                goods.price = jobject.getInt("price");
            }
            if (jobject.has("spec")) {
                goods.spec = jobject.getString("spec");
            }
            goodsList.add(goods);
        }
    }
}
