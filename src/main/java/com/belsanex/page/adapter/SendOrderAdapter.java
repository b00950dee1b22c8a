/*
 * Read-only list adapter for the products of an order being sent. Each ProductInfo becomes a row
 * showing its name, specification, quantity and line total. Recycled rows keep their ViewHolder in
 * the view tag, so each getView call rewrites every field.
 */
package com.belsanex.page.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsanex.page.R;
import com.belsanex.page.struct.ProductInfo;
import com.belsanex.page.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 商品列表布局适配器
 */
public class SendOrderAdapter extends BaseAdapter {

	public class ViewHolder {
		public TextView goodName;
		public TextView goodNum;
		public TextView goodPrice;
		public TextView goodStandard;
	}

	private LayoutInflater mInflater;
	private ArrayList<ProductInfo> mList;
	private Context context;

	public SendOrderAdapter(Context context, ArrayList<ProductInfo> list) {
		this.context = context;
		this.mList = list;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public ProductInfo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// A new row is inflated only when there is no recycled view; otherwise the cached holder
		// is reused and its fields are overwritten below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.shop_send_order_item, null);
			mHolder = new ViewHolder();
			mHolder.goodName = (TextView) convertView.findViewById(R.id.tv_goodname);
			mHolder.goodNum = (TextView) convertView.findViewById(R.id.tv_goodnum);
			mHolder.goodPrice = (TextView) convertView.findViewById(R.id.tv_sumprice);
			mHolder.goodStandard = (TextView) convertView.findViewById(R.id.tv_standard);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		ProductInfo mInfo = mList.get(position);
		// Gift rows get the gifts label before the name, and only that label is coloured red: the
		// span ends at the full length minus the name's length.
		if (mInfo.bf) {
			String goodName = context.getString(R.string.text_gifts) + mInfo.pn;
			SpannableStringBuilder style = new SpannableStringBuilder(goodName);
			style.setSpan(new ForegroundColorSpan(Color.RED), 0, goodName.length() - mInfo.pn.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			mHolder.goodName.setText(style);
		} else {
			mHolder.goodName.setText(mInfo.pn);
		}
		mHolder.goodNum.setText(mInfo.qt + "");
		mHolder.goodStandard.setText(mInfo.sc);

		// The line total is the unit price times the quantity, converted to text for changeRMB and
		// prefixed with the yuan sign.
		mHolder.goodPrice.setText("￥" + ToolUtils.changeRMB((mInfo.pr * mInfo.qt) + ""));
		return convertView;
	}
}
