/*
 * Shows the saved delivery addresses as a list, and opens AddressAddActivity either to edit a
 * tapped address or to add a new one. Each onResume builds a fresh adapter and sends a
 * ShopHistoryAddressPackage through startConnet. OnReceived then copies the package's addressList
 * into dataList, which backs the adapter, and fills in the count header. onPause empties dataList,
 * so the rows are rebuilt from the next response instead of being kept between visits.
 */
package com.belsanex.page.activity.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.packages.cart.ShopHistoryAddressPackage;
import com.belsanex.page.struct.HistoryAddress;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看收货地址
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private TextView tvBack,tvHistoryNum,tvNewAddress;
	private ListView lvAddress;
	private ChooseHistoryAreaAdapter adapter;
	private ShopHistoryAddressPackage addressPackage;
	/**
	 * Backing list for the adapter. It is filled only by notifyUI and emptied by notifyUI and
	 * onPause. onItemClick reads the package's own list instead.
	 */
	private ArrayList<HistoryAddress> dataList = new ArrayList<HistoryAddress>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_more_address_list);
		tvBack = (TextView)findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		tvHistoryNum = (TextView)findViewById(R.id.tv_history);
		tvNewAddress = (TextView)findViewById(R.id.tv_right);
		tvNewAddress.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The lookup, the new adapter and the request all run on every resume, so returning from
		// AddressAddActivity fetches the list again.
		lvAddress = (ListView)findViewById(R.id.lv_address);
		adapter = new ChooseHistoryAreaAdapter();
		lvAddress.setAdapter(adapter);
		lvAddress.setOnItemClickListener(this);
		requestData();
	}
	
	private void requestData() {
		// The package also holds the result: OnReceived and onItemClick read addressList from
		// whichever package was created last.
		addressPackage = new ShopHistoryAddressPackage(this, this);
		addressPackage.setPageTime(strPageTime(PageStatistics.ADDRESSLISTACTIVITY, pageStatisticsTime));
		startConnet(addressPackage, true);
	}

	@Override
	public void OnReceived(int dataId) {
		// The list is filled only when the id matches and r is 0. Any other response, like an
		// empty addressList, hides the ListView and shows the empty-count text.
		if(dataId == addressPackage.packageId && addressPackage.r == 0) {
			if(addressPackage.addressList.size() > 0){
				lvAddress.setVisibility(View.VISIBLE);
				// The header is built as HTML: bold head text, then the count in red, then bold
				// tail text. With 3 addresses, the red part reads 3.
				tvHistoryNum.setText(Html.fromHtml("<b>"+getString(R.string.address_list_size_head)+
	  	    			"</b><font color = #FF2D2D >"+addressPackage.addressList.size()+"</font><b>"+
	  	    			getString(R.string.address_list_size_tail)+"</b>"));
				DataPreference.setCartNum(this, addressPackage.ic);
				notifyUI(addressPackage.addressList);
			}else{
				lvAddress.setVisibility(View.GONE);
				tvHistoryNum.setText(R.string.address_list_size_null);
			}
		}else{
			lvAddress.setVisibility(View.GONE);
			tvHistoryNum.setText(R.string.address_list_size_null);
			return;
		}
	}
	
	private void notifyUI(ArrayList<HistoryAddress> list){
		// Old rows are cleared and the adapter notified before copying, so a null or empty list
		// leaves the view empty instead of showing stale rows.
		if(dataList != null || dataList.size() > 0){
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
		if(list == null || list.size() == 0){			
			return;
		}
		for(int m=0;m<list.size();m++){
			dataList.add(list.get(m));
		}
		adapter.notifyDataSetChanged();	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Emptying the rows here leaves the list blank until the request sent by the next onResume
		// returns.
		if(dataList != null || dataList.size() > 0){
			dataList.clear();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this,AddressAddActivity.class);
			intent.putExtra("history_address_edit","address_new");
			// Resets the area choice that AreaSearchActivity's OnChooseClickListener writes (id 0,
			// empty name) before opening the form in address_new mode.
			DataPreference.setShopMoreChoooseAreaId(this,0L);
			DataPreference.setShopMoreChoooseAreaName(this,"");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Reads addressPackage rather than dataList, so a tap matches the list as last received.
		// Missing or empty data ignores the tap.
		if(addressPackage == null || addressPackage.addressList == null || addressPackage.addressList.size() <= 0)
			return;
		int size = addressPackage.addressList.size();
		if(position > size || position < 0)
			return;
		Intent intent = new Intent(this,AddressAddActivity.class);
		// The chosen address travels as a JSON string, together with del_is_able set to true and
		// the address_update mode.
		String addressInfo = getAddressInfo(addressPackage.addressList.get(position));
		intent.putExtra("del_is_able",true);
		intent.putExtra("history_address", addressInfo);
		intent.putExtra("history_address_edit","address_update");
		startActivity(intent);
	}

	/**
	 * Packs six fields (add, ctn, ctm, hid, aid, hn) into one JSON object. If a put throws, str is
	 * never assigned, so an empty string is returned.
	 */
	private String getAddressInfo(HistoryAddress mAddress) {
		JSONObject jobject = new JSONObject();
		String str = "";
		try {
			jobject.put("add", mAddress.add);
		    jobject.put("ctn", mAddress.ctn);
		    jobject.put("ctm",mAddress.ctm);
		    jobject.put("hid",mAddress.hid);
		    jobject.put("aid", mAddress.aid);
		    jobject.put("hn",mAddress.hn);
			str  = jobject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}
	
	 /**
	  * Renders dataList rows. A ViewHolder is kept in each row view's tag and reused whenever the
	  * list hands back a recycled convertView.
	  */
	 class ChooseHistoryAreaAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = InflaterView(R.layout.shop_more_address_list_item);
				holder = new ViewHolder();
				holder.tvContactName = (TextView)convertView.findViewById(R.id.tv_contactname);
				holder.tvContactArea = (TextView)convertView.findViewById(R.id.tv_contactarea);
				holder.tvContactAddress = (TextView)convertView.findViewById(R.id.tv_contactaddress);
				holder.tvPhoneNum = (TextView)convertView.findViewById(R.id.tv_phonenum);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Out-of-range positions return the row view without filling it. A null item likewise
			// leaves the recycled row's earlier text in place.
			if(dataList == null || dataList.size() <= 0)
				return convertView;
			int size = dataList.size();
			if(position >= size|| position < 0)
				return convertView;
			HistoryAddress mAddress = dataList.get(position);
			
			if(mAddress != null){
				holder.tvContactName.setText(mAddress.ctn);
				// The hn value is wrapped in brackets, so "A" displays as "[A]".
				holder.tvContactArea.setText("["+mAddress.hn+"]");
				holder.tvContactAddress.setText(mAddress.add);
				holder.tvPhoneNum.setText(mAddress.ctm);
			}
			return convertView;
		}
	}
	
	final class ViewHolder {
		TextView tvContactName;
		TextView tvContactArea;
		TextView tvContactAddress;
		TextView tvPhoneNum;
	}
}
