/*
 * Fills a list widget with shelf item rows the same way ShopDisplayAdapter does, with the same row
 * layout, screen-width image sizing, ViewHolder reuse and tag-checked async image loading. A tap,
 * however, branches on the item's type. Type 1 opens ShelfTypeShowActivity with the item's id, lv
 * and name plus the adapter's shop id and back type, and every other type opens RoundShopActivity.
 * The back type is set through setBackType and is read at click time, so it stays an empty string
 * until that setter is called. The Context must be an Activity, because GetWidth casts it.
 */
package com.belsanex.page.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.RoundShopActivity;
import com.belsanex.page.activity.shelf.ShelfTypeShowActivity;
import com.belsanex.page.constant.ActionIntent;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.struct.ShelfItemType;

import java.util.ArrayList;

public class ShopShelfAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The stored list is the caller's own, and the count and rows are read from it on each call.
	 */
	public ArrayList<ShelfItemType> itemList;
	private LayoutInflater inflater;
	private long shopId = -1;
	private int imageWidth = 0;
	private int imageHight = 0;
	private String backType = "";

	// 图片加载类---
	private AsyncImageLoader asyncImageLoader;

	public ShopShelfAdapter(Context context, ArrayList<ShelfItemType> list) {
		mContext = context;
		itemList = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// On a 720-pixel screen, 720 / 3 = 240, so images are 234 wide and 238 high.
		imageWidth = GetWidth() / 3 - 6;
		// +------+
		// |*|*|*||
		// +------+
		// |*|*|*||
		// +------+
		// |*|*|*||
		// +------+

		imageHight = GetWidth() / 3 - 2;

		asyncImageLoader = new AsyncImageLoader(context);
	}

	/**
	 * Reads the default display's width in pixels. The constructor calls it twice, so a
	 * non-Activity Context fails there with ClassCastException.
	 */
	public int GetWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	public int getCount() {
		return itemList.size();
	}

	public ShelfItemType getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * The position doubles as the id, so ids shift when items are inserted or removed ahead of it.
	 */
	public long getItemId(int position) {
		return position;
	}

	public void setBackType(String backType) {
		this.backType = backType;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;
		final ShelfItemType item = itemList.get(position);
		// 显示菜单内容
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = inflater.inflate(R.layout.shop_display_shelf_item,
					null);
			viewholder.verline1 = (ImageView) convertView
					.findViewById(R.id.view_left_line);
			// The view is 2 pixels wide, and -1 (MATCH_PARENT) makes it fill the row's height.
			viewholder.verline1.setLayoutParams(new LinearLayout.LayoutParams(2,
					-1));

			viewholder.icon1 = (ImageView) convertView
					.findViewById(R.id.gird_image_one);
			viewholder.icon1
					.setLayoutParams(new LinearLayout.LayoutParams(imageWidth,
							imageHight));
			viewholder.text1 = (TextView) convertView
					.findViewById(R.id.gird_name_one);

			viewholder.layout1 = (LinearLayout) convertView
					.findViewById(R.id.layout1);

			// A recycled view brings this holder back through getTag, so the lookups above run
			// only once per inflated row.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Both are reset on each call because a recycled row may have been bound to a different
		// item.
		viewholder.layout1.setTag(item);
		viewholder.layout1.setOnClickListener(listener);

		viewholder.text1.setText(item.name);

		// Log.v rejects a null message, so an item without a name is logged as "null".
		Log.v("NAME", item.name + "");
		
		downPicture(item.img, viewholder.icon1);

		return convertView;
	}

	/**
	 * 行集合控件
	 */
	private static class ViewHolder {
		// 宫格图标控件
		public TextView text1;
		public ImageView icon1;
		public LinearLayout layout1;
		public ImageView verline1;
	}

	View.OnClickListener listener = new View.OnClickListener() {

		public void onClick(View v) {
			// The item is the one getView last stored on the tapped layout.
			ShelfItemType shelfItemType = (ShelfItemType) v.getTag();
			// Only a type of exactly 1 takes this branch; 0, negative and every other value go to
			// RoundShopActivity.
			if(shelfItemType.type == 1)
			{
				startGoodsShowActivity(shelfItemType);
			}else
			{
				startRoundShopActivity(shelfItemType);
			}
		}

	};

	/**
	 * 向异步图片加载器传送所需信息
	 * 
	 * @param img
	 * @param imageViewone
	 */
	private void downPicture(String img, ImageView imageViewone) {

		// A null or empty URL clears the image, and the method still goes on to tag the view and
		// call the loader.
		if (img == null || img.equals("") || img.length() == 0) {
			imageViewone.setImageDrawable(null);
		}

		// The callback's check compares against this tag, so it must be set before the load
		// starts.
		imageViewone.setTag(img);
		Drawable cacheImage = asyncImageLoader.loadDrawable(img,
				new ImageCallBack() {

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The callback may run after the row has been recycled; the tag tells
						// whether the row still shows the item this image was loaded for.
						if (imageViewone != null && imageViewone.getTag() == imageUrl) {
							if (imageDrawable != null) {
								imageViewone.setImageDrawable(imageDrawable);
							} else {
								imageViewone.setImageDrawable(null);
							}
						}
					}
				});

		// The loader's return value is shown at once and replaces a recycled row's old image until
		// a callback replaces it.
		imageViewone.setImageDrawable(cacheImage);
	}

	/**
	 * 启动圆桌展示页面
	 * 
	 * @param shelfItemType
	 */
	private void startRoundShopActivity(ShelfItemType shelfItemType) {
		// The only extra is good_type set to the constant 1, and no value from the tapped item
		// goes into this Intent.
		Intent mIntent = new Intent(mContext,RoundShopActivity.class);
		mIntent.putExtra(ActionIntent.EXTRA_SHELF_GOODTYPE, 1);
		mContext.startActivity(mIntent);
	}

	/**
	 * 启动普通展示页
	 * 
	 * @param shelfItemType
	 */
	private void startGoodsShowActivity(ShelfItemType shelfItemType) {
		// Builds the same Intent as ShopDisplayAdapter's click listener: three extras from the
		// item, then the adapter's shopId and backType.
		Intent intent = new Intent(mContext, ShelfTypeShowActivity.class);

		intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_ID, shelfItemType.id);
		intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_LV,
				shelfItemType.lv);
		Log.i("hyman", "shelfItemType.lv: " + shelfItemType.lv);
		intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_NAME, shelfItemType.name);
		// Nothing sets shopId in this class (it has no setter), so this always passes -1.
		intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_SSID, shopId);
		// backType is read at tap time, so a setBackType call made after the rows were drawn still
		// applies.
		intent.putExtra(ActionIntent.EXTRA_SHELF_BACK_TYPE, backType);
		mContext.startActivity(intent);
	}
	
}
