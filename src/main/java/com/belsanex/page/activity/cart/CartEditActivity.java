/*
 * Cart editing screen that builds one EditCartLayout row per item of the cart package held in
 * SnowConstants, and lets the user select all, deselect all or remove selected items through the
 * static GoodManage state. The left button, relabelled ok, commits the changes. For a logged-in
 * user, edited quantities and deleted ids go to the server in an EditCartPackage, and the screen
 * closes on r == 0. For a guest, they are written into the local ShopCartLocalData database and
 * the screen closes at once. GoodManage's in-memory edits are cleared after a successful upload
 * and again in onDestroy.
 */
package com.belsanex.page.activity.cart;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.db.ShopCartInfo;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.packages.cart.EditCartPackage;
import com.belsanex.page.packages.cart.ShopCartListPackage;
import com.belsanex.page.struct.GoodManage;
import com.belsanex.page.struct.OrderItem;
import com.belsanex.page.struct.ShopEditItem;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.EditCartLayout;

import java.util.ArrayList;

/**购物车编辑界面
 **/
public class CartEditActivity extends BaseActivity implements View.OnClickListener{
	private Context mContext = this;
	private TextView mTitleName;
	private TextView mBackBtn;
	private TextView tvSelectAll,tvRemove,mOkBtn;	
	private LinearLayout layoutOrderList;
	
	/**
	 * Shared by every row: full width, height wrapped to content.
	 */
	private LinearLayout.LayoutParams mParm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private ShopCartListPackage mShopCartListPackage;	//购物车列表包
	
	EditCartLayout mCartLayout, mCartLayout1, mCartLayout2;
	private AsyncImageLoader drawableDownLoader;
	private ShopCartLocalData shopCartDB;
	private EditCartPackage mEditCartPackage;// 编辑购物车包
	/**
	 * True means the next tap selects everything; each tap of the select-all button flips it.
	 */
	private Boolean isSelect = true;
	
	/**
	 * 初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_edit_cart);
		findView();
		openShopCartCache();
		drawableDownLoader = new AsyncImageLoader(this);
		// Rows are only built when a cart package was already loaded into SnowConstants; the
		// shared edit view list is emptied before they are rebuilt.
		if(SnowConstants.mCurrentShopCartListPackage != null ){
			if(SnowConstants.editShopCartViewList !=null){
				SnowConstants.editShopCartViewList.clear();
			}
			refreshOrderList(SnowConstants.mCurrentShopCartListPackage.clist);
		}
		
	}
	/**
	 * 打开购物车缓存数据库
	 */
	private void openShopCartCache(){
		shopCartDB = ShopCartLocalData.getInstance(mContext);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Stops pending image loads while the screen is not in front.
		drawableDownLoader.stopLoadDrawable();
	}
	
	/**
	 * 请求购物车数据
	 */
	private void requestData(){
		mShopCartListPackage = new ShopCartListPackage(CartEditActivity.this,mContext);
		mShopCartListPackage.setPageTime(strPageTime(PageStatistics.CARTEDITACTIVITY, pageStatisticsTime));
		startConnet(mShopCartListPackage,false);
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 提交本地数据
	 */
	private void submitLocalData(){
		// Writes the edited quantities, then, if there are deletions, saves a cart info record
		// with 1 as its second argument, then deletes each removed id, and finally closes the
		// screen.
		openShopCartCache();
		//购物车有数据修改，更新数据库
		ArrayList<ShopEditItem> editedGoods = GoodManage.getLocalEditedGoodList(shopCartDB);
		cacheLocalEditeShopCart(editedGoods);
		ShopCartInfo shopCartInfo = shopCartDB.getShopCartInfoData();
		if(shopCartInfo != null){
			if(GoodManage.delGoodList != null ){// 有删除
				// When a record exists, its last area id is used for both the first and the third
				// argument.
				ShopCartInfo shopInfo = new ShopCartInfo(shopCartInfo.getmLastAreaId(), 1, shopCartInfo.getmLastAreaId());
				shopCartDB.addOrUpdataShopCartInfo(shopInfo);
			}
		}else{
			if(GoodManage.delGoodList != null ){
				// With no record yet, the first argument is 0 and the contact area id from
				// preferences is used instead.
				ShopCartInfo shopInfo = new ShopCartInfo(0, 1, DataPreference.getContactAreaId(mContext));
				shopCartDB.addOrUpdataShopCartInfo(shopInfo);
			}
		}
		
		// A null list means nothing was removed; a non-null list, even an empty one, still
		// rewrites the info record above.
		if(GoodManage.delGoodList != null ){
			for(Long bean : GoodManage.delGoodList){
				shopCartDB.deleteShopCartItem(bean);
			}
		}
		onBack();
	}
	
	/**
	 * 提交登陆状态数据
	 */
	private void submitLoginData(){
		mEditCartPackage = new EditCartPackage(this,mContext);
		// Sends the edited items, the deleted ids and the contact area id; the screen stays open
		// until OnReceived handles the reply.
		mEditCartPackage.init(GoodManage.getLoginEditedGoodList(), GoodManage.delGoodList, DataPreference.getContactAreaId(mContext));
		mEditCartPackage.setPageTime(strPageTime(PageStatistics.CARTEDITACTIVITY,pageStatisticsTime));
		startConnet(mEditCartPackage, true);
	}
	
	/**
	 * 缓存购物车编辑信息 
	 * @param editedGoods
	 */
	private void cacheLocalEditeShopCart(ArrayList<ShopEditItem> editedGoods){
		// A null or empty list writes nothing.
		if(editedGoods != null && editedGoods.size()>0){
			for(ShopEditItem bean : editedGoods){
				shopCartDB.updataShopCartGoodItemNum(bean);
			}
		}
	}
	/**
	 * 接收网络
	 */
	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		if(mEditCartPackage.packageId == dataId){
			// 0 clears the edits and closes the screen, 1 shows an upload-failed toast, and any
			// other value is ignored.
			if(mEditCartPackage.r == 0){
				GoodManage.clearMemory();
				onBack();
			}else if(mEditCartPackage.r == 1){
				ToolUtils.showToast(mContext,R.string.toast_upload_fail, false);
			}
		}
	}
	
