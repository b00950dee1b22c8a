/*
 * Shows one order's details and lets the user act on it: cancel, leave a rating, send feedback,
 * reorder, or open an item. onCreate builds the views and one request package per action, then
 * starts the detail request. OnReceived fills the screen, and the order status code chooses which
 * action the operation button performs. The goods rows are then built, and their images are
 * fetched one at a time through the shared downLoadthread. Every request goes through
 * startLoading, which cancels whatever is still running, so only one HttpConnect is ever active.
 */
package com.belsanex.page.activity.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.activity.more.FeedbackActivity;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.BitMapPackage;
import com.belsanex.page.packages.order.OrderCancelPackage;
import com.belsanex.page.packages.order.OrderConfirmRecevingPackage;
import com.belsanex.page.packages.order.OrderDetailPackage;
import com.belsanex.page.packages.order.OrderReorderPackage;
import com.belsanex.page.packages.order.OrderShopRatingPackage;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DateUtils;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.ArrayList;

public class OrderDetailActivity extends AbsSubActivity implements OnClickListener {

	private CustomizeDialog cDlgRatingBar;
	private CustomizeDialog cDlgOutOfStock;
	private CustomizeDialog cDlgNotOutOfStock;
	private CustomizeDialog cDlgReorder;
	/**
	 * The single active connection, shared by the detail request, the image downloads and every
	 * order action; startLoading replaces it.
	 */
	private HttpConnect downLoadthread;
	private OrderDetailPackage orderDetailPakcage;
	private OrderCancelPackage orderCancelPackage;
	private OrderConfirmRecevingPackage orderConfirmPackage;
	private OrderShopRatingPackage orderShopRatingPackage;
	private OrderReorderPackage orderReorderPackage;
	/**
	 * Order id taken from the launching intent. It is 0 when the "orderId" extra is absent, and it
	 * is passed to every request package.
	 */
	private long orderId;
	private BitMapPackage bitmapPackage;

	private TextView tvTitleName;
	private TextView tvTitleLeft;
	private TextView tvTitleRight;

	private TextView tvOrderNumber;
	private TextView tvOrderDate;
	private TextView tvOrderTotalPrice;
	private TextView tvOrderStatus;
	private TextView tvOrderOpration;
	private TextView tvOrderStatusQuery;
	private TextView tvOrderHasSuggest;

	private TextView tvOrderShopName;
	private TextView tvOrderShopaddress;
	private TextView tvOrderShopTelephone;
	private RatingBar ratingBarShop;

	private TextView tvOrderContactName;
	private TextView tvOrderContactAddress;
	private TextView tvOrderContactMobile;
	private LinearLayout llGoodsList;

	private CustomizeDialog dlgConfirm;
	/**
	 * Gate for the image chain. stopConnet clears it, and both the chain steps and the image
	 * callback check it before going on.
	 */
	private boolean isLoadingImage = false;
	private Context mContext;
	/**
	 * Index in goodsList of the item whose image is being fetched next. It only moves forward
	 * during a chain and is reset to 0 by stopConnet.
	 */
	private int downId = 0;
	/**
	 * Set once the goods rows have been built. After that, startConnet resumes image downloads
	 * instead of reloading the details.
	 */
	private boolean haveFinish = false;
	/**
	 * Remembers whether the open confirm dialog is for confirming receipt (true) or cancelling
	 * (false). The dialog's confirm button reads it when clicked.
	 */
	private boolean isConfirmOrCancelOrder = true;

