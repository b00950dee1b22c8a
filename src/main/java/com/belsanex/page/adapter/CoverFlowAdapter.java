package com.belsanex.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * One picture per prize for the CoverFlow. The list is the caller's own: a picture replaced in
 * it shows after notifyDataSetChanged().
 */
public class CoverFlowAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<Bitmap> mBitmapList;

	public CoverFlowAdapter(Context context, ArrayList<Bitmap> bitmapList) {
		mContext = context;
		mBitmapList = bitmapList;
	}

	/**
	 * Only swaps the list; the caller must call notifyDataSetChanged() for the CoverFlow to show
	 * it.
	 */
	public void setBitamapList(ArrayList<Bitmap> bitmapList) {
		mBitmapList = bitmapList;
	}

	@Override
	public int getCount() {
		// A null list counts as no items.
		return mBitmapList == null ? 0 : mBitmapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBitmapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ImageView is reused; anything else is replaced by a new one.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView
				: new ImageView(mContext);
		// No layout params here: the CoverFlow gives each item its image size.
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(mBitmapList.get(position));
		return imageView;
	}
}
