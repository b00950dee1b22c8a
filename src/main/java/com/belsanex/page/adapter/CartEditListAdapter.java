/*
 * Builds editable shopping-cart rows straight into a LinearLayout instead of an AdapterView:
 * notifyDataSetChanged inflates one row per ShopItem and appends it. Each row registers its image,
 * quantity field, checkbox and root view in static lists on SnowConstants and GoodManage, which
 * hold the rows across calls. Checking a box adds or removes that product id in GoodManage's
 * selection, and deleteGood asks for confirmation before GoodManage deletes the selected goods. A
 * watcher on each quantity field normalizes leading zeros and recomputes the row total as quantity
 * times unit price.
 */
package com.belsanex.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.http.utils.ImageResource;
import com.belsanex.page.struct.GoodManage;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

import java.util.ArrayList;

/**
 * 
 * 购物车列表编辑模式显示组件
 */
public class CartEditListAdapter implements CompoundButton.OnCheckedChangeListener {

	private Context mContext;
	/**
	 * Rows use 60 px by 60 px both for the image layout params and for scaling downloaded bitmaps.
	 */
	private static final int PICTURE_HEIGHT = 60;
	private static final int PICTURE_WIDTH = 60;
	/**
	 * Replaced on every getView call, so it only describes the row being built.
	 */
	private ViewHolder holder;// 优化list
	private AsyncImageLoader drawableDownLoader;// 异步的画布下载类
	private int mIndex = 0;
	
	/**
	 * One LayoutParams instance is shared by every row added to the layout.
	 */
	private LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

