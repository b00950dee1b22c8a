/*
 * Shows one category's goods as a three-column pull-to-refresh grid, with a side drawer holding a
 * two-level expandable category ranking that switches which category is shown. onCreate builds the
 * title bar, the drawer and the grid, reads the intent extras, then sends the first goods request.
 * OnReceived routes each response by package id. A goods response replaces the grid's data, and on
 * the first load, before any drawer selection, it also requests the ranking for the drawer.
 * Picking a child in the drawer, or a group with an empty child list, sends a new goods request
 * from offset 0 and updates `id` and `shelfTypeLevel`, which later refreshes and load-more
 * requests reuse.
 */
package com.belsanex.page.activity.shelf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.MainActivityGroup;
import com.belsanex.page.R;
import com.belsanex.page.http.utils.AsyncImageLoader;
import com.belsanex.page.http.utils.ImageCallBack;
import com.belsanex.page.packages.shelf.ShelfClassifyRankPackage;
import com.belsanex.page.packages.shelf.ShelfTypeShowPackage;
import com.belsanex.page.packages.shelf.ShopClassifyRankPackage;
import com.belsanex.page.struct.HomeGoods;
import com.belsanex.page.struct.ShelfItemType;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.CustomPullRefreshView;
import com.belsanex.page.view.NewbieGuideDialog;
import com.belsanex.page.view.OnRefreshListener;
import com.belsanex.page.view.TabHostLayout;

import java.util.ArrayList;

/**
 * Acts as its own click, pull-refresh and expandable-list listener, so the grid, the title buttons
 * and the drawer list all report back to this one instance.
 */