	private static final String TAG = OrderDetailActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		mContext = OrderDetailActivity.this;
		// Views are looked up before the packages are made and the load starts, because OnReceived
		// writes straight into these fields.
		orderId = getIntent().getLongExtra("orderId", 0);
		setContentView(R.layout.shop_order_detail);
		SnowConstants.isGoOrder = true;
		initTitleBar();
		initContentView();
		initPackage();
		startLoading(orderDetailPakcage, true);
	}

	/**
	 * Creates one package per server action, all tied to the same orderId. Each is later told
	 * apart in OnReceived by its packageId.
	 */
	private void initPackage() {
		orderDetailPakcage = new OrderDetailPackage(this, mContext);
		orderDetailPakcage.initData(orderId);

		orderCancelPackage = new OrderCancelPackage(this, mContext);
		orderCancelPackage.initData(orderId);

		orderConfirmPackage = new OrderConfirmRecevingPackage(this, mContext);
		orderConfirmPackage.initData(orderId);

		orderShopRatingPackage = new OrderShopRatingPackage(this, mContext);
		// The rating package starts with a value of 3. showRatingDlg re-initialises it with the
		// user's chosen rating before it is sent.
		orderShopRatingPackage.initData(orderId, 3);

		orderReorderPackage = new OrderReorderPackage(this, mContext);
		orderReorderPackage.initData(orderId);
	}

	private void initTitleBar() {
		tvTitleName = (TextView) this.findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.shop_title_name_order_detail);

		tvTitleLeft = (TextView) this.findViewById(R.id.tv_shop_left_btn);
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight = (TextView) this.findViewById(R.id.tv_shop_right_btn);
		// The reorder button stays hidden until OnReceived finds a status code that allows it (2,
		// 5, 6, 7, 8 or 10).
		tvTitleRight.setVisibility(View.INVISIBLE);
		tvTitleRight.setText(R.string.btn_name_reorders);

		tvTitleRight.setOnClickListener(this);
	}

	private void initContentView() {

		tvOrderNumber = (TextView) this.findViewById(R.id.tv_order_number_value);
		tvOrderDate = (TextView) this.findViewById(R.id.tv_order_date_value);
		tvOrderTotalPrice = (TextView) this.findViewById(R.id.tv_order_total_value);
		tvOrderStatus = (TextView) this.findViewById(R.id.tv_order_detail_status);
		tvOrderOpration = (TextView) this.findViewById(R.id.tv_order_detail_opration);
		// This listener is `this` at first, but OnReceived replaces it for most status codes. In
		// that case onClick's tv_order_detail_opration branch no longer runs.
		tvOrderOpration.setOnClickListener(this);
		tvOrderStatusQuery = (TextView) this.findViewById(R.id.tv_order_detail_status_query);
		tvOrderStatusQuery.setOnClickListener(this);
		
		tvOrderHasSuggest = (TextView) this.findViewById(R.id.tv_order_detail_have_suggest);
		tvOrderHasSuggest.setOnClickListener(this);
		
		tvOrderShopName = (TextView) this.findViewById(R.id.tv_order_shop_name);
		tvOrderShopaddress = (TextView) this.findViewById(R.id.tv_order_shop_address);
		tvOrderShopTelephone = (TextView) this.findViewById(R.id.tv_order_shop_tel_number);
		ratingBarShop = (RatingBar) this.findViewById(R.id.rb_shop_rating);

		tvOrderContactName = (TextView) this.findViewById(R.id.tv_order_detail_contact_name);
		tvOrderContactAddress = (TextView) this.findViewById(R.id.tv_order_detail_contact_address);
		tvOrderContactMobile = (TextView) this.findViewById(R.id.tv_order_detail_contact_mobile);

		llGoodsList = (LinearLayout) this.findViewById(R.id.ll_order_detail_goods_list);
	}

	@Override
	protected void onResume() {

		super.onResume();

	}

	@Override
	public void startConnet() {
		if (!haveFinish) {
			orderDetailPakcage.setPageTime(strPageTime(PageStatistics.ORDERDETAILACTIVITY, pageStatisticsTime));
			startLoading(orderDetailPakcage, true);
		} else {
			startDownHeadImage();
		}
	}

	/**
	 * Stopping first keeps at most one request running. Starting an action request therefore also
	 * cancels an image download that is in progress.
	 */
	private void startLoading(IOParser dataPackage, boolean isprogress) {

		stopLoading();

		downLoadthread = new HttpConnect(dataPackage, mContext);
		downLoadthread.setShowProgressDialog(isprogress);
		downLoadthread.start();
	}

	public void stopLoading() {
		if (downLoadthread != null) {
			downLoadthread.cancel();
		}
		downLoadthread = null;
	}

	@Override
	public void stopConnet() {
		isLoadingImage = false;
		downId = 0;
		stopLoading();
		super.stopConnet();
	}

	@Override
	public void OnReceived(int dataID) {
		super.OnReceived(dataID);

		if (dataID == orderDetailPakcage.packageId) {

			if (orderDetailPakcage.r == 0) {

				tvOrderNumber.setText(orderDetailPakcage.oid+"");
				tvOrderDate.setText(DateUtils.getDateByPattern(orderDetailPakcage.ts, "yyyy-MM-dd"));
				String price = ToolUtils.getStringGoodPrice(orderDetailPakcage.pr);
				String priceUnit = mContext.getResources().getString(R.string.order_goods_price_unit_mark);
				price = priceUnit + price;
				String discount = ToolUtils.getStringGoodPrice(orderDetailPakcage.pp + "");
				String freight = ToolUtils.getStringGoodPrice(orderDetailPakcage.fr);
				String frTitle = mContext.getResources().getString(R.string.order_freight_tv_title);
				String discountTitle = mContext.getResources().getString(R.string.order_detail_discount_title);
				freight = String.format(frTitle, freight);
				discount = String.format(discountTitle, discount);
				// With no discount, the first character of the formatted freight text is replaced
				// by "(" and the discount line is left out. Otherwise the discount and freight
				// texts are shown in full.
				if(orderDetailPakcage.pp == 0){
					tvOrderTotalPrice.setText(price + "\n(" + freight.substring(1));
				}else {
					tvOrderTotalPrice.setText(price + "\n" + discount + freight);
				}

				tvOrderStatus.setText(orderDetailPakcage.st);
				tvOrderOpration.setText(orderDetailPakcage.id+"");
				// The status code ost chooses the operation button. Codes 0, 1, 3 and 9 set it to
				// cancel, code 4 hides it, and codes 2, 8 and 10 set it to feedback. For codes 5
				// to 7, es decides the button. Unlisted codes keep the button's initial text and
				// listener.
				switch (orderDetailPakcage.ost) {
				case 0:
				case 1:
				case 3:
				case 9:
					String btnCancel = mContext.getResources().getString(R.string.order_status_msg_cancel);
					tvOrderOpration.setText(btnCancel);
					tvOrderOpration.setOnClickListener(cancelOrderListener);
					break;
				case 2:
					tvOrderOpration.setText(R.string.btn_name_have_suggest);
					tvTitleRight.setVisibility(View.VISIBLE);
					tvOrderOpration.setVisibility(View.VISIBLE);
					tvOrderOpration.setOnClickListener(giveAdviceListener);
					break;
				case 4:
					tvOrderOpration.setVisibility(View.GONE);
					break;
				case 5:
				case 6:
				case 7:
					tvTitleRight.setVisibility(View.VISIBLE);
					// When es is 1, only feedback is offered. Otherwise the main button opens the
					// rating dialog, and the secondary tvOrderHasSuggest button is shown for
					// feedback.
					if (orderDetailPakcage.es == 1) {
						tvOrderOpration.setText(R.string.btn_name_have_suggest);
						tvOrderOpration.setVisibility(View.VISIBLE);
						tvOrderOpration.setOnClickListener(giveAdviceListener);
					}else {
						tvOrderOpration.setText(R.string.order_status_tv_give_order_comment);
						tvOrderOpration.setOnClickListener(commentOrderListener);
						tvOrderHasSuggest.setVisibility(View.VISIBLE);
						tvOrderHasSuggest.setText(R.string.btn_name_have_suggest);
						tvOrderHasSuggest.setOnClickListener(giveAdviceListener);
					}
					break;
				case 8:
					tvOrderOpration.setText(R.string.btn_name_have_suggest);
					tvOrderOpration.setVisibility(View.VISIBLE);
					tvOrderOpration.setOnClickListener(giveAdviceListener);
					tvTitleRight.setVisibility(View.VISIBLE);
					break;
				case 10:
					tvOrderOpration.setText(R.string.btn_name_have_suggest);
					tvOrderOpration.setVisibility(View.VISIBLE);
					tvOrderOpration.setOnClickListener(giveAdviceListener);
					tvTitleRight.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
				tvOrderShopName.setText(ToolUtils.formatString(orderDetailPakcage.nm));
				tvOrderShopaddress.setText(ToolUtils.formatString(orderDetailPakcage.addr));
				tvOrderShopTelephone.setText(ToolUtils.formatString(orderDetailPakcage.tel));
				AppLogger.d(TAG, "orderDetailPakcage.lv = " + orderDetailPakcage.lv);
				ratingBarShop.setProgress(orderDetailPakcage.lv);

				tvOrderContactName.setText(ToolUtils.formatString(orderDetailPakcage.sn));
				tvOrderContactAddress.setText(ToolUtils.formatString(orderDetailPakcage.sa));
				tvOrderContactMobile.setText(ToolUtils.formatString(orderDetailPakcage.sm));

				// Earlier rows are cleared, so a repeated detail reply does not add duplicate
				// rows.
				if (llGoodsList != null && llGoodsList.getChildCount() > 0) {
					llGoodsList.removeAllViews();
				}

				if (orderDetailPakcage.goodsList != null && orderDetailPakcage.goodsList.size() > 0) {

					ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					// Gifts are moved to the end before the loop. That way the tag i, downId and
					// refreshGoodsHead all index the same reordered list.
					arrayGoodsList(orderDetailPakcage.goodsList);
					for (int i = 0; i < orderDetailPakcage.goodsList.size(); i++) {
						View goodsItemView = InflaterView(R.layout.shop_order_detail_list_item);
						// The tag holds the row's list index, which goodsDetailListener uses to
						// find the item that was tapped.
						goodsItemView.setTag(i);
						goodsItemView.setOnClickListener(goodsDetailListener);

						ShopItem shopItem = orderDetailPakcage.goodsList.get(i);
						ImageView ivGoodsArrow = (ImageView) goodsItemView.findViewById(R.id.iv_order_goods_detail_arrow);
						ImageView ivGoodsIcon = (ImageView) goodsItemView.findViewById(R.id.iv_order_detail_goods_icon);
						ivGoodsIcon.setBackgroundResource(R.drawable.bg_listview_item);
						TextView tvGoodsName = (TextView) goodsItemView.findViewById(R.id.tv_order_detail_goods_name);
						tvGoodsName.setText(shopItem.pn);
						TextView tvGoodsFormat = (TextView) goodsItemView.findViewById(R.id.tv_order_detail_goods_format);
						tvGoodsFormat.setText(shopItem.sc);

						TextView tvGoodsGift = (TextView) goodsItemView.findViewById(R.id.tv_order_detail_goods_gifts);

						TextView tvGoodsCount = (TextView) goodsItemView.findViewById(R.id.tv_order_detail_goods_number);
						tvGoodsCount.setText(shopItem.qt+"");
						TextView tvGoodsPrice = (TextView) goodsItemView.findViewById(R.id.tv_order_detail_goods_price);
						String goodPrice = ToolUtils.getStringGoodPrice(shopItem.pr);

						// A gift (bf) shows a zero price and the gift label. Its arrow is hidden
						// because goodsDetailListener will not open a gift.
						if(shopItem.bf){
							goodPrice = "0.00";
							ivGoodsArrow.setVisibility(View.GONE);
							tvGoodsGift.setVisibility(View.VISIBLE);
						}
						goodPrice = mContext.getResources().getString(R.string.order_goods_price_unit_mark) + goodPrice;
						tvGoodsPrice.setText(goodPrice);
						llGoodsList.addView(goodsItemView);
						// A divider follows every row except the last. So row i sits at child
						// index 2i, which refreshGoodsHead relies on.
						if (i < orderDetailPakcage.goodsList.size() - 1) {
							ImageView ivDevideLine = new ImageView(this);
							ivDevideLine.setImageResource(R.drawable.devide_line_point);
							llGoodsList.addView(ivDevideLine, lineParams);
						}
					}
					// The image chain only starts when at least one goods row was built. With an
					// empty list, haveFinish stays false.
					haveFinish = true;
					startDownHeadImage();
				}

			} else {
				ToolUtils.showToast(mContext, orderDetailPakcage.msg, false);
			}
		} else if (dataID == orderConfirmPackage.packageId) {
			if (orderConfirmPackage.r == 0) {
				ToolUtils.showToast(mContext, orderConfirmPackage.msg, false);
				// A successful confirm-receipt or cancel reply closes this screen.
				goback();
			} else {
				ToolUtils.showToast(mContext, orderConfirmPackage.msg, false);
			}
		} else if (dataID == orderShopRatingPackage.packageId) {
			if (orderShopRatingPackage.r == 0) {
				ToolUtils.showToast(mContext, orderShopRatingPackage.msg, false);
				// After a successful rating, the status text is updated and the operation button
				// is hidden, so the order cannot be rated twice from this screen.
				tvOrderStatus.setText(R.string.order_status_msg_user_has_comment);
				tvOrderOpration.setVisibility(View.GONE);
			} else {
				ToolUtils.showToast(mContext, orderShopRatingPackage.msg, false);
			}
		} else if (dataID == orderCancelPackage.packageId) {
			if (orderCancelPackage.r == 0) {
				ToolUtils.showToast(mContext, orderCancelPackage.msg, false);
				goback();
			} else {
				ToolUtils.showToast(mContext, orderCancelPackage.msg, false);
			}
		} else if (dataID == orderReorderPackage.packageId) {
			if (orderReorderPackage.r == 0) {
				ToolUtils.showToast(mContext, orderReorderPackage.msg, false);
				// A successful reorder reply opens the cart tab.
				goCart();
			} else {
				ToolUtils.showToast(mContext, orderReorderPackage.msg, false);
			}
		}
	}

	/**
	 * Moves every gift item to the end of the list in place and keeps the relative order of both
	 * groups. Example: [A, G1, B, G2] becomes [A, B, G1, G2].
	 */
	private void arrayGoodsList(ArrayList<ShopItem> goodsList) {
		if (goodsList == null || goodsList.size() == 0) {
			return;
		}
		ArrayList<ShopItem> gifts = new ArrayList<ShopItem>();
		for (int i = 0; i < goodsList.size(); i++) {
			ShopItem shopItem = goodsList.get(i);
			if (shopItem.bf) {// 赠品
				gifts.add(shopItem);
				goodsList.remove(i);
				// Step back after the removal so the element that shifted into slot i is not
				// skipped.
				i--;
			}
		}
		if (gifts != null && gifts.size() > 0) { // 排列赠品到最底部
			for (int i = 0; i < gifts.size(); i++) {
				goodsList.add(gifts.get(i));
			}
		}
	}

	private void goCart(){
		Intent intent = new Intent(OrderDetailActivity.this, MainActivityGroup.class);
		// With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MainActivityGroup
		// instance are closed instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("shopTabTag", MainActivityGroup.INDEX_TAB_TAG_CART);
		startActivity(intent);
	}
	
	/**
	 * Entry point of the sequential image chain. It continues only while downId is within the
	 * list.
	 */
	private void startDownHeadImage() {

		isLoadingImage = true;

		if (orderDetailPakcage.goodsList != null && orderDetailPakcage.goodsList.size() > 0) {
			int size = orderDetailPakcage.goodsList.size();
			if (downId < size && isLoadingImage) {
				downOneHeadImage();
			}
		}
	}

	/**
	 * Fetches the image of the item at downId. Items with no purl are skipped by advancing downId
	 * and recursing. Otherwise the BitMapPackage request is started, and headReceive moves the
	 * chain on when it replies.
	 */
	private void downOneHeadImage() {
		ShopItem goods = orderDetailPakcage.goodsList.get(downId);
		if (goods.purl == null || goods.purl.length() == 0) {
			downId++;
			if (downId >= orderDetailPakcage.goodsList.size()) {
				return;
			}
			if (isLoadingImage) {
				startDownHeadImage();
			}
		} else {
			// The callback and bitmapPackage are created once and reused for every image. Each new
			// request only changes the image address.
			if (headReceive == null) {
				headReceive = new IOReceive() {
					@Override
					public void OnReceived(int dataID) {

						// The chain advances only for the bitmap reply and only while loading is
						// allowed. The size check guards downId against a list shorter than
						// expected.
						if (dataID == bitmapPackage.packageId && isLoadingImage) {
							if (orderDetailPakcage.goodsList.size() > downId) {
								refreshGoodsHead(downId, bitmapPackage.image);
								downId++;
								if (downId >= orderDetailPakcage.goodsList.size()) {
									return;
								}
								if (isLoadingImage) {
									startDownHeadImage();
								}
							}

						}
					}
				};
			}

			if (bitmapPackage == null) {
				bitmapPackage = new BitMapPackage(headReceive);
			}
			bitmapPackage.setPageTime(strPageTime(PageStatistics.ORDERDETAILACTIVITY, pageStatisticsTime));
			bitmapPackage.setImageAddress(goods.purl, mContext);
			startLoading(bitmapPackage, false);
		}
	}

	/**
	 * Maps a goods index to its row view, skipping the dividers: index 2 reads child 4. A null
	 * bitmap leaves the row's default background.
	 */
	private void refreshGoodsHead(int index, Bitmap bitMap) {

		View convertView;
		if (index == 0) {
			convertView = llGoodsList.getChildAt(index);
		} else {
			convertView = llGoodsList.getChildAt(index * 2);
		}
		ImageView image = (ImageView)convertView.findViewById(R.id.iv_order_detail_goods_icon);
		if (bitMap != null) {
			image.setImageBitmap(bitMap);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			goback();
			break;
		case R.id.tv_shop_right_btn:
			showReOrderDlg();
			break;
		case R.id.tv_order_detail_status_query:
			goOrderProgressMsg(orderId);
			break;
		case R.id.tv_order_detail_opration:
			if(orderDetailPakcage == null){
				return;
			}
			// This branch is reached only while the operation button still uses this listener. It
			// acts only when es is 0.
			if(orderDetailPakcage.es == 0){
				shopRatingAction();
			}
			break;			
		default:
			break;
		}
	}

	/**
	 * Returns false as soon as one non-gift item has st equal to 1. It returns true when no such
	 * item exists, including for a null or empty list.
	 */
	private boolean isAllGoodsOutOfStock(){
		if (orderDetailPakcage.goodsList == null || orderDetailPakcage.goodsList.size() == 0) {
			return true;
		}
		for (ShopItem shopItem : orderDetailPakcage.goodsList) {
			if (!shopItem.bf && shopItem.st == 1) {//有一件商品没有缺货
				return false;
			}
		}
		return true;
	}
	private void shopRatingAction(){
		
	}
	private void reOrderAction(){
		orderReorderPackage.setPageTime(strPageTime(PageStatistics.ORDERDETAILACTIVITY, pageStatisticsTime));
		startLoading(orderReorderPackage, true);
	}
	/**
	 * The confirm and cancel buttons both dismiss the dialog and null the field, so each call
	 * builds a fresh dialog. Confirm then sends the reorder request.
	 */
	private void showReOrderDlg(){
		if (cDlgReorder == null) {
			cDlgReorder = new CustomizeDialog(this, true);
		}
		TextView tvMsg = new TextView(mContext);
		tvMsg.setText(R.string.dlg_msg_reorder_goods);
		tvMsg.setTextSize(18);
		tvMsg.setPadding(20, 10, 20, 10);
		cDlgReorder.setCustomView(tvMsg);
		cDlgReorder.setTitle(mContext.getResources().getString(R.string.custom_dialog_title));

		String confirm = mContext.getResources().getString(R.string.btn_name_confirm);
		cDlgReorder.setRightButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlgReorder.dismiss();
                cDlgReorder = null;
                reOrderAction();
            }
        });

		String cancel = mContext.getResources().getString(R.string.btn_name_cancel);
		cDlgReorder.setLeftButton(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlgReorder.dismiss();
                cDlgReorder = null;
            }
        });
		cDlgReorder.show();
	}
	
	private void showOutOfStockDlg(){
		
		if (cDlgOutOfStock == null) {
			cDlgOutOfStock = new CustomizeDialog(this, true);
		}
		TextView tvMsg = new TextView(mContext);
		tvMsg.setPadding(10, 10, 10, 10);
		tvMsg.setText(R.string.dlg_msg_reorder_goods_no);
		cDlgOutOfStock.setCustomView(tvMsg);
		cDlgOutOfStock.setTitle(mContext.getResources().getString(R.string.custom_dialog_title));

		String know = mContext.getResources().getString(R.string.btn_name_know);
		cDlgOutOfStock.setCenterButton(know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlgOutOfStock.dismiss();
                cDlgOutOfStock = null;
            }
        });

		cDlgOutOfStock.show();
	}

	private void showNotOutOfStockDlg(){
		if (cDlgNotOutOfStock == null) {
			cDlgNotOutOfStock = new CustomizeDialog(this, true);
		}
		TextView tvMsg = new TextView(mContext);
		tvMsg.setText(R.string.dlg_msg_reorder_goods);
		cDlgNotOutOfStock.setCustomView(tvMsg);
		cDlgNotOutOfStock.setTitle(mContext.getResources().getString(R.string.custom_dialog_title));

		String confirm = mContext.getResources().getString(R.string.btn_name_confirm);
		cDlgNotOutOfStock.setRightButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlgNotOutOfStock.dismiss();
                cDlgNotOutOfStock = null;
                reOrderAction();
            }
        });

		String cancel = mContext.getResources().getString(R.string.btn_name_cancel);
		cDlgNotOutOfStock.setLeftButton(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlgNotOutOfStock.dismiss();
                cDlgNotOutOfStock = null;
            }
        });
		cDlgNotOutOfStock.show();
	}

	/**
	 * Builds the rating dialog each time it opens. The confirm button reads the bar's rating
	 * truncated to an int and refuses 0 with a toast.
	 */
	private void showRatingDlg() {
		if (cDlgRatingBar == null) {
			cDlgRatingBar = new CustomizeDialog(this, true);
		}
		View view = InflaterView(R.layout.order_list_ratingbar_dlg);
		rbOrderDetail = (RatingBar) view.findViewById(R.id.rb_order_list_dlg);
		rbOrderDetail.setOnRatingBarChangeListener(ratingListener);
		cDlgRatingBar.setCustomView(view);
		cDlgRatingBar.setTitle(mContext.getResources().getString(R.string.order_dlg_ratingbar_title));

		String confirm = mContext.getResources().getString(R.string.btn_name_confirm);
		cDlgRatingBar.setRightButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ratingLv = (int) rbOrderDetail.getRating();
                if (ratingLv == 0) {
                    ToolUtils.showToast(mContext, R.string.toast_order_rating_is_not_null, false);
                } else {
                    cDlgRatingBar.dismiss();
                    cDlgRatingBar = null;
                    // The package is re-initialised with its own stored id and the chosen rating
                    // before the request starts.
                    orderShopRatingPackage.initData(orderShopRatingPackage.id, ratingLv);
                    orderShopRatingPackage.setPageTime(strPageTime(PageStatistics.ORDERDETAILACTIVITY, pageStatisticsTime));
                    startLoading(orderShopRatingPackage, true);
                }
            }
        });

		String cancel = mContext.getResources().getString(R.string.btn_name_cancel);
		cDlgRatingBar.setLeftButton(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cDlgRatingBar.dismiss();
                cDlgRatingBar = null;
            }
        });
		cDlgRatingBar.show();
	}


	private OnRatingBarChangeListener ratingListener = new OnRatingBarChangeListener() {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		}
	};

	/**
	 * 该订单产品详情
	 */
	private OnClickListener goodsDetailListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag set in OnReceived is an Integer. Its text is parsed back into the list
			// index.
			int goodsIndex = ToolUtils.stringToInt(v.getTag().toString());
			ShopItem shopItem = orderDetailPakcage.goodsList.get(goodsIndex);
			if(!shopItem.bf){//赠品不能点击查看详情
				goGoodsDetail(goodsIndex);
			}

		}
	};
	
	/**
	 * The item's product, shelf and ssid values are passed on. The detail screen only opens when
	 * pid is positive.
	 */
	private void goGoodsDetail(int goodsIndex){
		if (orderDetailPakcage.goodsList != null&&orderDetailPakcage.goodsList.size() > 0) {
			ShopItem item = orderDetailPakcage.goodsList.get(goodsIndex);
			if (item == null) {
				return;
			}
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("isFromOrderDetail", true);
			intent.putExtra("goodsId", item.pid);
			intent.putExtra("ssid", item.ssid);
			intent.putExtra("good_shelf_id", item.spid);
			if(item.pid > 0){
				startActivity(intent);
			}
		}
	}
	/**
	 * 订单评价事件
	 */
	private OnClickListener commentOrderListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			showRatingDlg();
		}
	};

	private void goFeedBack() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		intent.putExtra("orderNumber", orderDetailPakcage.oid);
		startActivity(intent);
	}

	private void goOrderProgressMsg(long orderId) {
		Intent intent = new Intent(this, OrderProgressMsgActivity.class);
		intent.putExtra("orderId", orderId);
		intent.putExtra("orderNumber", orderDetailPakcage.oid);
		intent.putExtra("orderStatusDescription", orderDetailPakcage.st);
		intent.putExtra("orderStatusId", orderDetailPakcage.ost);
		startActivity(intent);
	}

	/**
	 * 取消订单事件
	 */
	private OnClickListener cancelOrderListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			isConfirmOrCancelOrder = false;
			showConfirmDlg(isConfirmOrCancelOrder);
		}
	};

	/**
	 * 加入意见反馈
	 */
	private OnClickListener giveAdviceListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			goFeedBack();
		}
	};

	/**
	 * The mode is stored in isConfirmOrCancelOrder, which picks the title and message and is read
	 * again when confirm is clicked. That sends either the receipt confirmation or the cancel
	 * request.
	 */
	private void showConfirmDlg(boolean isConfirm) {
		if (dlgConfirm == null) {
			dlgConfirm = new CustomizeDialog(OrderDetailActivity.this, true);
		}

		isConfirmOrCancelOrder = isConfirm; // 客户确定
		String dlgTitle;
		String dlgMsg;

		if (isConfirmOrCancelOrder) {
			dlgTitle = mContext.getResources().getString(R.string.order_dlg_confirm_title);
			dlgMsg = mContext.getResources().getString(R.string.order_dlg_confirm_msg);
		} else {
			dlgTitle = mContext.getResources().getString(R.string.order_dlg_cancel_title);
			dlgMsg = mContext.getResources().getString(R.string.order_dlg_cancel_msg);
		}

		dlgConfirm.setTitle(dlgTitle);
		dlgConfirm.setMessage(dlgMsg);

		String confirm = mContext.getResources().getString(R.string.btn_name_confirm);
		dlgConfirm.setRightButton(confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgConfirm.dismiss();
                dlgConfirm = null;
                if (isConfirmOrCancelOrder) {
                    startConnet(orderConfirmPackage, true);
                } else {
                    startConnet(orderCancelPackage, true);
                }
            }
        });

		String cancel = mContext.getResources().getString(R.string.btn_name_cancel);
		dlgConfirm.setLeftButton(cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlgConfirm.dismiss();
                dlgConfirm = null;
            }
        });
		dlgConfirm.show();
	}

	/**
	 * Image-reply callback shared by every image request. It is created on first use in
	 * downOneHeadImage.
	 */
	private IOReceive headReceive;
	/**
	 * The bar in the currently open rating dialog. The dialog's confirm button reads its rating.
	 */
	private RatingBar rbOrderDetail;

}
