/*
 * Builds the shopping-cart rows by hand into a LinearLayout the caller supplies, with no ListView
 * behind it. notifyDataSetChanged clears the container, inflates one row per ShopItem through
 * findView, and follows each row with a dotted divider. Each row's quantity TextView is also
 * appended to editTextList, and getEditList reads it back by index to pair typed quantities with
 * product ids. Thumbnails come from the shared AsyncImageLoader through downPicture. Tapping a
 * normal row opens the goods detail screen, and tapping its quantity opens a quantity dialog.
 */
package com.belsanex.page.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.GoodsDetailActivity;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.http.utils.ImageResource;
import com.belsanex.page.packages.cart.ModifyGoodsNumPackage;
import com.belsanex.page.struct.ShopEditItem;
import com.belsanex.page.struct.ShopItem;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.ModifyGoodsNumDialog;

import java.util.ArrayList;

public class CartListAdapter {

	/**
	 * Thumbnail size in pixels, used both for the row ImageView's layout params and as the target
	 * size when a downloaded bitmap is rescaled.
	 */
	private static final int PICTURE_WIDTH = 60;
	private static final int PICTURE_HEIGHT = 60;

	/**
	 * Per-row view references filled in findView; every rebuild inflates fresh rows, so the holder
	 * is never kept as a view tag.
	 */
	public class ViewHolder {
		public TextView goodName;
		public TextView goodNum;
		public TextView goodPrice;
		public TextView goodStandard;
		public ImageView goodPicture;
		public ImageView itemArrow;
		public RelativeLayout layout;
	}

	private ModifyGoodsNumPackage mModifyGoodsNumPackage;
	private LayoutInflater mInflater;
	private AsyncImageLoader drawableDownLoader;
	/**
	 * mList holds the current cart items and is replaced on every notifyDataSetChanged call.
	 */
	private ArrayList<ShopItem> mList, mUpdateList;
	/**
	 * Summary views owned by the host screen; this class writes the item count, the totals, the
	 * original price and the freight into them.
	 */
	private TextView mBuyCount, tvSumPrice, tvOriginal, tvPayFreight;
	private Context context;
	private LinearLayout mCartList;
	/**
	 * Divider made by the most recent findView call; notifyDataSetChanged adds it directly after
	 * that row.
	 */
	private View viewLine;
	/**
	 * Left at 0 when there is no order context, in which case findView hides every row total.
	 */
	private long orderId = 0L;

	public interface RefreshListener {
		void onFreshPage();
	}

	private RefreshListener mRefreshListener;

