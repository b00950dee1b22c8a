/*
 * Shows one shelf's goods in a grid and loads them on request. requestShelfList sends a
 * ShelfPackage for the shelf id through the hosting ShelfActivity, so the Context must be that
 * activity. A successful reply refills the list shared with ShopShelfAdapter. A non-empty list
 * asks the QuestCoverListener to hide the cover, while an empty or missing one hides the grid and
 * asks it to show the cover.
 */
package com.belsanex.page.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.belsanex.page.R;
import com.belsanex.page.activity.shelf.ShelfActivity;
import com.belsanex.page.adapter.ShopShelfAdapter;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.shelf.ShelfPackage;
import com.belsanex.page.struct.ShelfItemType;
import com.belsanex.page.utils.PageStatistics;

import java.util.ArrayList;

public class ShelfLayout extends LinearLayout{
	
	private GridView mGridview;
	private Context mContext=null;
	private ShopShelfAdapter mShopShelfAdapter;
	/**
	 * Given to the adapter when it is created; it is refilled in place and never replaced, so the
	 * adapter keeps seeing its contents.
	 */
	private ArrayList<ShelfItemType> mList = new ArrayList<ShelfItemType>();
	private ShelfPackage mShelfPackage;
	/**
	 * Creation time of the layout, passed with the shelf page tag to strPageTime on each request.
	 */
	private long pageStatisticsTime = System.currentTimeMillis();
	private QuestCoverListener mQuestCoverListener;
	private AsyncImageLoader mAsyncImageLoader;
	
	public ShelfLayout(Context context, QuestCoverListener mQuestCoverListener) {
		super(context);
		this.mQuestCoverListener=mQuestCoverListener;
		mContext = context;
		setContentView();
		if (mAsyncImageLoader == null)
			mAsyncImageLoader = new AsyncImageLoader(mContext);
	}
	
	private void setContentView(){
		View mShopView = View.inflate(mContext, R.layout.page_shop_shelf_item, null);
		mGridview = (GridView) mShopView.findViewById(R.id.shelf_gridview);
		// A transparent selector, so tapped cells show no highlight.
		mGridview.setSelector(new ColorDrawable(0));
		mShopShelfAdapter = new ShopShelfAdapter(mContext,mList);
		mShopShelfAdapter.setBackType("back_shop");
		mGridview.setAdapter(mShopShelfAdapter);
		addView(mShopView);

	}
	
	/**
	 * 查询某个货架上的商品
	 * @param hid
	 */
	public void requestShelfList(long hid) {
		
		
		IOReceive mIOReceive = new IOReceive() { 
			@Override
			public void OnReceived(int dataId) {
				// mShelfPackage points to the latest request, so a reply whose id doesn't match it
				// is ignored, and a reply with r other than 0 changes nothing.
				if (mShelfPackage.packageId == dataId) {
                   if (mShelfPackage.r == 0) {							 
							updateShopShelfList(mShelfPackage);
					}
				}
			}
		};

		mShelfPackage = new ShelfPackage(mIOReceive, mContext);
		mShelfPackage.initalData(hid);
		mShelfPackage.setPageTime(((ShelfActivity) mContext).strPageTime(PageStatistics.SHELFACTIVITY, pageStatisticsTime));
		((ShelfActivity) mContext).startConnet(mShelfPackage, true);
	}
	
	private void updateShopShelfList(ShelfPackage mShelfPackage){
		if (mShelfPackage.list != null && mShelfPackage.list.size() > 0) {
			mGridview.setVisibility(View.VISIBLE);
			updateGridView(mShelfPackage.list);
			mQuestCoverListener.needCover(false);
		} else {
			mGridview.setVisibility(View.GONE);
			mQuestCoverListener.needCover(true);
		}
	}
	
	
	private void updateGridView(ArrayList<ShelfItemType> list) {
		if (mList.size() != 0 || mList != null) {
			mList.clear();
		}
		for (ShelfItemType mBean : list) {
			mList.add(mBean);
		}
		// Tells the grid to redraw from the refilled shared list.
		mShopShelfAdapter.notifyDataSetChanged();
	}
	
	public interface QuestCoverListener{
		void needCover(Boolean show);
	}

}