public class ShelfTypeShowActivity extends AbsSubActivity implements View.OnClickListener, OnRefreshListener,
		ExpandableListView.OnGroupClickListener, ExpandableListView.OnGroupExpandListener,
		ExpandableListView.OnGroupCollapseListener, ExpandableListView.OnChildClickListener {

	/**
	 * Kept so the inner adapter can read string resources.
	 */
	private Context mContext = this;

	private ShelfTypeShowPackage shelfTypeShowPackage;
	private ShelfClassifyRankPackage shelfClassifyRankPackage;
	private ShopClassifyRankPackage shopClassifyRankPackage;

	/**
	 * -1 means no `ssid` came with the intent. In that case OnReceived asks for the shelf ranking
	 * by `hid`; otherwise it asks for the shop ranking by `ssid`. The value is also passed to
	 * every goods request and to the detail screen.
	 */
	private long ssid = -1;
	/**
	 * Contact area id from DataPreference, sent as the first argument of the goods and
	 * shelf-ranking requests.
	 */
	private long hid;

	private TextView tvTitleName, tvBack, tvRank, tvRanktitle;
	private View drawerView;

	private String titleName;
	/**
	 * Current category and its level. Goods requests send the level minus one (level 1 goes out as
	 * 0), but the ranking request sends it unchanged.
	 */
	private long id;
	private int shelfTypeLevel = 1;

	private TabHostLayout tabHostLayout;
	private int handleWidth;// 左边滑动块宽度

	private CustomPullRefreshView cprvGoods;
	private GoodsAdapter goodsAdapter;

	private ArrayList<HomeGoods> goodsList = new ArrayList<HomeGoods>();

	private ExpandableListView rankListView;
	private RankListViewAdapter rankListViewAdapter;

	private int imageWidth = 0;

	private int operateType = -1;// 操作类型(0代表刷新操作, 1代表加载更多, -1代表初次加载, 此时同时获取分类排行榜)
	/**
	 * Group the drawer last expanded, so onGroupExpand can collapse it and keep only one group
	 * open.
	 */
	private int lastGroupPosition = -1;
	/**
	 * Drawer selection, used to mark the selected child row. Both stay -1 until the user picks
	 * from the drawer, and while they are -1 a first-load goods response also fetches the ranking.
	 */
	private int selectGroupPosition = -1;
	private int selectChildPosition = -1;

	/**
	 * Created fresh in each onResume and stopped in onPause.
	 */
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_shelf_type_show);

		if (DataPreference.isFirstInShelfType(this)) {
			NewbieGuideDialog dialog = new NewbieGuideDialog(this, 1);
			dialog.showGuideDialog();
			DataPreference.setIsFirstInShelfType(this, false);
		}

		// Three image columns across the screen, each 10 px narrower than a third. For example, a
		// 480 px screen gives 480 / 3 - 10 = 150 px square images.
		imageWidth = getWidth() / 3 - 10;

		initTitleBar();

		// Layout has not run yet in onCreate, so `tvRank` is measured by hand; without this its
		// measured width would still be 0. With a 60 px button, handleWidth is 80, and on a 480 px
		// screen the drawer is 400 px wide.
		measureView(tvRank);
		handleWidth = tvRank.getMeasuredWidth() + 20;
		int drawWidth = getWidth() - handleWidth;

		initDrawer(drawWidth);

		cprvGoods = (CustomPullRefreshView) findViewById(R.id.refreshview);
		cprvGoods.setOnRefreshListener(this);

		shelfTypeShowPackage = new ShelfTypeShowPackage(this, this);
		goodsAdapter = new GoodsAdapter();
		cprvGoods.setAdapter(goodsAdapter);
		hid = DataPreference.getContactAreaId(this);
		// Index 1 is valid only because initDrawer, called above, inserted the drawer at index 0
		// and pushed the group's original child to index 1. This call must stay after initDrawer.
		tabHostLayout = (TabHostLayout) MainActivityGroup.viewGroup.getChildAt(1);
		tabHostLayout.setDrawerWidth(drawWidth);

		// Runs after initTitleBar and initDrawer because it writes into `tvTitleName` and
		// `tvRanktitle`. It runs before the first request because it sets `id`, `shelfTypeLevel`
		// and `ssid`.
		getIntentExtra();
		shelfClassifyRankPackage = new ShelfClassifyRankPackage(this, this);
		shopClassifyRankPackage = new ShopClassifyRankPackage(this, this);

		// The first page starts at offset 0. The count argument is 21, which fills seven full rows
		// of three.
		shelfTypeShowPackage.initalData(hid, id, 0, 21, ssid, shelfTypeLevel - 1);
		shelfTypeShowPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
		startConnet(shelfTypeShowPackage, true);

	}

	@Override
	protected void onResume() {
		super.onResume();
		asyncImageLoader = new AsyncImageLoader(ShelfTypeShowActivity.this);
		// The drawer may open only while this screen is in the foreground; onPause turns this off
		// again.
		tabHostLayout.setDrawerCanOpen(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Any touch-up that reaches the activity, rather than being consumed by a child view, goes
		// to operateDrawer, the same call the rank button uses.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			tabHostLayout.operateDrawer();
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		// When getDrawerState reports true, back is spent on operateDrawer and the activity stays.
		// The normal back only runs otherwise.
		if (tabHostLayout.getDrawerState()) {
			tabHostLayout.operateDrawer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (asyncImageLoader != null) {
			asyncImageLoader.stopLoadDrawable();
		}

		tabHostLayout.setDrawerCanOpen(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The drawer was added to the shared MainActivityGroup container, not to this activity's
		// layout, so it has to be removed here. If a drawer were left behind, the next initDrawer
		// would find more than one child and would not add its own.
		if (drawerView != null && MainActivityGroup.viewGroup != null) {
			MainActivityGroup.viewGroup.removeView(drawerView);
		}
	}

	/**
	 * Measures a view before layout. A parent spec of 0 is UNSPECIFIED mode, so a fixed width in
	 * the layout params is kept exactly, while match or wrap widths measure to content. The height
	 * is exact when positive and unspecified otherwise. Missing params default to fill-parent
	 * width and wrap-content height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void initTitleBar() {

		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);

		tvBack = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvBack.setOnClickListener(this);

		tvRank = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvRank.setText(R.string.btn_name_check);
		tvRank.setOnClickListener(this);
	}

	/**
	 * Inflates the drawer as a right-aligned, full-height view of the given width. It is inserted
	 * at index 0 of the shared container only when that container holds exactly one child, so a
	 * drawer already present is never doubled.
	 */
	private void initDrawer(int drawerWidth) {

		drawerView = InflaterView(R.layout.shop_shelf_drawer);
		tvRanktitle = (TextView) drawerView.findViewById(R.id.tv_ranktitle);

		rankListView = (ExpandableListView) drawerView.findViewById(R.id.elv_rank);
		rankListView.setSelectionAfterHeaderView();
		rankListView.setOnGroupClickListener(this);
		rankListView.setOnGroupExpandListener(this);
		rankListView.setOnGroupCollapseListener(this);
		rankListView.setOnChildClickListener(this);

		ViewGroup.LayoutParams param = new FrameLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT);
		if (MainActivityGroup.viewGroup.getChildCount() == 1) {
			MainActivityGroup.viewGroup.addView(drawerView, 0, param);
		}
	}

	/**
	 * The selection is stored before notifyDataSetChanged so the redrawn child rows show the
	 * selected icon. Returning true marks the click as handled.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		selectGroupPosition = groupPosition;
		selectChildPosition = childPosition;
		rankListViewAdapter.notifyDataSetChanged();
		tabHostLayout.operateDrawer();
		getNewClassifyGoods(groupPosition, childPosition);
		return true;
	}

	private void getNewClassifyGoods(int groupPosition, int childPosition) {
		ShelfItemType group = (ShelfItemType) rankListViewAdapter.getGroup(groupPosition);
		ShelfItemType child = (ShelfItemType) rankListViewAdapter.getChild(groupPosition, childPosition);
		// Puts the category on the first line and "group - child" on the second. With titleName
		// "Fruit" (length 5), characters 0 to 5 get the 20 px size and everything from the newline
		// to the end gets 14 px.
		String newTitleName = titleName + "\n" + group.name + " - " + child.name;
		Spannable span = new SpannableString(newTitleName);
		span.setSpan(new AbsoluteSizeSpan(20), 0, titleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		span.setSpan(new AbsoluteSizeSpan(14), titleName.length(), newTitleName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvTitleName.setText(span);

		// Also storing the child's id and level makes later refresh and load-more requests stay on
		// this child category.
		shelfTypeShowPackage.initalData(hid, child.id, 0, 21, ssid, child.lv - 1);
		id = child.id;
		shelfTypeLevel = child.lv;
		shelfTypeShowPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
		startConnet(shelfTypeShowPackage, true);
	}

	@Override
	public void onGroupCollapse(int groupPosition) {

	}

	/**
	 * Collapsing the last expanded group leaves only the new one open. `lastGroupPosition` changes
	 * only when the posted runnable runs 199 ms later, so another expand inside that window still
	 * sees the older value.
	 */
	@Override
	public void onGroupExpand(final int groupPosition) {
		if (lastGroupPosition != -1) {
			rankListView.collapseGroup(lastGroupPosition);
		}
		rankListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				rankListView.setSelectedGroup(groupPosition);
				lastGroupPosition = groupPosition;
			}
		}, 199);
	}

	/**
	 * A group whose child list is non-null but empty acts as a leaf. It closes the drawer, resets
	 * the title to the plain category name, and loads that group's goods. The local parameter `id`
	 * hides the field, so the field is written through ShelfTypeShowActivity.this. Returning false
	 * leaves the default expand and collapse handling in place.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		if (rankListView.isGroupExpanded(lastGroupPosition) == false) {
			lastGroupPosition = -1;
		}
		ShelfItemType group = (ShelfItemType) rankListViewAdapter.getGroup(groupPosition);
		if (group.list != null && group.list.size() == 0) {
			tabHostLayout.operateDrawer();
			tvTitleName.setText(titleName);
			selectGroupPosition = groupPosition;

			shelfTypeShowPackage.initalData(hid, group.id, 0, 21, ssid, group.lv - 1);
			ShelfTypeShowActivity.this.id = group.id;
			shelfTypeLevel = group.lv;
			shelfTypeShowPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
			startConnet(shelfTypeShowPackage, true);
		}

		return false;
	}

	/**
	 * Defaults when an extra is missing: id 0, level 1, ssid -1 (no shop).
	 */
	private void getIntentExtra() {
		titleName = getIntent().getStringExtra("shelfTypeName");
		tvTitleName.setText(titleName);
		tvRanktitle.setText(titleName);
		id = getIntent().getLongExtra("shelfTypeId", 0);
		shelfTypeLevel = getIntent().getIntExtra("shelfTypeLv", 1);
		ssid = getIntent().getLongExtra("ssid", -1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			goback();
			break;

		case R.id.tv_shop_right_btn:
			tabHostLayout.operateDrawer();
			break;

		default:
			break;
		}
	}

	/**
	 * Responses are matched by package id, and only those with `r` equal to 0 are handled; any
	 * other response is ignored here.
	 */
	@Override
	public void OnReceived(int dataId) {
		if (dataId == shelfTypeShowPackage.packageId && shelfTypeShowPackage.r == 0) {
			// The grid data is replaced by the package's list, not appended to.
			goodsList.removeAll(goodsList);
			goodsList.addAll(shelfTypeShowPackage.list);
			goodsAdapter.notifyDataSetChanged();

			// An empty result shows a placeholder image as the list's empty view. The placeholder
			// of an earlier empty response is removed before the new one is added.
			if (shelfTypeShowPackage.size == 0 || shelfTypeShowPackage.list.size() == 0) {
				ImageView ivCover = new ImageView(ShelfTypeShowActivity.this);
				ivCover.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				ivCover.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				ivCover.setImageResource(R.drawable.shop_shelf_nogood);
				((ViewGroup) cprvGoods.getParent()).removeView(cprvGoods.getEmptyView());
				((ViewGroup) cprvGoods.getParent()).addView(ivCover);
				cprvGoods.setEmptyView(ivCover);
				if (operateType == 0) {
					cprvGoods.onRefreshComplete();
				}
			} else {
				// More pages exist while fewer goods are held than the package's total `size`. For
				// example, 21 of 50 shows the "more" text, and 50 of 50 shows none.
				boolean muchMore = shelfTypeShowPackage.list.size() < shelfTypeShowPackage.size;

				String mText = muchMore ? getString(R.string.text_more) : "";
				cprvGoods.onMoreComplete(muchMore, mText);
				if (operateType == 0) {
					cprvGoods.onRefreshComplete();
				}

				// The ranking is fetched once: `operateType` is -1 only before the first refresh
				// or load-more, and a drawer selection moves the select positions off -1.
				if (selectGroupPosition == -1 && selectChildPosition == -1 && operateType == -1) {

					// The ranking request gets the level as it stands, without the minus one used
					// for goods requests.
					if (ssid == -1) {
						shelfClassifyRankPackage.initData(hid, shelfTypeLevel, id);
						shelfClassifyRankPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
						startConnet(shelfClassifyRankPackage, false);
					} else {
						shopClassifyRankPackage.initData(ssid, shelfTypeLevel, id);
						shopClassifyRankPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
						startConnet(shopClassifyRankPackage, false);
					}

				}
			}

		} else if (dataId == shelfClassifyRankPackage.packageId && shelfClassifyRankPackage.r == 0) {
			// Each ranking response builds a new adapter, and only then may the drawer open.
			rankListViewAdapter = new RankListViewAdapter(shelfClassifyRankPackage.list);
			rankListView.setAdapter(rankListViewAdapter);
			tabHostLayout.setDrawerCanOpen(true);
		} else if (dataId == shopClassifyRankPackage.packageId && shopClassifyRankPackage.r == 0) {
			rankListViewAdapter = new RankListViewAdapter(shopClassifyRankPackage.list);
			rankListView.setAdapter(rankListViewAdapter);
			tabHostLayout.setDrawerCanOpen(true);
		}
	}

	@Override
	public void onLoadNew() {
		// Setting 0 makes OnReceived end the pull-refresh animation when this response arrives.
		operateType = 0;
		shelfTypeShowPackage.initalData(hid, id, 0, 21, ssid, shelfTypeLevel - 1);
		shelfTypeShowPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
		startConnet(shelfTypeShowPackage, false);
	}

	@Override
	public void onLoadMore() {
		operateType = 1;
		// The offset is the number of goods already held; after the first page it is 21.
		shelfTypeShowPackage.initalData(hid, id, goodsAdapter.getSize(), 21, ssid, shelfTypeLevel - 1);
		shelfTypeShowPackage.setPageTime(strPageTime(PageStatistics.SHELFTYPESHOWACTIVITY, pageStatisticsTime));
		startConnet(shelfTypeShowPackage, false);
	}

	/**
	 * Each row shows up to three goods, so the row count is the goods count divided by 3, rounded
	 * up. For example, 22 goods give 8 rows, and the last row holds only goods index 21. The three
	 * goods fields hold whatever was bound most recently.
	 */
	class GoodsAdapter extends BaseAdapter {

		private HomeGoods firstGoods = null;
		private HomeGoods secondGoods = null;
		private HomeGoods thirdGoods = null;

		@Override
		public int getCount() {
			return goodsList.size() % 3 == 0 ? goodsList.size() / 3 : goodsList.size() / 3 + 1;
		}

		/**
		 * Raw goods count, used by onLoadMore as the next offset.
		 */
		public int getSize() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = InflaterView(R.layout.shop_page_goods_item);

				viewHolder.ivGoods1 = (ImageView) convertView.findViewById(R.id.iv_goods1);
				viewHolder.ivGoods1.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
				viewHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
				viewHolder.tvSpec1 = (TextView) convertView.findViewById(R.id.tv_spec1);
				viewHolder.tvPrice1 = (TextView) convertView.findViewById(R.id.tv_price1);
				viewHolder.tvOriginal1 = (TextView) convertView.findViewById(R.id.tv_original_price1);
				viewHolder.tvOriginal1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				viewHolder.ivGoods2 = (ImageView) convertView.findViewById(R.id.iv_goods2);
				viewHolder.ivGoods2.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
				viewHolder.tvName2 = (TextView) convertView.findViewById(R.id.tv_name2);
				viewHolder.tvSpec2 = (TextView) convertView.findViewById(R.id.tv_spec2);
				viewHolder.tvPrice2 = (TextView) convertView.findViewById(R.id.tv_price2);
				viewHolder.tvOriginal2 = (TextView) convertView.findViewById(R.id.tv_original_price2);
				viewHolder.tvOriginal2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				viewHolder.ivGoods3 = (ImageView) convertView.findViewById(R.id.iv_goods3);
				viewHolder.ivGoods3.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageWidth));
				viewHolder.tvName3 = (TextView) convertView.findViewById(R.id.tv_name3);
				viewHolder.tvSpec3 = (TextView) convertView.findViewById(R.id.tv_spec3);
				viewHolder.tvPrice3 = (TextView) convertView.findViewById(R.id.tv_price3);
				viewHolder.tvOriginal3 = (TextView) convertView.findViewById(R.id.tv_original_price3);
				viewHolder.tvOriginal3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The first slot is filled in every row, since every row holds at least one item, so
			// it never needs its visibility changed.
			if (position * 3 < goodsList.size()) {
				firstGoods = goodsList.get(position * 3);

				viewHolder.ivGoods1.setOnClickListener(new OnGoodsClickListener(firstGoods));

				if (firstGoods.img != null && firstGoods.img.length() > 0) {
					// Tagging the view with the URL lets the callback find it again with
					// findViewWithTag. If the view has since been reused for another URL, the
					// lookup fails and the late image is dropped.
					viewHolder.ivGoods1.setTag(firstGoods.img);
					// asyncImageLoader is created in onResume and only stopped in onPause, so rows
					// bound while the activity is paused still have a loader.
					Drawable drawable = asyncImageLoader.loadDrawable(firstGoods.img, new ImageCallBack() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imgview = (ImageView) cprvGoods.findViewWithTag(imageUrl);
							if (imgview != null) {
								if (imageDrawable == null) {
									imgview.setImageDrawable(null);
								} else {
									imgview.setImageDrawable(imageDrawable);
								}
							}

						}
					});
					viewHolder.ivGoods1.setImageDrawable(drawable);
				} else {
					viewHolder.ivGoods1.setImageDrawable(null);
				}

				viewHolder.tvName1.setText(firstGoods.name);
				viewHolder.tvSpec1.setText(firstGoods.spec);
				// The price is divided by 100 before display. For example, 1250 shows as "12.5"
				// after the unit mark, because float concatenation drops the trailing zero.
				float price = (float) (firstGoods.price / 100.0);
				viewHolder.tvPrice1.setText(mContext.getString(R.string.order_goods_price_unit_mark) + price);

				// The struck-through original price appears only when `sp` is non-zero and differs
				// from `price`.
				if (firstGoods.sp == 0 || firstGoods.price == firstGoods.sp) {
					viewHolder.tvOriginal1.setVisibility(View.GONE);
				} else {
					viewHolder.tvOriginal1.setVisibility(View.VISIBLE);
					String payoriginal = mContext.getString(R.string.order_goods_price_unit_mark)
							+ ToolUtils.changeRMB(firstGoods.sp + "");
					viewHolder.tvOriginal1.setText(payoriginal);
				}
			}

			// Empty trailing slots become INVISIBLE rather than GONE, so a short last row keeps
			// its three-column spacing. A reused row first restores VISIBLE for slots that have
			// goods.
			if (position * 3 + 1 < goodsList.size()) {
				viewHolder.ivGoods2.setVisibility(View.VISIBLE);
				viewHolder.tvName2.setVisibility(View.VISIBLE);
				viewHolder.tvSpec2.setVisibility(View.VISIBLE);
				viewHolder.tvPrice2.setVisibility(View.VISIBLE);
				viewHolder.tvOriginal2.setVisibility(View.VISIBLE);

				secondGoods = goodsList.get(position * 3 + 1);

				viewHolder.ivGoods2.setOnClickListener(new OnGoodsClickListener(secondGoods));

				if (secondGoods.img != null && secondGoods.img.length() > 0) {
					viewHolder.ivGoods2.setTag(secondGoods.img);
					Drawable drawable = asyncImageLoader.loadDrawable(secondGoods.img, new ImageCallBack() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imgview = (ImageView) cprvGoods.findViewWithTag(imageUrl);
							if (imgview != null) {
								if (imageDrawable == null) {
									imgview.setImageDrawable(null);
								} else {
									imgview.setImageDrawable(imageDrawable);
								}
							}

						}
					});
					viewHolder.ivGoods2.setImageDrawable(drawable);
				} else {
					viewHolder.ivGoods2.setImageDrawable(null);
				}

				viewHolder.tvName2.setText(secondGoods.name);
				viewHolder.tvSpec2.setText(secondGoods.spec);
				float price = (float) (secondGoods.price / 100.0);
				viewHolder.tvPrice2.setText(mContext.getString(R.string.order_goods_price_unit_mark) + price);

				if (secondGoods.sp == 0 || secondGoods.price == secondGoods.sp) {
					viewHolder.tvOriginal2.setVisibility(View.GONE);
				} else {
					viewHolder.tvOriginal2.setVisibility(View.VISIBLE);
					String payoriginal = mContext.getString(R.string.order_goods_price_unit_mark)
							+ ToolUtils.changeRMB(secondGoods.sp + "");
					viewHolder.tvOriginal2.setText(payoriginal);
				}
			} else {
				viewHolder.ivGoods2.setVisibility(View.INVISIBLE);
				viewHolder.tvName2.setVisibility(View.INVISIBLE);
				viewHolder.tvSpec2.setVisibility(View.INVISIBLE);
				viewHolder.tvPrice2.setVisibility(View.INVISIBLE);
				viewHolder.tvOriginal2.setVisibility(View.INVISIBLE);
			}

			if (position * 3 + 2 < goodsList.size()) {
				viewHolder.ivGoods3.setVisibility(View.VISIBLE);
				viewHolder.tvName3.setVisibility(View.VISIBLE);
				viewHolder.tvSpec3.setVisibility(View.VISIBLE);
				viewHolder.tvPrice3.setVisibility(View.VISIBLE);
				viewHolder.tvOriginal3.setVisibility(View.VISIBLE);

				thirdGoods = goodsList.get(position * 3 + 2);

				viewHolder.ivGoods3.setOnClickListener(new OnGoodsClickListener(thirdGoods));

				if (thirdGoods.img != null && thirdGoods.img.length() > 0) {
					viewHolder.ivGoods3.setTag(thirdGoods.img);
					Drawable drawable = asyncImageLoader.loadDrawable(thirdGoods.img, new ImageCallBack() {

						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							ImageView imgview = (ImageView) cprvGoods.findViewWithTag(imageUrl);
							if (imgview != null) {
								if (imageDrawable == null) {

									imgview.setImageDrawable(null);
								} else {
									imgview.setImageDrawable(imageDrawable);
								}
							}

						}
					});
					viewHolder.ivGoods3.setImageDrawable(drawable);
				} else {
					viewHolder.ivGoods3.setImageDrawable(null);
				}

				viewHolder.tvName3.setText(thirdGoods.name);
				viewHolder.tvSpec3.setText(thirdGoods.spec);
				float price = (float) (thirdGoods.price / 100.0);
				viewHolder.tvPrice3.setText(mContext.getString(R.string.order_goods_price_unit_mark) + price);

				if (thirdGoods.sp == 0 || thirdGoods.price == thirdGoods.sp) {
					viewHolder.tvOriginal3.setVisibility(View.GONE);
				} else {
					viewHolder.tvOriginal3.setVisibility(View.VISIBLE);
					String payoriginal = mContext.getString(R.string.order_goods_price_unit_mark)
							+ ToolUtils.changeRMB(thirdGoods.sp + "");
					viewHolder.tvOriginal3.setText(payoriginal);
				}
			} else {
				viewHolder.ivGoods3.setVisibility(View.INVISIBLE);
				viewHolder.tvName3.setVisibility(View.INVISIBLE);
				viewHolder.tvSpec3.setVisibility(View.INVISIBLE);
				viewHolder.tvPrice3.setVisibility(View.INVISIBLE);
				viewHolder.tvOriginal3.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views for all three slots, so recycled rows skip findViewById.
	 */
	final class ViewHolder {
		ImageView ivGoods1;
		TextView tvName1;
		TextView tvOriginal1;
		TextView tvSpec1;
		TextView tvPrice1;
		ImageView ivGoods2;
		TextView tvName2;
		TextView tvOriginal2;
		TextView tvSpec2;
		TextView tvPrice2;
		ImageView ivGoods3;
		TextView tvName3;
		TextView tvOriginal3;
		TextView tvSpec3;
		TextView tvPrice3;
	}

	/**
	 * Opens the detail screen for one goods item, passing along this screen's `ssid`.
	 */
	class OnGoodsClickListener implements View.OnClickListener {

		private HomeGoods goods;

		public OnGoodsClickListener(HomeGoods goods) {
			this.goods = goods;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getApplicationContext(), GoodsDetailActivity.class);
			intent.putExtra("goodsId", goods.id);
			intent.putExtra("ssid", ssid);
			intent.putExtra("good_shelf_id", goods.spid);// 商品所在货架id
			startActivity(intent);
		}

	}

	/**
	 * Groups are the top-level ranking entries, and children are each group's own list. Ids are
	 * plain positions, and hasStableIds is false.
	 */
	class RankListViewAdapter extends BaseExpandableListAdapter {

		private ArrayList<ShelfItemType> list;
		private RotateAnimation rotateAnimation;

		public RankListViewAdapter(ArrayList<ShelfItemType> mList) {
			list = mList;

			// A single 0 to 90 degree turn around the arrow's centre, 200 ms long, shared by every
			// expanded group row. fillAfter keeps the arrow turned once the animation ends.
			rotateAnimation = new RotateAnimation(0, 90, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5, RotateAnimation.RELATIVE_TO_SELF, (float) 0.5);
			rotateAnimation.setDuration(200);
			rotateAnimation.setFillAfter(true);
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return list.get(groupPosition).list.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return list.get(groupPosition).list.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			RankViewHolder holder;
			if (convertView == null) {
				holder = new RankViewHolder();
				convertView = InflaterView(R.layout.shop_shelf_rank_item_2);
				holder.tvRankName = (TextView) convertView.findViewById(R.id.tv_rankname);
				holder.ivArraw = (ImageView) convertView.findViewById(R.id.iv_arrow);

				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder) convertView.getTag();
			}

			ShelfItemType group = (ShelfItemType) getGroup(groupPosition);

			holder.tvRankName.setText(group.name);
			holder.tvRankName.setPadding(15, 10, 10, 10);

			holder.ivArraw.setImageResource(R.drawable.shop_shelf_rank_arrow2);
			// The turn restarts each time an expanded group is bound. Collapsed rows clear it,
			// which returns the arrow to its unrotated image.
			if (isExpanded) {
				holder.ivArraw.startAnimation(rotateAnimation);
			} else {
				holder.ivArraw.clearAnimation();
			}

			convertView.setBackgroundResource(R.drawable.shop_shelf_rank2_bg);

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			RankViewHolder holder;
			if (convertView == null) {
				holder = new RankViewHolder();
				convertView = InflaterView(R.layout.shop_shelf_rank_item_3);
				holder.tvRankName = (TextView) convertView.findViewById(R.id.tv_rankname);
				holder.ivArraw = (ImageView) convertView.findViewById(R.id.iv_arrow);
				holder.shadowView = convertView.findViewById(R.id.rankshadow);

				convertView.setTag(holder);
			} else {
				holder = (RankViewHolder) convertView.getTag();
			}

			ShelfItemType child = (ShelfItemType) getChild(groupPosition, childPosition);
			holder.tvRankName.setText(child.name);
			holder.tvRankName.setPadding(25, 10, 10, 10);

			// Only the child matching both stored selection positions gets the selected icon.
			if (groupPosition == selectGroupPosition && childPosition == selectChildPosition) {
				holder.ivArraw.setImageResource(R.drawable.shop_shelf_rank_select);
			} else {
				holder.ivArraw.setImageResource(R.drawable.shop_shelf_rank_arrow3);
			}

			convertView.setBackgroundResource(R.drawable.shop_shelf_rank3_bg);
			// The shadow strip shows only on the first child of each group.
			holder.shadowView.setVisibility(childPosition == 0 ? View.VISIBLE : View.GONE);

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {

			return true;
		}

	}

	final class RankViewHolder {
		View shadowView;
		TextView tvRankName;
		ImageView ivArraw;
	}

}
