/*
 * Shows one shop's part of the shopping cart. The constructor inflates shop_cart_item and hands
 * mList, several of its TextViews and the list container to a CartListAdapter. updateData then
 * fills prices, freight text, item count and the goods list from an OrderItem and keeps that item.
 * When the check button is clicked, it stores the shop id in SnowConstants and either opens
 * checkout or, when the total minus delivery is below the shop's minimum, shows a dialog leading
 * back to the shop. updateData must run before any click, since onClick reads the stored item.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.activity.cart.CheckContactActivity;
import com.belsanex.page.activity.cart.SendOrderActivity;
import com.belsanex.page.activity.shelf.ShopDisplayActivity;
import com.belsanex.page.adapter.CartListAdapter;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.struct.OrderItem;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 购物车界面
 * 
 * @ClassName: CartLayout
 */
public class CartLayout extends LinearLayout implements View.OnClickListener {

	private TextView mBuyCount, mCheckBtn;
	/** 商品总计 */
	private TextView tvSumPrice;
	private TextView tvPayFreight;

	private AsyncImageLoader drawableDownLoader;
	private CartListAdapter.RefreshListener mRefreshListener;
	private Context mContext;
	/**
	 * List owned by this layout and shared with mAdapter; updataUI refills it in place so the
	 * adapter keeps seeing the same object.
	 */
	private ArrayList<ShopItem> mList = new ArrayList<ShopItem>();
	private LinearLayout mCartList;
	private CartListAdapter mAdapter;
	private TextView tvFreight;
	private TextView tvMarks;

	/** 原价 */
	private TextView tvOriginal;
	
	/**
	 * Last item passed to updateData; onClick and goShopDisplayActivity read its shop id and name,
	 * so it is null until updateData runs.
	 */
	private OrderItem mOrderItem;
	
	/** 价格布局 */
	private LinearLayout ltPrice;

	/**
	 * Layout params for the inflated shop_cart_item view, filling the parent both ways.
	 */
	private LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	public CartLayout(Context context, AsyncImageLoader drawableDownLoader,
			CartListAdapter.RefreshListener refreshListener) {
		super(context);
		mContext = context;
		this.drawableDownLoader = drawableDownLoader;
		this.mRefreshListener = refreshListener;
		findView();
	}

	/**
	 * 更新UI
	 */
	public void updateData(OrderItem item) {
		mOrderItem = item;
		ArrayList<ShopItem> list;

		// Total minus delivery below efs marks an order under the shop's minimum: tp 3000, de 500
		// and efs 3000 give 2500 < 3000, so the check button gets the shape_btn2 style with black
		// text.
		if(item.tp - item.de < item.efs)
		{
			mCheckBtn.setBackgroundResource(R.drawable.shape_btn2);
			mCheckBtn.setPadding(10,10,10,10);
			mCheckBtn.setTextColor(mContext.getResources().getColor(R.color.black_color));
		}
		//设置商品topview
		mAdapter.setPostage(item.ode, item.eff);
		
		list = item.list;
		
		//优惠后的价格
		String sumPayPrice = ToolUtils.changeRMB(item.tp + "") + "";
		// changeRMB turns cents into yuan as a float, so tp 1250 shows as "12.5" followed by the
		// unit string.
		tvSumPrice.setText(sumPayPrice + mContext.getString(R.string.text_shopcart_price_unit));
		
		//运费
		String payFreight = ToolUtils.changeRMB(item.de + "") + "" +  mContext.getString(R.string.text_shopcart_price_unit);
		tvPayFreight.setText(payFreight);

		int favPrice = item.ppa+item.pa;
		// The struck-through original price rg shows only when ppa plus pa is positive; otherwise
		// the text is cleared.
		if(favPrice > 0){
			String payoriginal = mContext.getString(R.string.text_cost_price) +  ToolUtils.changeRMB(item.rg + "")  + mContext.getString(R.string.text_shopcart_price_unit);
			tvOriginal.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); 
			tvOriginal.setText(payoriginal);
		}else{
			tvOriginal.setText(null);
		}
		