	/**
	 * Existing rows are removed and one row is added per item; an empty or null list removes old
	 * rows, or shows a no-order toast if there were none.
	 */
	private void refreshOrderList(ArrayList<OrderItem> list) {
		if (list != null && list.size() > 0) {
			if (layoutOrderList != null || layoutOrderList.getChildCount() > 0) {
				layoutOrderList.removeAllViews();
			}
			
			int n = list.size();
			for(int i=0; i<n; i++){
				EditCartLayout mCartLayout = new EditCartLayout(mContext, drawableDownLoader);
				mCartLayout.updateData(list.get(i));
				layoutOrderList.addView(mCartLayout, mParm);
			}
		} else {
			if (layoutOrderList != null && layoutOrderList.getChildCount() > 0) {  
				layoutOrderList.removeAllViews();
			} else {
				ToolUtils.showToast(mContext,R.string.toast_have_no_order, false);
			}
		}
	}
	private void findView() {
		mTitleName = (TextView) findViewById(R.id.tv_shop_title_name);// 标题名称
		mTitleName.setText(mContext.getResources().getString(R.string.title_edit_shop_card));// 购物车
		mBackBtn = (TextView) findViewById(R.id.tv_shop_left_btn);// 返回按钮
		mBackBtn.setBackgroundResource(R.drawable.bg_btn_red_word);
		// The left button is reused as ok and triggers the commit; the right edit button is hidden
		// here.
		mBackBtn.setText(R.string.btn_name_ok);
		mBackBtn.setOnClickListener(this);
		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);//右边的编辑按钮
		
		tvSelectAll = (TextView)findViewById(R.id.tv_select_all);
		tvSelectAll.setBackgroundResource(R.drawable.bg_background_light);
		tvRemove = (TextView)findViewById(R.id.tv_remove);
		tvRemove.setBackgroundResource(R.drawable.bg_background_light);
		
		tvSelectAll.setOnClickListener(this);
		tvRemove.setOnClickListener(this);
		findViewById(R.id.layout_menu).setVisibility(View.VISIBLE);
		
		layoutOrderList = (LinearLayout) findViewById(R.id.layout_orderlist);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The hardware back key closes the screen without submitting, and onDestroy then drops
			// the edits.
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	
	}
	private void onBack(){
		stopConnet();
		finish();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_select_all:
			goSelectAll();
			break;
		case R.id.tv_remove:
			goRemove();
			break;
		case R.id.tv_shop_left_btn:
			// Login state decides between uploading to the server and writing to the local
			// database.
			if(DataPreference.isLogin(mContext)){
				submitLoginData();
			}else{
				submitLocalData();
			}
			break;
		}
	}
	/**
	 * 
	 * 全选
	 */
	private void goSelectAll() {
		if(isSelect){
			// The check-state flag is turned off during the bulk change and restored afterwards.
			GoodManage.STATE_CHECK_STATE = false;
			AppLogger.v("CHECK_BOX", "STATE_CHECK_STATE == goSelectAll === false");
			tvSelectAll.setText(getResources().getString(R.string.text_select_all_cancle));
			GoodManage.setAllSelect();
			GoodManage.STATE_CHECK_STATE = true;
			// Flipped after the change so the button's next tap does the opposite.
			isSelect = false;
		}else{
			GoodManage.STATE_CHECK_STATE = false;
			tvSelectAll.setText(getResources().getString(R.string.text_select_all));
			GoodManage.cancleAllSelect();
			GoodManage.STATE_CHECK_STATE = true;
			isSelect = true;
		}
		
	}
	/**
	 * 
	 * 删除
	 */
	private void goRemove() {
		// Only marks the removal in GoodManage; nothing is saved until ok is tapped.
		GoodManage.delSelectGoodList();
	}
	@Override
	protected void onDestroy(){
		// Runs on every exit, so edits that were not committed are discarded.
		GoodManage.clearMemory();
		AppLogger.e("GoodManage", "清除编辑的缓存");
		super.onDestroy();
	}
}
