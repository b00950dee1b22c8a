/*
 * A dialog for changing how many of one cart item to buy. It opens prefilled with the current
 * count, keeps leading zeros out of the field, and raises the soft keyboard half a second after
 * construction. Confirm turns the text into a single ShopEditItem for goodId. When the user is
 * logged in, the item goes to the server through the hosting CartActivity; otherwise it is written
 * to the local cart database. Both paths call the refresh listener, hide the keyboard and dismiss,
 * and the Context passed in must be a CartActivity for the server path.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.belsanex.page.R;
import com.belsanex.page.activity.cart.CartActivity;
import com.belsanex.page.adapter.CartListAdapter;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.cart.EditCartPackage;
import com.belsanex.page.struct.ShopEditItem;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyGoodsNumDialog extends CustomizeDialog {
	private EditText etGoodNum;
	private InputMethodManager mInputMethodManager;
	private EditCartPackage mEditCartPackage;
	private long goodId;
	private Context context;
	private ShopCartLocalData localData;
	private ArrayList<ShopEditItem> mEditItemlist = new ArrayList<ShopEditItem>();
	private CartListAdapter.RefreshListener mRefreshListener;
    /**
     * Initial count shown in the field, as text.
     */
    private  String goodNum;
 

	public interface ModifyGoodNumListener {
		void onfresh(int goodsNum);
	}

	public ModifyGoodsNumDialog(Context context,CartListAdapter.RefreshListener mRefreshListener ,String goodNum,long goodId) {
		super(context);
        this.goodId=goodId;
		this.context = context;
		this.mRefreshListener=mRefreshListener;
		this.goodNum=goodNum;
		findView();
		showIME();
	}
    
	View.OnClickListener mCancleListener = new View.OnClickListener() {
		public void onClick(View v) {
			hideIME();
			dismiss();
		}
    };
    
	View.OnClickListener mConfirmListener = new View.OnClickListener() {
		public void onClick(View v) {
		    // Must run first: it fills mEditItemlist, which both save paths read.
		    judgeInputNum();
			if (DataPreference.isLogin(context)) {
				saveEditShopItemsToService();
			} else {
				submitLocalData();
			}
		}
    };
    
	/**
	 * Time the dialog was created, passed with the cart page tag to CartActivity.strPageTime when
	 * the request is built.
	 */
	private long pageStatisticsTime = System.currentTimeMillis();

	/**
	 * function:自定义数量输入界面
	 */
	public void findView() {
		View convertView = View.inflate(context, R.layout.page_modify_goodsnum, null);
		etGoodNum = (EditText) convertView.findViewById(R.id.tv_modiy_goodnum);
		etGoodNum.addTextChangedListener(new GoodNumWatcher());
		// Setting the text runs GoodNumWatcher, so an initial "0" already shows as "1".
		etGoodNum.setText(goodNum);
		etGoodNum.setSelectAllOnFocus(true);
		setLeftButton(context.getResources().getString(R.string.btn_name_cancel), mCancleListener);
		setRightButton(context.getResources().getString(R.string.btn_name_confirm), mConfirmListener);
		setCustomView(convertView);
	}
    
	/**
	 * function: 调用底层数字软键盘
	 */
	private void showIME() {
		Timer timer = new Timer();
		// The Timer runs the task on its own thread after 500 ms; mInputMethodManager stays null
		// until then.
		timer.schedule(new TimerTask() {
			public void run() {
				mInputMethodManager = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				mInputMethodManager
						.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				mInputMethodManager.showSoftInput(etGoodNum,
						InputMethodManager.SHOW_IMPLICIT);
			}
		}, 500);
    
	}
    
	/**
	 * function ：输入完商品的数量后自动隐藏底层的软键盘
	 */
	private void hideIME() {
		// Before the delayed task has run there is no manager, and the keyboard is left as it is.
		if (mInputMethodManager != null) {
			mInputMethodManager.hideSoftInputFromWindow(etGoodNum.getWindowToken(),
					0);
		}
	}
    
	/**
	 * function:根据用户的最终输入结果最终判断用户要修改的商品数量
	 */
	private void judgeInputNum() {
		String modifyGoodNum = etGoodNum.getText().toString().trim();
		if (modifyGoodNum == null || modifyGoodNum.length() == 0
				|| modifyGoodNum.equals("")) {
			// An empty field counts as 1.
			modifyGoodNum = "1";
		}
		int num = Integer.parseInt(modifyGoodNum);
		// Zero shows a toast and leaves mEditItemlist as it was; any other number replaces the
		// list's contents with one item for goodId and that count.
		if (num == 0) {
			ToolUtils.showToast(context, R.string.toast_modify_goodnum, false);
		} else {
			if(mEditItemlist!=null || mEditItemlist.size()>0){
				mEditItemlist.clear();
			}
			ShopEditItem editItem = new ShopEditItem(goodId, num);
			mEditItemlist.add(editItem);
		}
	}

	/**
	 * function:给服务端传递修改后的订单
	 */
	private void saveEditShopItemsToService() {
		IOReceive mIOReceive = new IOReceive() {
			@Override
			public void OnReceived(int dataId) {
				// The server's message is always shown; the cart page is refreshed only when r is
				// 0, and the dialog closes either way.
				ToolUtils.showToast(context, mEditCartPackage.msg, false);
				if (mEditCartPackage.r == 0) {
					mRefreshListener.onFreshPage();
				}
				hideIME();
				dismiss();
			}
		};

		// The package is built, stamped with the page time and initialised with the edit list and
		// the contact area before CartActivity sends it; the reply comes back through mIOReceive.
		mEditCartPackage = new EditCartPackage(mIOReceive, context);
		mEditCartPackage.setPageTime(((CartActivity) context).strPageTime(
				PageStatistics.CARTACTIVITY, pageStatisticsTime));
		mEditCartPackage.init(mEditItemlist, null, DataPreference
				.getContactAreaId(context));
		((CartActivity) context).startConnet(mEditCartPackage, true);

	}

	/**
	 * function:给本地传过去up安装情况下修改后的进行提交处理
	 */
	private void submitLocalData() {
		localData = ShopCartLocalData.getInstance(context);
		if (mEditItemlist != null && mEditItemlist.size() > 0) {
			for (ShopEditItem bean : mEditItemlist) {
				localData.updataShopCartGoodItemNum(bean);
			}
		}
		// The database is closed only after every item in the list has been updated.
		localData.closeDataBase();
		mRefreshListener.onFreshPage();
		hideIME();
		dismiss();
	}

	class GoodNumWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, final int start, int before,
				int count) {
			String t = s.toString().trim();
			if (t != null && t.length() != 0 && !t.equals("")) {
				// Only edits that begin at index 0 are checked: inserting "0" before "5" gives
				// "05", which is cut to "5", while a lone "0" becomes "1". The setText call runs
				// this watcher again on the new text, which has no leading zero.
				if (start == 0 && s.toString().startsWith("0")) {
					if (s.toString().equals("0")) {
						etGoodNum.setText("1");
					} else {
						etGoodNum.setText(etGoodNum.getText().toString().substring(1));
					}
				}
				// Puts the cursor after the last character, including after the rewrites above.
				etGoodNum.setSelection(etGoodNum.getText().length());
			}
		}

	}

}