		// Shop id 0 is treated as no goods: the freight line, check button and price block are
		// hidden and the no-goods text is shown.
		if (item.sid == 0) {
			tvMarks.setText(R.string.text_shopmerchant_nogood);
			tvFreight.setVisibility(View.GONE);
			mCheckBtn.setVisibility(View.GONE);
			ltPrice.setVisibility(View.GONE);
			
		} else {
			tvFreight.setVisibility(View.VISIBLE);
			mCheckBtn.setVisibility(View.VISIBLE);
			ltPrice.setVisibility(View.VISIBLE);
			
			String msg = mContext.getString(R.string.text_shopmerchant_plan_send) + item.sn;
			tvMarks.setText(msg);
			
			String mShopEnoughQuote = mContext.getString(R.string.text_shopcart_enough_quote);
			String mShopFreightString = mContext.getString(R.string.text_shopcart_freight_notify);
			String mPriceUnit = mContext.getString(R.string.text_shopcart_price_unit);
			String mShopFreeFreightString = mContext.getString(R.string.text_shopcart_free_freight);
			String mShopEnoughMoneySendString = mContext.getString(R.string.text_shopcart_enough_price_send);
			String mShopSendEnough = mContext.getString(R.string.text_shopcart_send_enough);
			String mShopFreeFreightAndSend = mContext.getString(R.string.text_shopcart_send_free);
			String freightMsg = "";
			// The freight text depends on efs and eff. With efs 0 and eff positive, it shows the
			// fee and the free-freight threshold. With efs 0 and eff at most 0, it shows the
			// free-delivery text. With efs positive and eff at most 0, it shows the fee and the
			// minimum order. With both positive, it shows the fee, the minimum and the
			// free-freight threshold.
			if(item.efs == 0 && item.eff > 0){
				freightMsg = mShopFreightString + ToolUtils.changeRMB(item.ode + "") + mPriceUnit +  mShopEnoughQuote+  ToolUtils.changeRMB(item.eff + "") + mShopFreeFreightString;
			}
			else if(item.efs == 0 && item.eff <= 0){
				freightMsg = mShopFreightString+ mShopFreeFreightAndSend;
			}
			else if(item.efs > 0 && item.eff <= 0){
				freightMsg = mShopFreightString + ToolUtils.changeRMB(item.ode + "") + mPriceUnit +  mShopEnoughQuote+ ToolUtils.changeRMB(item.efs + "") + mShopEnoughMoneySendString;
			}
			else if(item.efs > 0 && item.eff > 0){
				freightMsg = mShopFreightString + ToolUtils.changeRMB(item.ode + "") + mPriceUnit +  mShopEnoughQuote+ ToolUtils.changeRMB(item.efs + "") + mShopSendEnough+  ToolUtils.changeRMB(item.eff + "") + mShopFreeFreightString;
			}
			
			tvFreight.setText(freightMsg);

		}
		if(list != null && list.size() > 0){
			int num = 0;
			// The count shown is the sum of every item's qt, not the number of rows.
			for(ShopItem bean : list){
					num += bean.qt;
			}
				mBuyCount.setText(num+mContext.getString(R.string.text_shopcart_unit));
				
		}
		
