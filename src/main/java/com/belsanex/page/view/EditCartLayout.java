/*
 * Wraps an inflated cart-edit layout that shows one order's items and a remarks line built from
 * the order's sn, ode and eff values. updateData rebuilds the remarks text and registers that text
 * view with GoodManage.watchManage. It then refills mList from the order's items and passes the
 * list, the image loader and the LinearLayout mCartList to
 * CartEditListAdapter.notifyDataSetChanged.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.adapter.CartEditListAdapter;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.struct.GoodManage;
import com.belsanex.page.struct.OrderItem;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.struct.Watch;
import com.belsanex.page.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 包含商品、运费等布局的view容器
 * 
 */
public class EditCartLayout extends LinearLayout {

    private Context mContext;
    /**购物车商品列表**/
    private LinearLayout mCartList;
    private ArrayList<ShopItem> mList = new ArrayList<ShopItem>();
    public  CartEditListAdapter mAdapter;
    private TextView tvMarks;
    private AsyncImageLoader drawableDownLoader;

    public EditCartLayout(Context context,AsyncImageLoader drawableDownLoader) {
        super(context);
        this.mContext = context;
        this.drawableDownLoader = drawableDownLoader;
        findView();
    }

    private void findView() {
        View mView = View.inflate(mContext, R.layout.shop_cart_edit_item, null);

        mCartList = (LinearLayout) mView.findViewById(R.id.listview_cardgoods);
        tvMarks = (TextView) mView.findViewById(R.id.tv_remarks);
        mAdapter = new CartEditListAdapter(mContext);
        addView(mView);
    }

    /**
     * The ode and eff values are turned into strings by concatenation before ToolUtils.changeRMB
     * formats them.
     */
    public void updateData(final OrderItem item) {
        ArrayList<ShopItem> list = item.list;
        String msg = mContext.getString(R.string.text_shopmerchant_plan_send)
                + item.sn + "\n"
                + mContext.getString(R.string.text_shopcart_freight_notify)
                + ToolUtils.changeRMB(item.ode+"")
                + mContext.getString(R.string.text_shopcart_price_qutote_enough)
                + ToolUtils.changeRMB(item.eff+"")
                + mContext.getString(R.string.text_shopcart_free_freight);
        tvMarks.setText(msg);
        // Runs on every call, so each update adds another Watch to GoodManage.watchManage.
        watchManage(item,tvMarks);
        // A null or empty item list clears mList and refreshes the adapter only if mList held
        // items, so a view that is already empty is left as is.
        if (list != null && list.size() > 0) {
            if (mList != null && mList.size() > 0) {
                mList.clear();
            }
            // Items whose bf is true are left out of the displayed list.
            for (ShopItem mBean : list) {
                if (!mBean.bf) {
                    mList.add(mBean);
                }
            }
            mAdapter.notifyDataSetChanged(mList,drawableDownLoader,mCartList);
        } else {
            if (mList != null && mList.size() > 0) {
                mList.clear();
                mAdapter.notifyDataSetChanged(mList,drawableDownLoader,mCartList);
            }
        }
    }

    /**
     * Registers the text view to be updated for the order's goods
     * @param tv
     */
    private void watchManage(OrderItem item,TextView tv){
        // The Watch holds the text view and the pid of every item in the order, including items
        // that updateData skips because of bf.
        Watch watch = new Watch();
        watch.setTv(tv);
        if(item!=null && item.list!=null && item.list.size()>0){
            for(ShopItem beam:item.list){
                watch.addPid(Long.valueOf(beam.pid));
            }
        }
        GoodManage.watchManage.add(watch);
    }
}
