/*
 * Shows the cart order-confirmation screen. When the user is logged in and the static isRemsum
 * flag is set, onResume sends a CartPayPackage request for SnowConstants.mCurrentPayShopId and the
 * stored contact area. OnReceived tells the pay reply and the order-submit reply apart by
 * packageId. A successful pay reply clears the local cart tables, caches the receiver address in
 * DataPreference, and fills the receiver views, product list and price totals. The send button is
 * only accepted after that success and with all receiver fields filled; it submits an
 * OrderSubmitPackage directly, or first shows a transfer dialog when mtp exceeds tp. Blank contact
 * data or an unverified phone opens the edit-contact or bind-phone screens instead.
 */
package com.belsanex.page.activity.cart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.adapter.SendOrderAdapter;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.db.ShopCartInfo;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.packages.cart.CartPayPackage;
import com.belsanex.page.packages.order.OrderSubmitPackage;
import com.belsanex.page.struct.ProductInfo;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;
import com.belsanex.page.view.NoSlideListView;

import java.util.ArrayList;

public class SendOrderActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Compared with requestCode in onActivityResult; only results carrying 0 reload the receiver
	 * fields from DataPreference.
	 */
	private static final int REQUEST_CODE = 0x00;
	/**
	 * Public and static so other screens can set it; onResume clears it before sending one pay
	 * request, so later resumes send nothing until it is set true again.
	 */
	public static boolean isRemsum = true;
	/**
	 * While true, a pay reply whose bvf is false opens the bind-phone screen; both back paths set
	 * it to true again.
	 */
	public static boolean isPassPhoneBind = true;

	private TextView tvTitleName;
	private TextView tvBack; // 返回按钮
	private TextView tvGoodNum;// 商品数量
	private NoSlideListView mCartList;
	/**
	 * The same instance is handed to mAdapter in findView, so updataList must refill this list
	 * rather than replace it for the adapter to see new rows.
	 */
	private ArrayList<ProductInfo> mList = new ArrayList<ProductInfo>();
	private TextView tvContactName;// 收货人姓名
	private TextView tvContactPhoneNum;// 联系电话
	private TextView tvContactAddress; // 联系地址
	private TextView tvEdit;// 编辑地址
	private TextView tvBuyCount;// 已享受商品数量
	private TextView tvSumPrice;// 商品总价
	private TextView tvGoodsFav;// 商品优惠
	private TextView tvFreight;// 运费
	private TextView tvMustPay;// 必需支付
	private TextView tvSendOrder;// 确认订单

	private CartPayPackage mCartPayPackage;
	private OrderSubmitPackage mOrderSubmitPackage;

	private SendOrderAdapter mAdapter;

	private double mSumPrice;
	private int mSumNum;

	/**
	 * These receiver strings are what OrderSubmitPackage.init sends; they come from
	 * DataPreference, not from the text shown in the views.
	 */
	private String receiveAreaAddress;

	private String receiveAreaTel;

	private String receiverName;

	private String receiveAreaName;
	
	private ShopCartLocalData shopCartDB;
	private boolean isPerfect;

	private Context mContext = this;
	/**
	 * Becomes true only on a pay reply with r "0"; payAndupLoadLocalData resets it, and while it
	 * is false the send button only shows the pay-fail toast.
	 */
	private boolean isPaySucceed = false;
	/**
	 * Address id sent with the pay request and handed to the address-history screen; replaced by
	 * the reply's caid on success.
	 */
	private long aid = 0;

	private TextView tvAgreeTransfer;
	private TextView tvNotAgreeTransfer;
	private TextView tvTransferTips;
	
	/**
	 * Created lazily and reused by showConfirmDlg; submitConfirmOrder dismisses and drops it
	 * before submitting.
	 */
	private CustomizeDialog dlgConfirm;
	
	private boolean isAutoRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_send_order);
		
		// Defaults to false when the launching intent carries no such extra.
		isAutoRegister = getIntent().getBooleanExtra("isAutoRegister", false);
		
		shopCartDB = ShopCartLocalData.getInstance(mContext);

		// Must run in onCreate, before onResume, because updataList, getContactIsPerfect and
		// paySucceedResult all read these views.
		findView();
	}

	/**
	 * 联系人是否设置，未设置时跳转到编辑联系人界面
	 */
	private void isNeedInputAddressInfo() {
		if (!getContactIsPerfect()) { // 信息为空
			ToolUtils.showToast(mContext, R.string.toast_input_info, false);
			goEditContactActivity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Without a login the screen leaves through onBack, which also stops any running request,
		// so no pay request is sent.
		if(!DataPreference.isLogin(mContext)) {
			ToolUtils.showToast(mContext, R.string.toast_have_no_login_noin_order, false);
			onBack();
		} else {
			if (isRemsum) {
				// Cleared before requesting so that coming back from the edit-contact or
				// bind-phone screens does not repeat the pay request.
				isRemsum = false;
				payAndupLoadLocalData();
			}
		}
	}

	private void payAndupLoadLocalData() {
		isPaySucceed = false;
		long shopid = SnowConstants.mCurrentPayShopId;
		long hid = DataPreference.getContactAreaId(mContext);

		// A zero shop id or zero area id skips the request, leaving isPaySucceed false.
		if (shopid != 0 && hid != 0) {
			doPay(shopid, hid);
		}
	}

	private void doPay(long shopid, long hid) {
		mCartPayPackage = new CartPayPackage(this, mContext);
		AppLogger.e("ADDRESS_EFFECT",
				" doPay ==  " + DataPreference.isAddressEffect(mContext));
		// 是否填写过联系人时，添加此参数
		if (DataPreference.isAddressEffect(mContext)) {
			aid = DataPreference.getAcceptAddressId(mContext);
		} else {
			aid = 0;
		}

		mCartPayPackage.init(shopid, hid, aid, null);
		mCartPayPackage.setPageTime(strPageTime(PageStatistics.SENDORDERACTIVITY,
				pageStatisticsTime));
		// The reply is delivered to OnReceived and recognised there by mCartPayPackage.packageId.
		startConnet(mCartPayPackage, true);
	}
	
	private void updataList(final CartPayPackage cartPayPackage) {
		ArrayList<ProductInfo> pdList = cartPayPackage.pl;
		// An empty or missing product list returns early, leaving the old rows and every price
		// label unchanged.
		if (pdList == null || pdList.size() <= 0) {
			return;
		}
		if (mList != null && mList.size() > 0) {
			mList.clear();
		}
		for (ProductInfo bean : pdList) {
			mList.add(bean);
		}

		tvGoodNum.setText("" + cartPayPackage.pcn);
		String sumPriceString = ""
				+ ToolUtils.changeRMB(cartPayPackage.rg + "");// 商品总价
		tvSumPrice.setText("￥" + sumPriceString);
		String sumFreightString = ""
				+ ToolUtils.changeRMB(cartPayPackage.de + "");// 总运费
		tvFreight.setText("￥" + sumFreightString);
		// The discount shown is the sum of ppa and pa; for example ppa 5.0 and pa 3.0 pass "8.0"
		// to changeRMB.
		String favString = ""
				+ ToolUtils.changeRMB((cartPayPackage.ppa + cartPayPackage.pa)
						+ "");// 商品总优惠
		tvGoodsFav.setText("￥" + favString);
		String mustPayString = ""
				+ ToolUtils.changeRMB(cartPayPackage.tp + "");// 总需支付
		tvMustPay.setText("￥" + mustPayString);
		
		// Called after mList is refilled, so the adapter redraws from the shared list.
		mAdapter.notifyDataSetChanged();
	}

	private void findView() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(mContext.getResources().getString(
				R.string.text_confirm_order_title));
		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
		tvGoodNum = (TextView) findViewById(R.id.tv_buy_count_content);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvContactPhoneNum = (TextView) findViewById(R.id.tv_contact_phone_num);
		tvContactAddress = (TextView) findViewById(R.id.tv_contact_address);
		tvEdit = (TextView) findViewById(R.id.tv_contact_edit);
		tvEdit.setOnClickListener(this);
		tvBuyCount = (TextView) findViewById(R.id.tv_buy_count_content);
		tvSumPrice = (TextView) findViewById(R.id.tv_sum);
		tvGoodsFav = (TextView) findViewById(R.id.tv_goodsfav);
		tvFreight = (TextView) findViewById(R.id.tv_freight);
		tvMustPay = (TextView) findViewById(R.id.tv_must_pay);
		tvSendOrder = (TextView) findViewById(R.id.tv_send_order);
		tvSendOrder.setOnClickListener(this);
		mCartList = (NoSlideListView) findViewById(R.id.listview_cardgoods);
		mAdapter = new SendOrderAdapter(mContext, mList);
		mCartList.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both transfer ids belong to the dialog view built in showConfirmDlg, which registers
		// this activity as their click listener.
		case R.id.tv_agree_transfer:
			submitConfirmOrder(true);
			break;
		case R.id.tv_not_agree_transfer:
			submitConfirmOrder(false);
			break;			
		case R.id.tv_contact_edit:
			goCartHistroyAddressActivity();
			break;
		case R.id.tv_send_order:
			if(!isPaySucceed) {
				ToolUtils.showToast(mContext,R.string.toast_pay_fail, false);
				break;
			}
			if(getContactIsPerfect()) {
				if(mCartPayPackage != null) {
					// 判断是否需超额
					if (mCartPayPackage.mtp <= mCartPayPackage.tp) {
						submitOrder();
					} else {
						showConfirmDlg();
					}
				}
			} else {
				ToolUtils.showToast(mContext, R.string.toast_input_info, false);
			}
			break;
		case R.id.tv_shop_left_btn:
			// Resets the bind-phone flag so the next pay reply with bvf false opens the bind
			// screen again.
			isPassPhoneBind = true;
			finish();
			break;
		default:
			break;
		}
	}
	
	private void goCartHistroyAddressActivity() {
		Intent i = new Intent(mContext, CartHistroyAddressActivity.class);
		// Passes the address id of the current pay request so the history screen can know the
		// previous choice.
		i.putExtra("cart_order_aid", aid); // 上一个地址的id
		startActivity(i);
	}	
	
	private void submitConfirmOrder(boolean isAgreeTransfer) {
		/**
		 * 1 判断信息是否OK !getContactIsPerfect() 2 判断是否绑定手机号码
		 * !mCartPayPackage.bvf 3 可以提交订单了 mOrderSubmitPackage != null
		 */
		if (!getContactIsPerfect()) { // 信息为空
			ToolUtils.showToast(mContext, R.string.toast_input_info, false);
			goEditContactActivity();
		} else if (!mCartPayPackage.bvf) { // 绑定手机号码未通过，解决跳转到绑定手机号页面
			ToolUtils
					.showToast(mContext, R.string.toast_phonenum_no_bind, false);
			bindPhoneNum();
		} else { // 可以提交订单
			// The transfer dialog is closed before the request starts, so a second tap cannot
			// reach this method from the dialog.
			if(dlgConfirm != null && dlgConfirm.isShowing()) {
				dlgConfirm.dismiss();
				dlgConfirm = null;				
			}
			
			mOrderSubmitPackage = new OrderSubmitPackage(this, mContext);
			// This local aid shadows the field and is read from DataPreference, where
			// cacheContractInfo stored the reply's caid.
			long aid = DataPreference.getAcceptAddressId(mContext);
			// Agreeing sends mtp with type 1; declining sends tp plus de with type 2, for example
			// tp 100 and de 10 give 110.
			if(isAgreeTransfer) {
				mOrderSubmitPackage.init(SnowConstants.mCurrentPayShopId, aid,
						receiverName, receiveAreaTel, receiveAreaAddress, DataPreference
								.getContactAreaId(mContext), mCartPayPackage.mtp,1);
			} else {
				mOrderSubmitPackage.init(SnowConstants.mCurrentPayShopId, aid,
						receiverName, receiveAreaTel, receiveAreaAddress, DataPreference
								.getContactAreaId(mContext), mCartPayPackage.tp
								+ mCartPayPackage.de,2);
			}
			
			mOrderSubmitPackage.setPageTime(strPageTime(PageStatistics.SENDORDERACTIVITY,
					pageStatisticsTime));
			startConnet(mOrderSubmitPackage, true);			
		}
	}

	/**
	 * 判断联系人是否OK
	 */
	private Boolean getContactIsPerfect() {
		// Judges the text shown in the three views, not the cached preferences: name, then phone,
		// then address must each be non-empty after trimming, so whitespace alone counts as empty.
		Boolean isPerfect = false;
		String contactName = tvContactName.getText().toString().trim();
		if (contactName == null || contactName.equals("")
				|| contactName.length() == 0) {
			isPerfect = false;
		} else {
			String contactPhoneNum = tvContactPhoneNum.getText()
					.toString().trim();
			if (contactPhoneNum == null
					|| contactPhoneNum.equals("")
					|| contactPhoneNum.length() == 0) {
				isPerfect = false;
			} else {
				String contactAddress = tvContactAddress.getText()
						.toString().trim();
				if (contactAddress == null
						|| contactAddress.equals("")
						|| contactAddress.length() == 0) {
					isPerfect = false;
				} else {
					isPerfect = true;
				}
			}
		}
		return isPerfect;
	}

	private void submitOrder() {
		/**
		 * 1 判断信息是否OK !getContactIsPerfect() 2 判断是否绑定手机号码 !mCartPayPackage.bvf 3
		 * 可以提交订单了 mOrderSubmitPackage != null
		 */
		if (!getContactIsPerfect()) { // 信息为空
			ToolUtils.showToast(mContext, R.string.toast_input_info, false);
			goEditContactActivity();
		} else if (!mCartPayPackage.bvf) { // 绑定手机号码未通过，解决跳转到绑定手机号页面
			ToolUtils
					.showToast(mContext, R.string.toast_phonenum_no_bind, false);
			bindPhoneNum();
		} else { // 可以提交订单
			mOrderSubmitPackage = new OrderSubmitPackage(this, mContext);
			long aid = DataPreference.getAcceptAddressId(mContext);
			// The direct path sends tp plus de with type 0, the same amount as a declined transfer
			// but a different type.
			mOrderSubmitPackage.init(SnowConstants.mCurrentPayShopId, aid,
					receiverName, receiveAreaTel, receiveAreaAddress, DataPreference
							.getContactAreaId(mContext), mCartPayPackage.tp
							+ mCartPayPackage.de,0);
			mOrderSubmitPackage.setPageTime(strPageTime(PageStatistics.SENDORDERACTIVITY,
					pageStatisticsTime));
			startConnet(mOrderSubmitPackage, true);
		}
	}

	/**
	 * 进入手机号码绑定界面
	 */
	private void bindPhoneNum() {
		Intent intent = new Intent(mContext, BindPhoneNumActivity.class);
		// Marks the bind screen as opened from the payment flow.
		intent.putExtra("is_pay", true);
		startActivity(intent);
	}

	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);

		// A pay reply whose r is null skips this branch and is then checked against the submit
		// package id.
		if (mCartPayPackage.packageId == dataId && mCartPayPackage.r != null) {
			if (mCartPayPackage.r.equals("0")) { // 查询到商品并且 |r = 0|; |msg = 提示信息或为空|
				isPaySucceed = true;
				// The aid field is taken from caid here, so a later address-history visit passes
				// the address the server returned.
				aid = mCartPayPackage.caid;
				// 设置DataPreference中订单已清空
				DataPreference.setPayLogin(mContext, false);
				// 清空本地数据库的购物车数据
				clearShopCartDB();
				// 缓存收货地址信息
				cacheContractInfo(mCartPayPackage);
				paySucceedResult(mCartPayPackage);
			} else if (mCartPayPackage.r.equals("1")) { // |r = 1|
				// Failure codes "1" and "2" also clear the local cart but keep the send button
				// blocked.
				isPaySucceed = false;
				clearShopCartDB();
				ToolUtils.showToast(mContext,
						R.string.toast_pay_shopcart_fail, false);
			} else if (mCartPayPackage.r.equals("2")) { // |r = 2|
				isPaySucceed = false;
				clearShopCartDB();
				ToolUtils.showToast(mContext,
						R.string.toast_upload_shopcart_fail, false);
			} else if (mCartPayPackage.r.equals("7")) {
				// Shows the server's own message and leaves the screen, stopping any running
				// request.
				ToolUtils.showToast(mContext, mCartPayPackage.msg, false);
				onBack();
			}
		} else if (mOrderSubmitPackage != null
				&& mOrderSubmitPackage.packageId == dataId) {
			if (mOrderSubmitPackage.r == 0) { // |r = 0|
				// Marks the address as effective so the next pay request sends its id.
				DataPreference.setIsAddressEffect(mContext, true);
				ToolUtils.showToast(mContext,
						R.string.cart_order_confirm_succeed, false);
				startActivity(new Intent(this, OrderCommitSuccessActivity.class));
				finish();
			} else if (mOrderSubmitPackage.r == 5) { // |r = 5|
				ToolUtils
						.showToast(
								mContext,
								R.string.cart_order_confirm_part_goods_off_shelf,
								false);
			} else if (mOrderSubmitPackage.r == 1) { // |r = 1|
				ToolUtils.showToast(mContext,
						R.string.cart_order_confirm_failed, false);
			} else if (mOrderSubmitPackage.r == 8) {// |r = 8|
				ToolUtils.showToast(mContext,
						R.string.cart_order_confirm_miss_good, false);
			}			
		}
	}

	/**
	 * 提交成功后提示对话框
	 */
	private void showDialog() {
		// Both the button and any key press finish the activity; the key listener returns false,
		// so the key event is not consumed.
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setTitleBolder();
		dialog.setTitle(getString(R.string.text_order_succeed_msg));
		dialog.setMessage(getString(R.string.text_order_succeed_dialog_msg));
		dialog.setCenterButton(getResources().getString(R.string.btn_name_know),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SendOrderActivity.this.finish();
						dialog.dismiss();
					}
				});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				SendOrderActivity.this.finish();
				dialog.dismiss();
				return false;
			}
		});
		dialog.FullWithCostomizeShow();
	}

	/**
	 * 支付成功后执行的代码
	 */
	private void paySucceedResult(CartPayPackage mCartPayPackage) {
		// The reply's values are shown first; getCacheContactInfo then rewrites them from
		// preferences when an address is effective, which normally gives the same values
		// cacheContractInfo just stored.
		tvContactAddress.setText(mCartPayPackage.add);//收货地址
		tvContactPhoneNum.setText(mCartPayPackage.cm);//收货电话
		tvContactName.setText(mCartPayPackage.cn);//收货人姓名

		updataList(mCartPayPackage);

		getCacheContactInfo();

		// Phone binding takes priority: only one screen is opened, and the contact check below
		// runs only when binding is not required.
		if (isPassPhoneBind && !mCartPayPackage.bvf) {
			bindPhoneNum();
		} else {
			// Runs the same name, phone and address checks as getContactIsPerfect, opening the
			// edit-contact screen on the first blank field.
			String contactName = tvContactName.getText().toString()
					.trim();
			if (contactName == null
					|| contactName.equals("")
					|| contactName.length() == 0) {
				goEditContactActivity();
			} else {
				String contactPhoneNum = tvContactPhoneNum.getText()
						.toString().trim();
				if (contactPhoneNum == null
						|| contactPhoneNum.equals("")
						|| contactPhoneNum.length() == 0) {
					goEditContactActivity();
				} else {
					String contactAddress = tvContactAddress.getText()
							.toString().trim();
					if (contactAddress == null
							|| contactAddress.equals("")
							|| contactAddress.length() == 0) {
						goEditContactActivity();
					}
				}
			}
		}
	}

	/**
	 * 缓存收货联系人地址信息
	 * 
	 * @param data
	 */
	private void cacheContractInfo(CartPayPackage data) {
		// Stores every field the submit path later reads back, including the accept address id
		// used as aid.
		DataPreference.setIsAddressEffect(mContext, true);
		DataPreference.setAcceptAddressId(this, data.caid);
		DataPreference.setGoodSendAddress(mContext, data.add);
		DataPreference.setContactName(mContext, data.cn);
		DataPreference.setContactPhoneNum(mContext, data.cm);
	}

	/**
	 * 清空本地数据库的购物车数据
	 */
	private void clearShopCartDB() {
		// Both cart tables are emptied, item table first, whenever a pay reply has r "0", "1" or
		// "2".
		shopCartDB.clearTable(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		shopCartDB.clearTable(ShopCartInfo.TABNAME_SHOPPING_CART_INFO);
		shopCartDB.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
	}

	/**
	 * 跳转到编辑联系人界面
	 */
	private void goEditContactActivity() {
		Intent intent = new Intent(mContext, EditContactActiviy.class);
		// Tells the edit screen it was opened from the payment flow.
		intent.putExtra("is_pay", true);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			// A cancel result only resets the shared back code to 0 and keeps the current receiver
			// fields; any other value reloads them from preferences.
			if (SnowConstants.TYPE_ONBACK_CODE == SnowConstants.TYPE_ONBACK_CODE_CANCLE){
				SnowConstants.TYPE_ONBACK_CODE = 0;
			}else {
				receiveAreaAddress = DataPreference
						.getGoodSendAddress(SendOrderActivity.this);
				receiverName = DataPreference
						.getContactName(SendOrderActivity.this);
				receiveAreaTel = DataPreference
						.getContactPhoneNum(SendOrderActivity.this);
				tvContactAddress.setText(receiveAreaAddress);
				tvContactPhoneNum.setText(receiveAreaTel);
				tvContactName.setText(receiverName);
			}
		}
	}

	private void getCacheContactInfo() {
		// The area name is always reloaded; address, name and phone are only copied into the
		// fields and views when an address is marked effective.
		receiveAreaName = DataPreference
				.getContactAreaName(SendOrderActivity.this);
		if (DataPreference.isAddressEffect(mContext)) {// 填写
			AppLogger.e("ADDRESS_EFFECT", "SendOrderAcitivyt ==  true ");
			receiveAreaAddress = DataPreference
					.getGoodSendAddress(SendOrderActivity.this);
			receiverName = DataPreference.getContactName(SendOrderActivity.this);
			receiveAreaTel = DataPreference
					.getContactPhoneNum(SendOrderActivity.this);
			tvContactAddress.setText(receiveAreaAddress);
			tvContactPhoneNum.setText(receiveAreaTel);
			tvContactName.setText(receiverName);
		}
	}

	/**
	 * 清空收货人的信息
	 */
	private void setNullInfo() {
		// Blanks the three views, which makes getContactIsPerfect return false until they are
		// filled again.
		receiveAreaName = DataPreference.getContactAreaName(SendOrderActivity.this);
		tvContactAddress.setText("");
		tvContactPhoneNum.setText("");
		tvContactName.setText("");
	}
	
	private void showConfirmDlg() {
		if(dlgConfirm == null) {
			dlgConfirm = new CustomizeDialog(this, true);
		}
		
		// A fresh view is inflated on every call and set as the reused dialog's content, so the
		// listeners and tip text always match the current pay reply.
		View transferView = InflaterView(R.layout.cart_transfer_confirm);
		tvAgreeTransfer = (TextView)transferView.findViewById(R.id.tv_agree_transfer);
		tvAgreeTransfer.setOnClickListener(this);
		tvNotAgreeTransfer = (TextView)transferView.findViewById(R.id.tv_not_agree_transfer);
		tvNotAgreeTransfer.setOnClickListener(this);
		tvTransferTips = (TextView)transferView.findViewById(R.id.tv_cart_transfer_price);
		
		String shopNameMsg = mContext.getResources().getString(R.string.order_current_shop_name_msg);
		String transferMaxPrice = mContext.getResources().getString(R.string.order_max_transfer_price_msg);
		// The tip joins two format strings: the formatted shop name sn and the price text made
		// from mtp.
		shopNameMsg = String.format(shopNameMsg,ToolUtils.formatString(mCartPayPackage.sn));
		String transferPrice = ToolUtils.getStringGoodPrice(mCartPayPackage.mtp+"");
		transferMaxPrice = String.format(transferMaxPrice,transferPrice);		
		tvTransferTips.setText(shopNameMsg + transferMaxPrice);
		
		dlgConfirm.setContentView(transferView);
		dlgConfirm.FullWithCostomizeShow();			
	}
	
	@Override
 	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always goes through onBack to stop the running request.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void onBack() {
		// Reset so the next visit to this screen prompts for phone binding again if the reply
		// requires it.
		isPassPhoneBind = true;
		stopConnet();
		finish();
	}
}
