/*
 * Shows one product's detail and adds a chosen quantity of it to the cart. onCreate reads the
 * shop, goods and shelf ids from the Intent, sizes the views and sends a GoodsDetailPackage
 * request. OnReceived routes each reply by packageId: a detail reply fills the views through
 * setSucceedResult, and an add-cart reply updates the cart tab count or shows a toast or dialog. A
 * logged-in user's add goes to the server through AddCartPackage. Otherwise unLoginInitData writes
 * it to ShopCartLocalData, capped at maxBuyNum. Touch and focus listeners share isOnTouch so that
 * etNumber keeps focus only after the user touched it.
 */
package com.belsanex.page.activity.shelf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belsanex.page.AbsActivityGroup;
import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.db.ShopCartItem;
import com.belsanex.page.db.ShopCartLocalData;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.packages.GoodsDetailPackage;
import com.belsanex.page.packages.cart.AddCartPackage;
import com.belsanex.page.struct.ShopCartObservable;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ReMinder;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomizeDialog;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends AbsSubActivity implements OnClickListener {
	private TextView tvTitleName;
	private TextView tvBack;
	private ImageView ivGoods;
	private ImageView ivGoodsShade;
	private LinearLayout llGoodsImage;
	private TextView tvGoodsName;
	private TextView tvSurplusTitle;
	private TextView tvSpree;
	private LinearLayout llSpree;
	private TextView tvPriceType;
	private TextView tvPrice;
	private TextView tvSp;
	private TextView tvGoodsDetail;
	private EditText etNumber;
	private Button btnAddCart;
	/**
	 * Takes focus whenever the quantity field must give it up, so etNumber normally stays
	 * unfocused.
	 */
	private EditText etTemp;
	/**
	 * Set from the Intent with a default of -1; unLoginInitData stores shopLocked 0 for -1 and 1
	 * for any other value.
	 */
	private long ssid = 0;
	private long goodsId = 0;
	private long goodShelfId = 0;
	private GoodsDetailPackage goodsDetailPackage;
	private AddCartPackage addCartPackage;
	/**
	 * Largest total quantity of one goods id the local cart accepts when the user is not logged
	 * in.
	 */
	private int maxBuyNum = 99;
	private ShopCartLocalData localData;
	private AsyncImageLoader asyncImageLoader;
	/**
	 * Set by touching etNumber and cleared by touching any other area; mOnFocusChangeListener
	 * reads it to decide whether focus must go back to etTemp.
	 */
	private boolean isOnTouch = false;
	private Context mContext = this;

	/**
	 * Attached to the image, add and detail areas and the scroll view. It returns false so the
	 * touch is not consumed and scrolling still works.
	 */
	OnTouchListener mOtherAreaTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			isOnTouch = false;

			etNumber.clearFocus();
			etTemp.requestFocus();

			return false;
		}
	};

	/**
	 * Runs on etTemp's focus gain and loss. When focus leaves etTemp without a prior touch on
	 * etNumber, focus is pulled back at once.
	 */
	OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {

			if (!isOnTouch) {
				etNumber.clearFocus();
				etTemp.requestFocus();
			}
		}
	};

	OnTouchListener mEditTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (v.getId() == R.id.et_number) {
				// Unless pn is zero, a touch sets isOnTouch and selects all on focus; with pn of
				// zero the touch changes nothing here.
				if (goodsDetailPackage.pn != 0) {
					etNumber.clearFocus();
					etTemp.requestFocus();

					// Returning false lets the EditText take focus from this touch. Because
					// isOnTouch is now true, etTemp's listener does not take focus back, and
					// select-all makes the typed digits replace the old number.
					isOnTouch = true;
					etNumber.setSelectAllOnFocus(true);
				}
			}

			return false;
		}
	};

	/**
	 * Removes a leading zero typed or left at position 0. "0" becomes "1", "012" becomes "12" and
	 * deleting the "1" of "10" gives "1". Each setText calls this watcher again, which stops once
	 * the text no longer starts with "0".
	 */
	private TextWatcher twGoodsNumber = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			if (start == 0 && s.toString().startsWith("0")) {

				if (s.toString().equals("0"))
					etNumber.setText("1");
				else {
					String str = etNumber.getText().toString();
					str = str.substring(1);
					etNumber.setText(str);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_page_goodsdetail);

		Intent intent = getIntent();
		// Missing extras give -1 for ssid and good_shelf_id but 0 for goodsId.
		ssid = intent.getLongExtra("ssid", -1);
		goodsId = intent.getLongExtra("goodsId", 0);
		goodShelfId = intent.getLongExtra("good_shelf_id", -1);

		initTitleBar();

		LinearLayout mLinearLayout = null;
		/** llGoodsImage */
		llGoodsImage = (LinearLayout) findViewById(R.id.ll_goodsimage);
		// Sizes derive from getWidth(). With 480 the image box is 240 wide and 360 tall, the image
		// 240 tall and the shade 48 tall.
		llGoodsImage.setLayoutParams(new LayoutParams(getWidth() / 2, getWidth() * 3 / 4));

		/** ivGoods */
		ivGoods = (ImageView) findViewById(R.id.iv_goods);
		ivGoods.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, getWidth() / 2));

		/** ivGoodsShade */
		ivGoodsShade = (ImageView) findViewById(R.id.iv_goodsshade);
		ivGoodsShade.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, getWidth() / 10));

		/** tvGoodsName */
		tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);

		tvSurplusTitle = (TextView) findViewById(R.id.tv_surplus_title);
		/** tvSpree */
		tvSpree = (TextView) findViewById(R.id.tv_spree);

		llSpree = (LinearLayout) findViewById(R.id.ll_spree);

		/** tvPriceType */
		tvPriceType = (TextView) findViewById(R.id.tv_pricetype);
		/** tvPrice */
		tvPrice = (TextView) findViewById(R.id.tv_price);
		/** tvSp */
		tvSp = (TextView) findViewById(R.id.tv_sp);
		// setFlags replaces the paint's flags, so anti-aliasing is set again next to the
		// strike-through that marks the original price.
		tvSp.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		/** tvGoodsDetail */
		tvGoodsDetail = (TextView) findViewById(R.id.tv_goodsdetail);
		/** etNumber */
		etNumber = (EditText) findViewById(R.id.et_number);
		etNumber.setOnTouchListener(mEditTouchListener);

		etNumber.addTextChangedListener(twGoodsNumber);

		// Same view as llGoodsImage, looked up again to attach the outside-touch listener.
		mLinearLayout = (LinearLayout) findViewById(R.id.ll_goodsimage);
		mLinearLayout.setOnTouchListener(mOtherAreaTouchListener);

		mLinearLayout = (LinearLayout) findViewById(R.id.ll_goodsadd);
		mLinearLayout.setOnTouchListener(mOtherAreaTouchListener);

		mLinearLayout = (LinearLayout) findViewById(R.id.ll_gooddetail);
		mLinearLayout.setOnTouchListener(mOtherAreaTouchListener);

		ScrollView mScrollView = (ScrollView) findViewById(R.id.sv_context);
		mScrollView.setOnTouchListener(mOtherAreaTouchListener);

		/** etTemp */
		etTemp = (EditText) findViewById(R.id.tv_temp);
		// Focus goes to etTemp before its listener is attached, so this first request does not run
		// mOnFocusChangeListener.
		etTemp.requestFocus();
		etTemp.setOnFocusChangeListener(mOnFocusChangeListener);

		/** btnAddCart */
		btnAddCart = (Button) findViewById(R.id.btn_addcart);
		btnAddCart.setOnClickListener(this);

		// Created once and reused for every add; goodsDetailPackage is replaced on each detail
		// request.
		addCartPackage = new AddCartPackage(this, this);

		localData = ShopCartLocalData.getInstance(this);

		asyncImageLoader = new AsyncImageLoader(this);

		requestGoodDetail();
	}

	/**
	 * 请求商品详情
	 */
	private void requestGoodDetail() {
		// A fresh package per request, so OnReceived matches only the packageId of the latest
		// detail request.
		goodsDetailPackage = new GoodsDetailPackage(this, this);
		goodsDetailPackage.initData(goodsId, DataPreference.getContactAreaId(this), goodShelfId);
		/** 统计数据 */
		goodsDetailPackage.setPageTime(strPageTime(PageStatistics.GOODSDETAILACTIVITY, pageStatisticsTime));

		startConnet(goodsDetailPackage, true);
	}

	@Override
	protected void onResume() {
		// Any focus etNumber had when the screen was left is dropped before the screen resumes.
		etNumber.clearFocus();
		etTemp.requestFocus();
		super.onResume();
	}

	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.shop_title_name_goods_detail);

		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);

		findViewById(R.id.tv_shop_right_btn).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops image loads still pending from setSucceedResult while the screen is paused.
		asyncImageLoader.stopLoadDrawable();
	}
	
	/**
	 * Add-cart codes: 0 sets the tab count from the reply's num, 7 and 8 have their own handlers,
	 * 5 is silent and any other code shows the server message.
	 */
	@Override
	public void OnReceived(int dataId) {

		if (dataId == goodsDetailPackage.packageId) {
			if (goodsDetailPackage.r == 0) {
				setSucceedResult(goodsDetailPackage);
			} else {
				ToolUtils.showToast(GoodsDetailActivity.this, goodsDetailPackage.msg, false);
			}
		} else if (dataId == addCartPackage.packageId) {
			if (addCartPackage.r == 0) {
				setShopCartNum(addCartPackage.num);
				ToolUtils.showToast(GoodsDetailActivity.this, addCartPackage.msg, false);
			} else if (addCartPackage.r == 7) {
				doInventoryShortage();
			} else if (addCartPackage.r == 8) {
				doHaveBeenSold();
			} else if (addCartPackage.r != 5) {
				ToolUtils.showToast(GoodsDetailActivity.this, addCartPackage.msg, false);
			}
		}
	}



	private void doOffShelf() {
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setTitleBolder();
		dialog.setTitle(getString(R.string.text_good_have_been_miss));
		dialog.setMessage(getString(R.string.text_good_have_been_sold_msg));

		dialog.setCenterButton(getResources().getString(R.string.btn_name_know),
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestGoodDetail();

						finish();
						dialog.dismiss();
					}
				});
		// Any key event on the dialog finishes the activity; returning false leaves the event
		// unconsumed.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				finish();
				dialog.dismiss();
				return false;
			}
		});
		dialog.FullWithCostomizeShow();
	}

	private void doHaveBeenSold() {
		final CustomizeDialog dialog = new CustomizeDialog(this, true);
		dialog.setTitleBolder();
		dialog.setTitle(getString(R.string.text_good_have_been_sold));
		dialog.setMessage(getString(R.string.text_good_have_been_sold_msg));

		dialog.setCenterButton(getResources().getString(R.string.btn_name_know),
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						requestGoodDetail();

						finish();
						dialog.dismiss();
					}
				});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				finish();
				dialog.dismiss();
				return false;
			}
		});
		dialog.FullWithCostomizeShow();
	}

	/**
	 * Shows the server message as a long toast, then requests the detail again from the ReMinder
	 * callback, posted to the UI thread, so the remaining count shown is refreshed.
	 */
	private void doInventoryShortage() {
		ToolUtils.showToast(mContext, addCartPackage.msg, true);

		new ReMinder(3, new ReMinder.ReMinderListener() {
			@Override
			public void remind() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						requestGoodDetail();
					}
				});
			}
		});
	}

	
	/**
	 * With pt 2 the remaining-count row shows pn: -1 hides it, a positive pn shows the number and
	 * 0 disables input. For other pt values the row shows only when pn is 0. Both zero cases
	 * disable etNumber and the button and grey the button.
	 */
	private void setSucceedResult(GoodsDetailPackage goodsDetailPackage) {
		
		if (goodsDetailPackage.pt == 2) {
			llSpree.setVisibility(View.VISIBLE);
			if (goodsDetailPackage.pn == -1) {
				llSpree.setVisibility(View.GONE);
			} else if (goodsDetailPackage.pn > 0) {
				tvSpree.setText(new StringBuilder().append(goodsDetailPackage.pn).toString());
			} else if (goodsDetailPackage.pn == 0) {
				tvSurplusTitle.setVisibility(View.GONE);
				tvSpree.setText(null);
				etNumber.setEnabled(false);
				btnAddCart.setEnabled(false);
				btnAddCart.setBackgroundColor(getResources().getColor(R.color.gray_color));
			}

		} else {
			if (goodsDetailPackage.pn == 0) {
				llSpree.setVisibility(View.VISIBLE);
				tvSurplusTitle.setVisibility(View.GONE);
				tvSpree.setText(null);
				etNumber.setEnabled(false);
				btnAddCart.setEnabled(false);
				btnAddCart.setBackgroundColor(getResources().getColor(R.color.gray_color));
			}else{
				llSpree.setVisibility(View.GONE);
			}
		}

		tvGoodsName.setText(goodsDetailPackage.name);
		
		// Prices arrive in cents: 1250 becomes 12.5.
		float price = (float) (goodsDetailPackage.price / 100.0);
		float sp = (float) (goodsDetailPackage.sp / 100.0);
		
		// The struck-through original price shows only for a real discount, for example price 1000
		// and sp 1250. A price of -1, an sp of 0 or equal values show a single unit price.
		if (goodsDetailPackage.price == -1 || goodsDetailPackage.sp == 0
				|| goodsDetailPackage.price == goodsDetailPackage.sp) {
			tvSp.setVisibility(View.GONE);
			tvPriceType.setText(R.string.text_unit_price);
		} else {
			tvSp.setVisibility(View.VISIBLE);
			tvPriceType.setText(R.string.text_discount_price);
			tvSp.setText(getString(R.string.text_original_price, sp));
		}

		// Float concatenation prints 1250 cents as "￥12.5" and 1200 as "￥12.0".
		tvPrice.setText("￥" + price);
		tvGoodsDetail.setText(goodsDetailPackage.info);

		if (goodsDetailPackage.img != null && goodsDetailPackage.img.length() > 0) {
			// The returned drawable is set right away, and the callback sets whatever drawable it
			// receives, where null clears the image.
			Drawable drawable = asyncImageLoader.loadDrawable(goodsDetailPackage.img, new ImageCallBack() {

				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable == null) {
						ivGoods.setImageDrawable(null);
					} else {
						ivGoods.setImageDrawable(imageDrawable);
					}
				}
			});
			ivGoods.setImageDrawable(drawable);
		} else {
			ivGoods.setImageDrawable(null);
		}
	}

	/**
	 * Pushes the count to the cart tab through the shared ShopCartObservable.
	 */
	public void setShopCartNum(int num) {
		ShopCartObservable.getInstance().setShopTabNum(AbsActivityGroup.INDEX_TAB_TAG_CART, num);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_addcart:
			if (goodsDetailPackage != null) {
				// A remaining count of 0 blocks the add even if the button is pressed.
				if (goodsDetailPackage.pn == 0) {
					ToolUtils.showToast(GoodsDetailActivity.this, getString(R.string.text_good_null_count), false);
				} else {
					// Focus leaves etNumber before its text is read.
					etNumber.clearFocus();
					etTemp.requestFocus();
					
					if (etNumber.getText().toString().equals("")) {
						ToolUtils.showToast(GoodsDetailActivity.this, getString(R.string.text_good_num_not_null), false);
					} else {
						int num = Integer.parseInt(etNumber.getText().toString().trim());
						
						// Logged-in users add on the server; the reply comes back through
						// OnReceived. Anyone else adds to the local cart at once.
						if (DataPreference.isLogin(this)) {
							addCartPackage.initData(goodsId, num, ssid);
							/** 统计数据 */
							addCartPackage.setPageTime(strPageTime(PageStatistics.GOODSDETAILACTIVITY, pageStatisticsTime));
							
							startConnet(addCartPackage, false);
						} else {
							unLoginInitData(num);
						}
					}
				}
			}
			break;

		case R.id.tv_shop_left_btn:
			goback();
			break;

		default:
			break;
		}
	}

	private void unLoginInitData(int num) {

		int shopLocked = 0;
		// shopLocked records whether the item came with a shop id: 0 for the default -1, otherwise
		// 1.
		if (ssid == -1) {
			shopLocked = 0;
		} else {
			shopLocked = 1;
		}
		ShopCartItem item = new ShopCartItem(goodsId, ssid, shopLocked, num, goodShelfId);

		AppLogger.e("goodShelfId", "商品详情：goodShelfId == " + goodShelfId);

		boolean state;

		// A count of 0 means the goods id is not yet in the local cart, so a new row is added if
		// num is within maxBuyNum. Otherwise the quantities are summed and capped at maxBuyNum: 90
		// in the cart plus 10 is refused.
		int count = localData.getShopCartItemNum(goodsId);

		// A count of 0 with num 120 falls to the else branch, where 0 + 120 > 99 is refused.
		if (count == 0 && num <= maxBuyNum) {
			state = localData.addorUpdataShopCartGoodItem(item);
			if (state) {
				ToolUtils.showToast(GoodsDetailActivity.this, R.string.toast_addcart_succeeded, false);

			} else {
				ToolUtils.showToast(GoodsDetailActivity.this, R.string.toast_addcart_fail, false);
			}

		} else {
			int localNum = localData.getShopCartItemNum(goodsId);

			if ((localNum + num) > maxBuyNum) {
				ToolUtils.showToast(GoodsDetailActivity.this, R.string.toast_addcart_supper_num, false);

				// Returning here skips the tab count and area updates below.
				return;

			} else {
				// The row's quantity becomes the sum: 5 in the cart plus 3 writes 8.
				item.setmGoodNum(localNum + num);

				state = localData.updataShopCartGoodItemNum(item);

				if (state) {

					ToolUtils.showToast(GoodsDetailActivity.this, R.string.toast_addcart_succeeded, false);
				} else {
					ToolUtils.showToast(GoodsDetailActivity.this, R.string.toast_addcart_fail, false);
				}
			}

		}

		// The tab count comes from localData's count for the cart item table, not from the
		// quantity just added.
		int shopCartNum = localData.getShopCartDataCount(ShopCartItem.TABNAME_SHOPPING_CART_ITEM);
		setShopCartNum(shopCartNum);

		localData.updataShopCartInfoArea(DataPreference.getContactAreaId(this));
	}
}