	/**
	 * Only stores the host's views and listener; nothing is drawn until notifyDataSetChanged is
	 * called.
	 */
	public CartListAdapter(Context context, AsyncImageLoader drawableDownLoader, RefreshListener mRefreshListener,
			ArrayList<ShopItem> list, TextView buycount, TextView sumprice, TextView textViewOriginal, TextView textViewPayFreight,
			LinearLayout cartList) {
		this.drawableDownLoader = drawableDownLoader;
		this.mBuyCount = buycount;
		this.tvSumPrice = sumprice;
		this.context = context;
		this.mList = list;
		this.mCartList = cartList;
		this.tvOriginal = textViewOriginal;
		this.tvPayFreight = textViewPayFreight;
		this.mRefreshListener = mRefreshListener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Holds the last scaled thumbnail and is overwritten by each image callback; it only carries
	 * the bitmap from the scaling step to setImageBitmap.
	 */
	private Bitmap scaleMap = null;
	private int freePostPrice = 0;
	private int postPrice = 0;

	/**
	 * post is the freight charge, and free is the goods total below which that charge is added
	 * when the cart totals are recomputed.
	 */
	public void setPostage(int post, int free) {
		this.postPrice = post;
		this.freePostPrice = free;
	}

	/**
	 * findView reads this when it builds a row, so it must be set before notifyDataSetChanged for
	 * the rows to show their totals.
	 */
	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	/**
	 * Rebuilds the whole container from list; an empty list leaves it with no children.
	 */
	public void notifyDataSetChanged(ArrayList<ShopItem> list) {
		this.mList = list;
		if (mCartList.getChildCount() > 0) {
			mCartList.removeAllViews();
		}
		// Cleared here so its indices restart at 0 and stay in step with mList as findView appends
		// one TextView per item.
		editTextList.clear();
		int size = mList.size();
		for (int i = 0; i < size; i++) {
			mCartList.addView(findView(mList.get(i)));
			// Must come after findView, because each findView call creates a new divider and a
			// View that already has a parent cannot be added again.
			mCartList.addView(viewLine);
		}
	}

	private int mListSize = 0;

	/**
	 * Builds one ShopEditItem (product id, typed quantity) per row. A blank quantity shows a toast
	 * and stops the loop, so only the earlier rows are returned, e.g. rows 0 and 1 if row 2 is
	 * empty. Text that is not a number makes Integer.parseInt throw NumberFormatException.
	 */
	public ArrayList<ShopEditItem> getEditList() {// 获取修改后的list
		ArrayList<ShopEditItem> list = new ArrayList<ShopEditItem>();
		int size = mList.size();
		String s;
		for (int i = 0; i < size; i++) {
			// Relies on editTextList lining up with mList by index. notifyDataSetChanged clears
			// it before findView appends the rebuilt rows.
			s = editTextList.get(i).getText().toString().trim();
			if (s == null || s.length() == 0) {
				ToolUtils.showToast(context, R.string.toast_shopcart_edit_no_perfect, false);
				break;
			}
			ShopEditItem item = new ShopEditItem(mList.get(i).pid, Integer.parseInt(s));
			list.add(item);
		}
		return list;
	}

	/**
	 * Inflates and fills one cart row and records its quantity view in editTextList. It also
	 * replaces viewLine with a new divider that the caller is expected to add right after the row.
	 */
	public View findView(ShopItem mShop) {
		View mView = mInflater.inflate(R.layout.shop_cartlist_item, null);
		ViewHolder mHolder = new ViewHolder();
		mHolder.goodName = (TextView) mView.findViewById(R.id.tv_goodname);
		mHolder.goodNum = (TextView) mView.findViewById(R.id.tv_goodnum);
		mHolder.goodPrice = (TextView) mView.findViewById(R.id.tv_sumprice);
		mHolder.goodPicture = (ImageView) mView.findViewById(R.id.iv_goodpicture);
		mHolder.itemArrow = (ImageView) mView.findViewById(R.id.arrow);
		mHolder.goodStandard = (TextView) mView.findViewById(R.id.tv_standard);
		mHolder.layout = (RelativeLayout) mView.findViewById(R.id.layout_cart_item);
		viewLine = new View(context);
		viewLine.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2));
		viewLine.setBackgroundResource(R.drawable.devide_line_point);
		editTextList.add(mHolder.goodNum);
		// Concatenation turns a null purl into the text "null", so downPicture's empty check only
		// catches an empty purl.
		String urlString = mShop.purl + "";
		mHolder.goodPicture.setTag(urlString);
		downPicture(urlString, mHolder.goodPicture);
		mHolder.goodNum.setText("" + mShop.qt);
		mHolder.goodStandard.setText(mShop.sc);
		mHolder.goodPicture.setLayoutParams(new LinearLayout.LayoutParams(PICTURE_WIDTH, PICTURE_HEIGHT));
		// For a normal item, tapping the quantity opens the quantity dialog, and tapping the row
		// opens the goods detail screen.
		if (!mShop.bf) {
			mHolder.goodName.setText(mShop.pn + "");
			mHolder.goodNum.setOnClickListener(new EditTouchListener(mHolder.goodNum, mShop));
			mHolder.layout.setOnClickListener(new Listener(mShop));
		} else {
			// A gift row gets no quantity or row click handling and shows the arrow, and its name
			// is prefixed with the gifts label.
			mHolder.goodNum.setClickable(false);
			String goodName = context.getString(R.string.text_gifts) + mShop.pn;
			SpannableString spanStr = new SpannableString(goodName);
			ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);

			// The red span covers only the prefix: its end is the full length minus the product
			// name's length, e.g. a 2-character label before "Tea" colours characters 0 to 2.
			spanStr.setSpan(span, 0, goodName.length() - mShop.pn.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mHolder.goodName.setText(spanStr);
			mHolder.itemArrow.setVisibility(View.VISIBLE);
		}

		// An orderId of 0 hides the row total. Otherwise the total is the unit price times the
		// quantity in fen, shown in yuan by changeRMB, e.g. "250" with qt 4 gives 10.0.
		if (orderId == 0L)
			mHolder.goodPrice.setVisibility(View.GONE);
		else
			mHolder.goodPrice.setText(ToolUtils.changeRMB((mShop.pr == null ? 0 : Float.parseFloat(mShop.pr)) * mShop.qt + "")
					+ context.getString(R.string.text_shopcart_price_unit));