		updataUI(list,item);
	}

	private void updataUI(ArrayList<ShopItem> list,OrderItem item) {
		AppLogger.e("PICTURE_DOWN", "CartLayout:list == " + (list == null ? 0 : list.size()));
		// A non-empty list replaces mList's contents before the adapter gets the shop id and is
		// told to refresh.
		if (list != null && list.size() > 0) {
			if (null != mList && mList.size() > 0) {
				mList.clear();
			}
			for (ShopItem mBean : list) {
				mList.add(mBean);
			}
			mAdapter.setOrderId(item.sid);
			mAdapter.notifyDataSetChanged(mList);
		} else {
			// For a null or empty list, the adapter is cleared and refreshed only when mList still
			// held items.
			if (null != mList && mList.size() > 0) {
				mList.clear();
			
			mAdapter.setOrderId(item.sid);
			mAdapter.notifyDataSetChanged(mList);
			}
		}
	}

	private void findView() {
		// Inflated without a parent and added below with parm; the adapter is given the count,
		// sum, original-price and freight TextViews along with the goods container.
		View mView = View.inflate(mContext, R.layout.shop_cart_item, null);
		/** 购物车数量 */
		mBuyCount = (TextView) mView.findViewById(R.id.tv_buy_count_content);
		tvSumPrice = (TextView) mView.findViewById(R.id.tv_sumprice);
		tvMarks = (TextView) mView.findViewById(R.id.tv_remarks);
		tvFreight = (TextView) mView.findViewById(R.id.tv_freight);
		tvPayFreight = (TextView) mView.findViewById(R.id.tv_pay_freight);
		
		tvOriginal = (TextView) mView.findViewById(R.id.tv_original);
		ltPrice = (LinearLayout) mView.findViewById(R.id.layout_price);
		
		mCheckBtn = (TextView) mView.findViewById(R.id.tv_check);
		mCheckBtn.setOnClickListener(this);
		mCartList = (LinearLayout) mView.findViewById(R.id.listview_cardgoods);
		mAdapter = new CartListAdapter(mContext, drawableDownLoader,
				mRefreshListener, mList, mBuyCount, tvSumPrice,tvOriginal,tvPayFreight,
				mCartList);
		addView(mView, parm);
	}
	
	private void goActiviy()
	{
		// Logged-in users go to SendOrderActivity; others go to CheckContactActivity.
		if (DataPreference.isLogin(mContext)) {
			// 已经登录
			AppLogger.v("SHOP_CART", "已经登录,进入提交订单页面！");
			mContext.startActivity(new Intent(mContext, SendOrderActivity.class));
		} else {
			// 未登录到联系人，地址填写界面
			AppLogger.v("SHOP_CART", "未登录，进入登陆页面！");
			mContext.startActivity(new Intent(mContext, CheckContactActivity.class));
		}
	}

	@Override
	public void onClick(View v) {

		// The shop id is written to the shared SnowConstants field before the branch, so it
		// changes even when the toast path is taken.
		SnowConstants.mCurrentPayShopId = mOrderItem.sid;
		if (0 == SnowConstants.mCurrentPayShopId) {
			ToolUtils.showToast(mContext, R.string.text_shopmerchant_nogood,
					false);
		} else {
			AppLogger.e("SHOP_CART",
					"SnowConstants.mCurrentPayShopId == "
							+ SnowConstants.mCurrentPayShopId);
			
			//如果达不到商家的起送价，则弹出提示
			if(mOrderItem.tp - mOrderItem.de < mOrderItem.efs)
			{
				//弹出提示，回到商家商品界面
				buyGoodNotEnoughNotifyDialog();
			}
			else
			{
				// Reached only when tp minus de is at least efs, the same minimum-order test
				// updateData uses for the button style.
				goActiviy();
			}
			
		}
	}
	
	/**
	 * 未达到起送价格提醒
	 */
	private void buyGoodNotEnoughNotifyDialog()
	{
		// Cancel only dismisses; the right button opens the shop's page first, then dismisses.
		final CustomizeDialog dialog = new CustomizeDialog(mContext, true);
		dialog.setTitleBolder();
		dialog.setTitle(mContext.getString(R.string.text_clearing_dialog_title));
		dialog.setMessage(mContext.getString(R.string.text_clearing_dialog_msg));
		dialog.setLeftButton(mContext.getResources().getString(R.string.btn_name_cancel), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setRightButton(mContext.getResources().getString(R.string.btn_name_go_shop), new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goShopDisplayActivity();
				dialog.dismiss();
			}
		});
		
		dialog.FullWithCostomizeShow();
	}
	
	private void goShopDisplayActivity(){
		// ShopDisplayActivity receives the shop as "shopId" and "shopName" extras taken from
		// mOrderItem.
		Intent intent = new Intent(mContext, ShopDisplayActivity.class);
		intent.putExtra("shopId", mOrderItem.sid);
		intent.putExtra("shopName", mOrderItem.sn);
		mContext.startActivity(intent);
	}
}
