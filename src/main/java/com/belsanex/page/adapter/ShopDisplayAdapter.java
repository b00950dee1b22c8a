/*
 * Fills a list widget with shelf item rows, each showing an item's name and an image fetched
 * through AsyncImageLoader at a size derived from the screen width. getView reuses recycled rows
 * through a ViewHolder kept as the row's tag and stores the item on the row's layout. One shared
 * click listener reads that item back and opens ShelfTypeShowActivity with its id, lv and name.
 * The shop id and back type come from setShopId and setBackType and default to -1 and an empty
 * string until those are called. The Context must be an Activity, because GetWidth casts it to
 * reach the window manager.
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
import com.belsanex.page.activity.shelf.ShelfTypeShowActivity;
import com.belsanex.page.constant.ActionIntent;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.struct.ShelfItemType;

import java.util.ArrayList;

public class ShopDisplayAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The constructor stores the caller's list itself, and every getCount and getView call reads
	 * it, so changes the caller makes to that list show up here.
	 */
	public ArrayList<ShelfItemType> itemList;
	private LayoutInflater inflater;
	private long shopId = -1;
	private int imageWidth = 0;
	private int imageHight = 0;
	private String backType = "";

	// 图片加载类---
	private AsyncImageLoader asyncImageLoader;

	public ShopDisplayAdapter(Context context, ArrayList<ShelfItemType> list) {
		mContext = context;
		itemList = list;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each image takes a third of the screen width: on a 1080-pixel screen 1080 / 3 = 360,
		// giving 354 wide and 358 high, and the integer division drops any remainder.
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
	 * Any Context that is not an Activity throws ClassCastException here, and the constructor
	 * calls this twice before anything else can fail.
	 */
	public int GetWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		return dm.widthPixels;
	}

	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	public int getCount() {
		return itemList.size();
	}

	public ShelfItemType getItem(int position) {
		return itemList.get(position);
	}

	/**
	 * The id is just the position, so an item gets a new id whenever items before it are added or
	 * removed.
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
			// The view is 2 pixels wide, and -1 is MATCH_PARENT, so its height fills the row.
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

			// Storing the holder lets later calls that receive this recycled view skip every
			// findViewById.
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The tag and listener are set on every call, recycled or not, because a reused row may
		// have shown another item; the listener reads the item back from this tag.
		viewholder.layout1.setTag(item);
		viewholder.layout1.setOnClickListener(listener);

		viewholder.text1.setText(item.name);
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
			// The item comes from the tapped layout's tag rather than from a position, so it is
			// the item the row currently shows.
			ShelfItemType shelfItemType = (ShelfItemType) v.getTag();

			Intent intent = new Intent(mContext, ShelfTypeShowActivity.class);

			intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_ID, shelfItemType.id);
			intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_LV,
					shelfItemType.lv);
			Log.i("hyman", "shelfItemType.lv: " + shelfItemType.lv);
			intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_NAME, shelfItemType.name);
			// shopId and backType are read when the tap happens, so setter calls made after the
			// rows were drawn still apply.
			intent.putExtra(ActionIntent.EXTRA_SHELF_TYPE_SSID, shopId);
			intent.putExtra(ActionIntent.EXTRA_SHELF_BACK_TYPE, backType);
			mContext.startActivity(intent);

		}

	};

	/**
	 * 向异步图片加载器传送所需信息
	 * 
	 * @param img
	 * @param imageViewone
	 */
	private void downPicture(String img, ImageView imageViewone) {

		// A null or empty URL clears the image at once, but the method does not return; it still
		// tags the view and calls the loader, and the drawable set at the end decides what shows.
		if (img == null || img.equals("") || img.length() == 0) {
			imageViewone.setImageDrawable(null);
		}

		// The tag must be in place before the load starts, because the callback's check compares
		// against it.
		imageViewone.setTag(img);
		Drawable cacheImage = asyncImageLoader.loadDrawable(img,
				new ImageCallBack() {

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// A row recycled for another item meanwhile keeps that item's image.
						if (imageViewone != null && imageViewone.getTag() == imageUrl) {
							if (imageDrawable != null) {
								imageViewone.setImageDrawable(imageDrawable);
							} else {
								imageViewone.setImageDrawable(null);
							}
						}
					}
				});

		// Whatever loadDrawable returned is shown right away and replaces any image left from a
		// previous item in a recycled row; a later callback may replace it again.
		imageViewone.setImageDrawable(cacheImage);
	}

}
