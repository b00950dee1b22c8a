/*
 * Shows the saved delivery addresses for the stored contact area and lets the user pick one for
 * the cart order, edit one or add a new one. Each onResume reads the previously chosen address id
 * from the intent and fetches the list again through ShopHistoryAddressPackage. OnReceived copies
 * the reply into the list the adapter shares, then refreshes the adapter. Tapping a row writes
 * that address into DataPreference and returns to SendOrderActivity. The edit icon and the add
 * button open CartAddressAddActivity with extras that select update or create.
 */
package com.belsanex.page.activity.cart;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsanex.page.BaseActivity;
import com.belsanex.page.R;
import com.belsanex.page.constant.SnowConstants;
import com.belsanex.page.packages.cart.ShopHistoryAddressPackage;
import com.belsanex.page.struct.HistoryAddress;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CartHistroyAddressActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvBack;//返回键
	private TextView tvTitle;//标题
	private TextView tvAdd;//新增
	private TextView tvMsg;//历史地址说明
	private ListView lvAddress;
	private TextView tvHistoryNum;//历史地址条数
	
	private ChooseHistoryAreaAdapter mChooseHistoryAreaAdapter;
	
	private ShopHistoryAddressPackage addressPackage;
	
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place; assigning
	 * a new list here would leave the adapter drawing the old rows.
	 */
	private ArrayList<HistoryAddress> mHistoryAddressList = new ArrayList<HistoryAddress>();
	/**
	 * Read from the intent on each resume; any row whose aid equals it is drawn checked.
	 */
	private long aid;//记录上一次取货的地址ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_more_address_list);
		findView();
	}
	
	private void findView() {
		tvBack = (TextView)findViewById(R.id.tv_back);
		tvBack.setOnClickListener(this);
		
		tvAdd = (TextView)findViewById(R.id.tv_right);
		tvAdd.setOnClickListener(this);
		
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.shop_more_goods_select_address);
		
		tvMsg = (TextView)findViewById(R.id.tv_history);
		String areaName = DataPreference.getContactAreaName(CartHistroyAddressActivity.this);
		// The reminder string takes the stored area name as its argument and is parsed as HTML
		// before display.
		tvMsg.setText(Html.fromHtml(getString(R.string.text_shop_address_remind, areaName)));
		
		lvAddress = (ListView)findViewById(R.id.lv_address);
		mChooseHistoryAreaAdapter = new ChooseHistoryAreaAdapter(mHistoryAddressList);
		lvAddress.setAdapter(mChooseHistoryAreaAdapter);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only in onCreate, so coming back from the add or edit screen
		// reloads the list. getExtras() is not null-checked, so the launching intent must carry
		// the cart_order_aid extra.
		aid = getIntent().getExtras().getLong("cart_order_aid");
		requestData();
	}	
	
	private void requestData() { 
		// A new package is built for each request; both click listeners read addressList from
		// whichever package was built last.
		addressPackage = new ShopHistoryAddressPackage(this, CartHistroyAddressActivity.this);
		addressPackage.init(DataPreference.getContactAreaId(CartHistroyAddressActivity.this));
		addressPackage.setPageTime(strPageTime(PageStatistics.CARTHISTROYADDRESSACTIVITY, pageStatisticsTime));
		startConnet(addressPackage, true);
	}
	
	@Override
	public void OnReceived(int dataId) {
		// The list is shown only for this package's reply with r equal to 0 and at least one
		// address; every other case, including an empty result, hides it but leaves the previous
		// rows in the adapter.
		if(dataId == addressPackage.packageId && addressPackage.r == 0 && addressPackage.addressList.size() > 0) {
			lvAddress.setVisibility(View.VISIBLE);
			DataPreference.setCartNum(CartHistroyAddressActivity.this, addressPackage.ic); //保存购物车数量
			if(mHistoryAddressList != null){
				mHistoryAddressList.clear();
			}
			// Items are copied in order, so adapter positions line up with
			// addressPackage.addressList, which the click listeners index by row position.
			for (HistoryAddress item : addressPackage.addressList) {
				mHistoryAddressList.add(item);
			}
			mChooseHistoryAreaAdapter.notifyDataSetChanged();
		}else {
			lvAddress.setVisibility(View.GONE);
		}
	}
	
	class ChooseHistoryAreaAdapter extends BaseAdapter{//定义适配器   
	    private ArrayList<HistoryAddress> addressList;  
	  
	    public ChooseHistoryAreaAdapter(ArrayList<HistoryAddress> list){   
	    	addressList = list;  
	    }
	  
	    @Override  
	    public int getCount() {   
	        return addressList.size();  
	    }  
	  
	    @Override  
	    public Object getItem(int position) {   
	        return addressList.get(position);  
	    }  
	  
	    @Override  
	    public long getItemId(int position) {   
	        return position;  
	    }  
	  
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	View contView = convertView;
			ViewHolder holder;
			if(contView == null){
				// A new row looks up its child views once and keeps them in a ViewHolder on the
				// tag, so recycled rows skip findViewById.
				contView = InflaterView(R.layout.cart_address_list_item);
				holder = new ViewHolder();
				holder.tvContactName = (TextView)contView.findViewById(R.id.tv_contactname);
				holder.tvContactArea = (TextView)contView.findViewById(R.id.tv_contactarea);
				holder.tvEdit = (ImageView)contView.findViewById(R.id.tv_edit);
				holder.tvContactAddress = (TextView)contView.findViewById(R.id.tv_contactaddress);
				holder.llContent = (LinearLayout)contView.findViewById(R.id.ll_content);
				holder.cbSelect = (CheckBox)contView.findViewById(R.id.cb_select);
				// The checkbox only displays the selection; making it unclickable lets the tap
				// reach the content area's listener.
				holder.cbSelect.setClickable(false);
				contView.setTag(holder);
			}else{
				holder = (ViewHolder)contView.getTag();
			}
			if(addressList.size() > 0) {
				int num = addressList.size();
				if(position >=0 && position < num){
					HistoryAddress mAddress = addressList.get(position);
					holder.tvContactName.setText(mAddress.ctn);
					holder.tvContactArea.setText("[" + mAddress.hn + "]");
					holder.tvContactAddress.setText(mAddress.add);
					// Updated on every bind, so the edit icon and the row always carry the row's
					// current position.
					holder.tvEdit.setTag(position);
					holder.llContent.setTag(position);
					holder.tvEdit.setOnClickListener(editListener);
					holder.llContent.setOnClickListener(contentListener);
					// The checked state is recomputed from the id on every bind, so a recycled row
					// never keeps another row's check mark.
					if(isLastSelectAddress(mAddress.aid)){
						holder.cbSelect.setChecked(true);
					}else{
						holder.cbSelect.setChecked(false);
					}
				}
			}
			return contView;
	    }  
  
	}
	
	final class ViewHolder{
        TextView tvContactName;
        TextView tvContactArea;
        TextView tvContactAddress;
        ImageView tvEdit;
        LinearLayout llContent;
        CheckBox cbSelect;
	}
	
	View.OnClickListener editListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag holds the row position set in getView.
			int position = (Integer)v.getTag();
			Intent intent = new Intent(CartHistroyAddressActivity.this, CartAddressAddActivity.class);
			if(addressPackage.addressList != null && addressPackage.addressList.size() > position){
				// The address is passed as the JSON string from getAddressInfo, along with
				// del_is_able set to false and history_address_edit set to address_update.
				intent.putExtra("history_address", getAddressInfo(addressPackage.addressList.get(position)));
				intent.putExtra("del_is_able", false);
				intent.putExtra("from_which_activity", CartHistroyAddressActivity.class.getSimpleName());
				intent.putExtra("history_address_edit", "address_update");
				startActivity(intent);
			}
		}
	};
	
	View.OnClickListener contentListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(addressPackage == null)
				return;
			if(addressPackage.addressList == null ||addressPackage.addressList.size() <= 0)
				return;
			int position = (Integer)v.getTag();
			HistoryAddress mAddress = addressPackage.addressList.get(position);
 
			// The picked address is stored in preferences before leaving this screen.
			cacheHistoryAddress(mAddress);
			
			int num = addressPackage.addressList.size();
			if(position <=num && position >=0) {
				Intent intent = new Intent(CartHistroyAddressActivity.this, SendOrderActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing SendOrderActivity in the task and
				// closes the activities above it instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				SendOrderActivity.isRemsum = true;
				startActivity(intent);
				SnowConstants.TYPE_LOGIN_PARM =""; //清除
				// Pending network work is stopped before the activity finishes.
				stopConnet();
				finish();
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_right:
			Intent intent = new Intent(this, CartAddressAddActivity.class);
			// Same extra key as the edit path, but with address_new and no address payload.
			intent.putExtra("history_address_edit", "address_new");
			intent.putExtra("from_which_activity", CartHistroyAddressActivity.class.getSimpleName());
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Writes the picked address under the keys the order flow reads and marks it valid; it also
	 * replaces the stored area id and name with hid and hn, so the next request from this screen
	 * lists addresses for that area.
	 */
	private void cacheHistoryAddress(HistoryAddress mAddress){
		DataPreference.setAcceptAddressId(CartHistroyAddressActivity.this, mAddress.aid);
		DataPreference.setGoodSendAddress(CartHistroyAddressActivity.this, mAddress.add);
		DataPreference.setContactName(CartHistroyAddressActivity.this, mAddress.ctn);
	  	DataPreference.setContactPhoneNum(CartHistroyAddressActivity.this, mAddress.ctm);
	  	DataPreference.setContactAreaId(CartHistroyAddressActivity.this, mAddress.hid);
	  	DataPreference.setContactAreaName(CartHistroyAddressActivity.this, mAddress.hn);
	  	DataPreference.setIsAddressEffect(CartHistroyAddressActivity.this, true);
	}
	
	private boolean isLastSelectAddress(long nowAid){
		if(nowAid == aid){
			return true;
		}
		return false;
	}
	
	/**
	 * Serialises six address fields under their field names; on JSONException the stack trace is
	 * printed and an empty string is returned.
	 */
	private String getAddressInfo(HistoryAddress mAddress) {
		String sendString = "";
		JSONObject jobject = new JSONObject();	
		 try {
			 jobject.put("add", mAddress.add);
			 jobject.put("ctn", mAddress.ctn);
			 jobject.put("ctm", mAddress.ctm);
			 jobject.put("hid", mAddress.hid);
			 jobject.put("aid", mAddress.aid);
			 jobject.put("hn", mAddress.hn);
			 sendString = jobject.toString();
		 } catch (JSONException e) {
		     e.printStackTrace();
		 }
		 return sendString;
	}
	
}
