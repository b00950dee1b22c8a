/*
 * Grid-style category list for a shop shelf. formateData regroups a flat list of ShelfItemType
 * into rows of up to three, and getView fills one three-cell row layout per group. Cell images
 * load through the AsyncImageLoader passed to setImageLoader, which must be set before any row is
 * drawn. Each cell's tag holds its item, and one shared click listener sends type 1 items to the
 * shelf-type screen and every other type to the round-shop screen.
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
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.struct.ShelfItemType;

import java.util.ArrayList;

public class ShelfAdapter extends BaseAdapter {

	private static class ViewHolder {
		/** 类型名称1 */
		TextView text1;
		/** 类型图标1 */
		ImageView icon1;
		/** 类型名称2 */
		TextView text2;
		/** 类型图标2 */
		ImageView icon2;
		/** 类型名称3 */
		TextView text3;
		/** 类型图标3 */
		ImageView icon3;

		LinearLayout layout1;
		LinearLayout layout2;
		LinearLayout layout3;
	}

	private Context mContext;
	private LayoutInflater inflater;
	// 异步加载图片
	AsyncImageLoader asyncImageLoader;
	/**
	 * Flat index of the first item in the row being drawn; it is recomputed at the start of every
	 * getView call.
	 */
	private int index = 0;
	/**
	 * Stays -1 until setShopId is called, and is passed as ssid when a shelf type is opened.
	 */
	private long shopId = -1;
	/**
	 * One inner list per grid row, each holding at most three items, filled by formateData.
	 */
	public ArrayList<ArrayList<ShelfItemType>> sumList = new ArrayList<ArrayList<ShelfItemType>>();

	/**
	 * Cell image size, derived from the screen width in the constructor.
	 */
	private int imageWidth = 0;
	private int imageHight = 0;

	/**
	 * The context must be an Activity, because GetWidth casts it to read the display. Each cell is
	 * a third of the screen width minus a margin, e.g. a width of 720 px gives 234 by 238.
	 */
	public ShelfAdapter(Context context, ArrayList<ShelfItemType> itemList) {
		this.mContext = context;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageWidth = GetWidth() / 3 - 6;
		imageHight = GetWidth() / 3 - 2;
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @return
	 */
	public int GetWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 设置异步图片加载器
	 *
	 * @param asyncImageLoader
	 */
	public void setImageLoader(AsyncImageLoader asyncImageLoader) {
		this.asyncImageLoader = asyncImageLoader;
	}

	/**
	 * 设置店铺ID
	 *
	 * @param shopId
	 */
	public void setShopId(long shopId) {
		this.shopId = shopId;
	}

	/**
	 * 重排列表（每一行放三个）
	 *
	 * @param items
	 */
	public void formateData(ArrayList<ShelfItemType> items) {
		// Records the item count for getView and appends the new rows to sumList without clearing
		// the rows already there.
		itemListSize = items.size();
		if (items == null || itemListSize <= 0) {
			return;
		}

		// point is the number of items left over after the full groups of three, and length is the
		// count covered by full groups.
		int point = itemListSize % 3;
		int length = itemListSize - point;

		for (int m = 0; m < length; m++) {
			ArrayList<ShelfItemType> typeList = new ArrayList<ShelfItemType>();
			ShelfItemType shelfItemType = items.get(m);
			typeList.add(shelfItemType);
			m = m + 1;
			shelfItemType = items.get(m);
			typeList.add(shelfItemType);
			m = m + 1;
			shelfItemType = items.get(m);
			typeList.add(shelfItemType);
			sumList.add(typeList);
			// With 7 items, point is 1 and length is 6: the loop takes items 0-2, then 3-5, then
			// stops with m at 5. Item 6 then becomes a one-item row, giving 3 rows. With 2 items,
			// length is 0, so the loop is skipped and both items form one remainder row.
			if (m + 1 >= length) {
				break;
			}
		}
		if (point == 0) {
			return;
		}
		ArrayList<ShelfItemType> list = new ArrayList<ShelfItemType>();
		for (int i = length; i < itemListSize; i++) {
			list.add(items.get(i));
		}
		sumList.add(list);
	}

	@Override
	public int getCount() {
		return sumList.size();
	}

	@Override
	public ArrayList<ShelfItemType> getItem(int position) {
		return sumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// Cells in this row cover flat positions index, index+1 and index+2.
		index = position * 3;

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = inflater.inflate(R.layout.shop_shelf_item, null);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.gird_image_one);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.gird_image_two);
			holder.icon3 = (ImageView) convertView.findViewById(R.id.gird_image_three);

			holder.icon1.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHight));
			holder.icon2.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHight));
			holder.icon3.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHight));
			holder.text1 = (TextView) convertView.findViewById(R.id.gird_name_one);
			holder.text2 = (TextView) convertView.findViewById(R.id.gird_name_two);
			holder.text3 = (TextView) convertView.findViewById(R.id.gird_name_three);

			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);

			holder.layout1.setOnClickListener(listener);
			holder.layout2.setOnClickListener(listener);
			holder.layout3.setOnClickListener(listener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ArrayList<ShelfItemType> itemList = sumList.get(position);
		int count = 0;
		// A cell is shown only if its flat position exists. For 7 items at position 2, index is 6,
		// so cell 1 shows (6+1 <= 7) while cells 2 and 3 are made INVISIBLE. Visibility is set
		// again on every call because recycled rows keep their old state.
		if (index + 1 <= itemListSize) {
			if (itemList != null && itemList.size() > 0) {
				if (count < itemList.size()) {
					ShelfItemType itemType = itemList.get(count);
					if (itemType != null) {
						holder.layout1.setVisibility(View.VISIBLE);
						// Storing the item in the cell's tag is how the shared listener knows
						// which item was tapped.
						holder.layout1.setTag(itemType);
						holder.text1.setText(itemType.name);
						downPicture(itemType.img, holder.icon1);
					} else {
						holder.layout1.setVisibility(View.INVISIBLE);
					}
				}
			}
		}else {
			holder.layout1.setVisibility(View.INVISIBLE);
		}
		count = 1;
		if (index + 2 <= itemListSize) {
			if (count < itemList.size()) {
				ShelfItemType itemType = itemList.get(count);
				if (itemType != null) {
					holder.layout2.setTag(itemType);
					holder.layout2.setVisibility(View.VISIBLE);
					holder.text2.setText(itemType.name);
					downPicture(itemType.img, holder.icon2);
				} else {
					holder.layout2.setVisibility(View.INVISIBLE);
				}
			}
		}else {
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		count = 2;
		if (index + 3 <= itemListSize) {
			if (count < itemList.size()) {
				ShelfItemType itemType = itemList.get(count);
				if (itemType != null) {
					holder.layout3.setTag(itemType);
					holder.layout3.setVisibility(View.VISIBLE);
					holder.text3.setText(itemType.name);
					downPicture(itemType.img, holder.icon3);
				} else {
					holder.layout3.setVisibility(View.INVISIBLE);
				}
			}
		}else {
			holder.layout3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Shows the loader's immediate result, then lets the callback set the downloaded drawable
	 * unscaled, or clear the image when the callback delivers null.
	 */
	private void downPicture(String mUrl, final ImageView view) {
		if (mUrl == null || mUrl.equals("") || mUrl.length() == 0) {
			view.setImageDrawable(null);
		}
		Drawable mDrawable = asyncImageLoader.loadDrawable(mUrl, new ImageCallBack() {

			@Override
			public void imageLoaded(Drawable drawable, String imageUrl) {
				if (view != null) {
					if (drawable == null) {
						view.setImageDrawable(null);
					} else {
						view.setImageDrawable(drawable);
					}
				}
			}
		});

		view.setImageDrawable(mDrawable);
	}

	/**
	 * Reads the tapped item from the cell's tag. Type 1 opens the shelf-type screen, and any other
	 * type opens the round-shop screen.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ShelfItemType shelfItemType = (ShelfItemType) v.getTag();
			if (shelfItemType.type == 1) {
				startGoodsShowActivity(shelfItemType);
			} else {
				startRoundShopActivity(shelfItemType);
			}
		}
	};

	/**
	 * Item count from the last formateData call; getView checks flat cell positions against it.
	 */
	int itemListSize = 0;


	/**
	 * Passed as seach_back_type to the shelf-type screen, and stays empty until setBackType is
	 * called.
	 */
	private String backType = "";

	public void setBackType(String type) {
		this.backType = type;
	}

	/**
	 * Opens the round-shop screen with only good_type 1; none of the tapped item's fields are
	 * passed.
	 */
	private void startRoundShopActivity(ShelfItemType shelfItemType) {
		Intent mIntent = new Intent(mContext, RoundShopActivity.class);
		mIntent.putExtra("good_type", 1);
		mContext.startActivity(mIntent);
	}

	/**
	 * Passes the item's id, lv and name plus the shop id and back type to ShelfTypeShowActivity,
	 * and logs lv.
	 */
	private void startGoodsShowActivity(ShelfItemType shelfItemType) {
		Intent intent = new Intent(mContext, ShelfTypeShowActivity.class);
		intent.putExtra("shelfTypeId", shelfItemType.id);
		intent.putExtra("shelfTypeLv", shelfItemType.lv);
		Log.i("ShelfAdapter", "shelfItemType.lv: " + shelfItemType.lv);
		intent.putExtra("shelfTypeName", shelfItemType.name);
		intent.putExtra("ssid", shopId);
		intent.putExtra("seach_back_type", backType);
		mContext.startActivity(intent);
	}
}