	public CartEditListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * The loader is stored before any row is built because getView's downPicture uses it. Rows are
	 * appended without removing existing children, so two calls with the same layout add every row
	 * twice, and the static lists grow each time.
	 */
	public void notifyDataSetChanged(ArrayList<ShopItem> arrayList, AsyncImageLoader asyncImageLoader, LinearLayout layout) {
		this.drawableDownLoader = asyncImageLoader;
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			layout.addView(getView(i, arrayList.get(i)), parm);
		}
	}
	

	/**
	 * Inflates a new view for every call, with no recycling; the row content comes only from
	 * mShop.
	 */
	public View getView(int position, ShopItem mShop) {

			AppLogger.e("getView", "position"+mIndex);
			View convertView = View.inflate(mContext, R.layout.shop_cartlist_edit_item, null);
			holder = new ViewHolder();
			holder.goodName = (TextView)convertView.findViewById(R.id.tv_goodname);
			holder.goodNumEt = (EditText)convertView.findViewById(R.id.et_goodnum);
			holder.goodPrice = (TextView)convertView.findViewById(R.id.tv_sumprice);
			holder.goodPicture = (ImageView)convertView.findViewById(R.id.iv_goodpicture);
			holder.goodStandard = (TextView)convertView.findViewById(R.id.tv_standard);
			holder.goodCheck = (CheckBox)convertView.findViewById(R.id.check_agreement);

			convertView.findViewById(R.id.arrow).setVisibility(View.GONE);
			SnowConstants.editShopCartViewList.add(holder.goodPicture);
			
			//监听加
			holder.goodCheck.setTag(mShop.pid);
			holder.goodCheck.setOnCheckedChangeListener(this);
			
			
		holder.goodName.setText(mShop.pn);
		// The quantity text is set before the watcher is attached, so this initial value does not
		// trigger numChange.
		holder.goodNumEt.setText(mShop.qt +"");
			
		//触摸事件,选择edittext文字
		holder.goodNumEt.setOnTouchListener(mEditTouchListener);
		holder.goodNumEt.setTag(mShop.pid);
		//监听改变布局
		holder.goodNumEt.addTextChangedListener(new GoodNumWatcher(holder.goodNumEt, mShop, holder.goodPrice));
		
		downPicture(mShop.purl, holder.goodPicture);
	
		// These static lists keep every row created, across calls, until other code clears them.
		GoodManage.allEditList.add(holder.goodNumEt);
		GoodManage.allBoxList.add(holder.goodCheck);
		holder.goodPicture.setLayoutParams(new LinearLayout.LayoutParams(PICTURE_WIDTH, PICTURE_HEIGHT));

		// Shows the unit price times the quantity. For example, a changeRMB result of 2.5 and qt 3
		// display "7.5" followed by the unit.
		if (mShop.pr != null) {
			holder.goodPrice.setText(ToolUtils.changeRMB(mShop.pr)
					* mShop.qt
					+ mContext.getString(R.string.text_shopcart_price_unit));
		}else{
			holder.goodPrice.setText(0
					+ mContext.getString(R.string.text_shopcart_price_unit));
		}
		holder.goodStandard.setText(mShop.sc);
		convertView.setTag(mShop.pid);
		
		GoodManage.allViewList.add(convertView);
		return convertView;
	}

	/**
	 * A null bitmap clears the image. Otherwise the bitmap is scaled to 60 by 60 and shown with
	 * FIT_XY.
	 */
	private void refreshItem(final ImageView imageView, Bitmap bitmap) {
		Bitmap scaled = null;
		if (bitmap == null) {
			imageView.setImageBitmap(null);
			scaled = null;
		}else{
			scaled = ImageResource.getBitmapByMartrix(mContext, bitmap,
					PICTURE_WIDTH, PICTURE_HEIGHT);
		}

		imageView.setMaxHeight(PICTURE_HEIGHT);// 设置图片固定大小
		imageView.setMaxWidth(PICTURE_WIDTH);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setImageBitmap(scaled);

	}
	
	private void downPicture(String url, final ImageView view) {
		// A null or empty url clears the image without calling the loader.
		if (url == null ||url.equals("") || url.length() == 0) {
			view.setImageDrawable(null);
		} else {
			// The callback captures the row's own ImageView, so a late image still lands in the
			// row that requested it.
			drawableDownLoader.loadDrawable(url, new ImageCallBack() {
				public void imageLoaded(Drawable drawable, String url) {
					if (view != null) {
						if (drawable == null) {
							view.setImageDrawable(null);
						} else {
							BitmapDrawable bd = (BitmapDrawable) drawable;
							refreshItem(view, bd.getBitmap());
						}
					}
				}
			});
		}
	}

	class GoodNumWatcher implements TextWatcher {
		private EditText etNumber;
		private ShopItem shopItem;
		private TextView price;

		public GoodNumWatcher(EditText et, ShopItem shopItem, TextView price) {
			etNumber = et;
			this.shopItem = shopItem;
			this.price = price;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Handles a leading zero. A lone "0" becomes "1", and "05" becomes "5". Each setText
			// runs this watcher again on the new text.
			if (start == 0 && s.toString().startsWith("0")) {
				if (s.toString().equals("0")) {
					etNumber.setText("1");
				} else {
					etNumber.setText(etNumber.getText().toString().substring(1));
				}
			}
			// Moves the cursor to the end, which matters after a rewrite above.
			etNumber.setSelection(etNumber.getText().length());
			String mNumText = etNumber.getText().toString().trim();
			// An empty field leaves the displayed total unchanged.
			if (mNumText == null || mNumText.length() <= 0
					|| mNumText.equals("")) {
			} else {
				int num = Integer.parseInt(mNumText);
				numChange(num, shopItem, price);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// 触摸事件，选中当前文字。
	View.OnTouchListener mEditTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			((EditText) v).setSelectAllOnFocus(true);
			return false;
		}
	};

	private void numChange(int num, ShopItem shopItem, TextView tvPrice) {
		
		// As in getView, a null pr counts as a unit price of 0.
		float singlePrice = ToolUtils.changeRMB(shopItem.pr);
		// Float times int, then string concatenation. For example, num 4 and a price of 1.5 give
		// "6.0" followed by the unit.
		String singleGoodSumPrice = num * singlePrice
				+ mContext.getString(R.string.text_shopcart_price_unit);
		
		tvPrice.setText(singleGoodSumPrice);
	}

	/**
	 * 删除选中的商品
	 * 
	 * @param tag
	 */
	public void deleteGood(int tag) {
		// Confirm dismisses the dialog, then deletes the selected goods through GoodManage. Cancel
		// only dismisses. The tag argument is not read.
		final CustomizeDialog custom = new CustomizeDialog(mContext);
		custom.setMessage(mContext.getResources().getString(R.string.dlg_msg_del_good));
		custom.setRightButton(mContext.getResources().getString(R.string.btn_name_confirm),new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				custom.dismiss();
				GoodManage.delSelectGoodList();
			}
		});
		custom.setLeftButton(mContext.getResources().getString(R.string.btn_name_cancel),new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				custom.dismiss();
			}
		});

		custom.FullWithCostomizeShow();
	}

	/**
	 * Holds the widgets of the row currently being built in getView.
	 */
	private class ViewHolder {
		public TextView goodName;
		public EditText goodNumEt;
		public ImageView goodPicture;
		public TextView goodPrice;
		public TextView goodStandard;
		public CheckBox goodCheck;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		buttonView.setChecked(isChecked);
		
		// The pid tag set in getView identifies which product to select or deselect.
		long goodId = (Long)buttonView.getTag();
		
		if(isChecked){
			GoodManage.addSelectGoodList(goodId);
		}else{
			GoodManage.cancleSelectGoodList(goodId);
		}
	}
	private void showResultNotify(int code) {

		// Codes 0, 1 and 2 show the no-selection, success and failure toasts; any other code shows
		// nothing.
		switch (code) {
		case 0:
			ToolUtils.showToast(mContext,R.string.type_delete_no_selecte, false);
			break;
		case 1:
			ToolUtils.showToast(mContext, R.string.type_delete_succeed,false);
			break;
		case 2:
			ToolUtils.showToast(mContext, R.string.type_delete_false, false);
			break;
		}
	}
	

}