		return mView;
	}

	private void numChange(int i, ShopItem mShop, TextView tvPrice) {
		float price = ToolUtils.changeRMB(mShop.pr);// 单价，如10.00
		String mSumPrice = (i * price) + context.getString(R.string.text_shopcart_price_unit);
		tvPrice.setText(mSumPrice);
		int count = 0;
		float originalSum = 0;// 原价统计
		float sumPrice = 0;// 商品总价
		String mNumText = "";
		for (int k = 0; k < mList.size(); k++) {
			mNumText = editTextList.get(k).getText().toString().trim();
			if (mNumText != null && mNumText.length() > 0) {
				if (!mNumText.equals("")) {
					count += Integer.parseInt(mNumText);
					sumPrice += (mList.get(k).pr == null ? 0 : Float.parseFloat(mList.get(k).pr)) * Integer.parseInt(mNumText);
				} else
					return;
			} else
				return;
		}
		originalSum = sumPrice;
		tvOriginal.setText(context.getString(R.string.text_cost_price)
				+ ToolUtils.changeRMB(originalSum + "")
				+ context.getString(R.string.text_shopcart_price_unit));// 原价
		if (sumPrice < freePostPrice) {// 总数小于freePostPrice 就存在运费
			sumPrice = sumPrice + postPrice;
			tvSumPrice.setText(ToolUtils.changeRMB(sumPrice + "") + context.getString(R.string.text_shopcart_price_unit));
			tvPayFreight.setText(ToolUtils.changeRMB(postPrice + "") + context.getString(R.string.text_shopcart_price_unit));// 运费
		} else {
			tvSumPrice.setText(ToolUtils.changeRMB(sumPrice + "") + context.getString(R.string.text_shopcart_price_unit));
			tvPayFreight.setText("0.0" + context.getString(R.string.text_shopcart_price_unit));
		}
		mBuyCount.setText(count + context.getString(R.string.text_shopcart_unit));
	}

	private ArrayList<TextView> editTextList = new ArrayList<TextView>();

	/**
	 * Puts whatever loadDrawable returns in the view right away. When the callback delivers a
	 * drawable, its bitmap is rescaled to PICTURE_WIDTH by PICTURE_HEIGHT and replaces the image;
	 * a null drawable clears the image.
	 */
	private void downPicture(String mUrl, final ImageView view) {
		if (mUrl == null || mUrl.equals("") || mUrl.length() == 0) {
			view.setImageDrawable(null);
			return;
		}
		Drawable mDrawable = drawableDownLoader.loadDrawable(mUrl, new ImageCallBack() {

			@Override
			public void imageLoaded(Drawable drawable, String imageUrl) {
				if (view != null) {
					if (drawable == null) {
						view.setImageDrawable(null);
					} else {
						AppLogger.d("downPicture", "URL ==" + imageUrl);
						// The loader must deliver a BitmapDrawable here, or this cast throws
						// ClassCastException.
						BitmapDrawable bmpDraw = (BitmapDrawable) drawable;
						scaleMap = ImageResource.getBitmapByMartrix(context, bmpDraw.getBitmap(), PICTURE_WIDTH, PICTURE_HEIGHT);
						view.setMaxHeight(PICTURE_HEIGHT);
						view.setMaxWidth(PICTURE_WIDTH);
						view.setScaleType(ScaleType.FIT_XY);

						view.setImageBitmap(scaleMap);
					}
				}
			}
		});
		// Applied to the drawable that loadDrawable returned directly, before any callback
		// replaces it.
		view.setMaxHeight(PICTURE_HEIGHT);
		view.setMaxWidth(PICTURE_WIDTH);
		view.setScaleType(ScaleType.FIT_XY);
		view.setImageDrawable(mDrawable);
	}

	/**
	 * Opens GoodsDetailActivity for a non-gift row, passing the item's ssid, pid and spid under
	 * the extras ssid, goodsId and good_shelf_id.
	 */
	class Listener implements View.OnClickListener {
		ShopItem shopItem;

		public Listener(ShopItem shopItem) {
			this.shopItem = shopItem;
		}

		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent(context, GoodsDetailActivity.class);
			mIntent.putExtra("ssid", shopItem.ssid);
			mIntent.putExtra("goodsId", shopItem.pid);
			mIntent.putExtra("good_shelf_id", shopItem.spid);
			context.startActivity(mIntent);
		}
	}

	/**
	 * Opens ModifyGoodsNumDialog seeded with the quantity currently shown and the product id, and
	 * hands it the page's RefreshListener. The quantity TextView itself is never edited in place.
	 */
	class EditTouchListener implements View.OnClickListener {
		private TextView etNumber;
		private ShopItem mShop;

		public EditTouchListener(TextView goodNum, ShopItem shopItem) {
			etNumber = goodNum;
			mShop = shopItem;
		}

		@Override
		public void onClick(View v) {
			final ModifyGoodsNumDialog mModifyGoodsNumDialog = new ModifyGoodsNumDialog(context, mRefreshListener, etNumber.getText().toString()
					.trim(), mShop.pid);
			mModifyGoodsNumDialog.setTitleBolder();
			mModifyGoodsNumDialog.setTitle(context.getString(R.string.text_title_modify_good_num));
			mModifyGoodsNumDialog.FullWithCostomizeShow();
		}
	}
}
