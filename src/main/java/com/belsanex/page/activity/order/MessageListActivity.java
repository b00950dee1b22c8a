/*
 * Shows a pull-to-refresh, paged list of order messages. On creation it clears the person tab's
 * count and requests the first page of COUNT_PER_TIME items. Each reply comes back through
 * OnReceived, which appends to messageInfoArr (clearing it first after a pull-down refresh) and
 * enables load-more while fewer items are held than the total the server reports. Refresh and
 * load-more run after a 2-second delay and reuse the same package object, cancelling the running
 * request first. The adapter renders messageInfoArr and bolds the titles of the first newMsgCount
 * rows.
 */
package com.belsanex.page.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belsanex.page.AbsActivityGroup;
import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.packages.order.OrderMessageListPackage;
import com.belsanex.page.struct.MessageInfo;
import com.belsanex.page.struct.ShopCartObservable;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;
import com.belsanex.page.utils.DateUtils;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;
import com.belsanex.page.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageListActivity extends AbsSubActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = MessageListActivity.class.getSimpleName();
	private Context mContext;
	private Handler mHandler;
	private XListView lvMessageList;
	private MessageListAdapter msgListAdapter;
	private OrderMessageListPackage msgListPackage;
	private HttpConnect downLoadthread;// 负责数据请求的线程
	private ArrayList<MessageInfo> messageInfoArr;
	/**
	 * A refresh sets this and only a load-more clears it, and it decides whether the next reply
	 * replaces the list or extends it.
	 */
	private boolean isRefreshData = false; // 当前是否获取更新数据
	private boolean isHaveMoreData = false; // 当前是否有下一页数据

	private int newMsgCount; // 最新消息条数
	private String[] msgIdArr;

	private static final int COUNT_PER_TIME = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// The value is -1 when the extra is absent, which leaves every title un-bolded.
		newMsgCount = getIntent().getIntExtra("orderNewMsgCount", -1);
		setContentView(R.layout.message_list_main);
		mHandler = new Handler();
		initTitleBar();
		lvMessageList = (XListView) findViewById(R.id.xlv_messgae_list);
		lvMessageList.setXListViewListener(this);
		lvMessageList.setSelector(R.color.transparent);
		// Load-more stays off until the first reply shows that more items exist.
		lvMessageList.setPullLoadEnable(false); // 默认不支持加载更多功能
		msgListPackage = new OrderMessageListPackage(this, mContext);
		msgListPackage.initData(0, COUNT_PER_TIME);
		msgListPackage.setPageTime(strPageTime(PageStatistics.MESSAGELISTACTIVITY, pageStatisticsTime));
		// The person tab's count is reset as soon as the list opens, before any reply arrives.
		ShopCartObservable.getInstance().setShopTabNum(AbsActivityGroup.INDEX_TAB_TAG_PERSON, 0);
		startLoading(msgListPackage, true);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		((TextView) findViewById(R.id.tv_shop_title_name))
				.setText(R.string.shop_title_name_message_list);
		TextView tvTitleLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvTitleLeft.setVisibility(View.VISIBLE);
		tvTitleLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.tv_shop_right_btn))
				.setVisibility(View.GONE);
	}

	/**
	 * Any running request is told to cancel before the shared package is handed to a new thread.
	 */
	private void startLoading(IOParser dataPackage, boolean isprogress) {
		stopLoading();
		downLoadthread = new HttpConnect(dataPackage, mContext);
		downLoadthread.setShowProgressDialog(isprogress);
		downLoadthread.start();
	}

	/**
	 * 停止当前下载线程
	 */
	public void stopLoading() {
		if (downLoadthread != null) {
			downLoadthread.cancel();
		}

		downLoadthread = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);

		if (dataId == msgListPackage.packageId) {
			if (msgListPackage.r == 0) {
				if (messageInfoArr == null) {
					messageInfoArr = new ArrayList<MessageInfo>();
				}

				// The first successful reply fills the list before the adapter is attached; later
				// replies update the same list and notify the adapter.
				if (msgListAdapter == null) {
					msgListAdapter = new MessageListAdapter();
					addMoreList(messageInfoArr, msgListPackage.list);
					lvMessageList.setAdapter(msgListAdapter);
				} else {
					if (messageInfoArr != null && messageInfoArr.size() > 0) {
						if (isRefreshData) {
							messageInfoArr.clear();
						}
					} else {
						if (messageInfoArr == null) {
							messageInfoArr = new ArrayList<MessageInfo>();
						}
					}
					addMoreList(messageInfoArr, msgListPackage.list);
					msgListAdapter.notifyDataSetChanged();
				}

				// Example with a reported total of 25: the first reply gives 10, and 10 < 25
				// enables load-more. The next pages bring the count to 20 and then 25, and 25 < 25
				// turns load-more off.
				isHaveMoreData = messageInfoArr.size() < msgListPackage.size ? true
						: false;
				lvMessageList.setPullLoadEnable(isHaveMoreData);
				lvMessageList.mFooterView.setHintViewMsg(isHaveMoreData);

			} else {
				// 获取数据失败 出错提示
				ToolUtils.showToast(mContext, msgListPackage.msg, false);
			}
		}

	}

	/**
	 * 将新获取的数据加入当前数据中
	 * 
	 * @param originalMsgList
	 * @param newMsgList
	 */
	private void addMoreList(ArrayList<MessageInfo> originalMsgList,
			ArrayList<MessageInfo> newMsgList) {
		// A null or empty page leaves the list untouched; the items of a page are appended in the
		// order received.
		if (newMsgList == null || newMsgList.size() <= 0) {
			return;
		}
		if (originalMsgList == null) {
			originalMsgList = new ArrayList<MessageInfo>();
		}
		for (int i = 0; i < newMsgList.size(); i++) {
			originalMsgList.add(newMsgList.get(i));
		}
	}

	/**
	 * 停止刷新
	 * 
	 * @param xLv
	 */
	private void onLoad(XListView xLv) {
		xLv.stopRefresh();
		xLv.stopLoadMore();
	}

	private String getLastRefreshTime() {
		// The stored previous time must be read before the current time overwrites it, since the
		// message compares the two.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		String nowTime = format.format(new Date());
		String oldTime = DataPreference.getOrderRefreshTime(mContext);
		String msg = ToolUtils.getRefreshTimeMsg(mContext, oldTime, nowTime);
		DataPreference.setOrderRefreshTime(mContext, nowTime);
		return msg;

	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// The indicators are stopped and the time label is updated when the request is
				// sent, not when its reply arrives.
				onLoad(lvMessageList);
				lvMessageList.setRefreshTime(getLastRefreshTime());
				isRefreshData = true; // 更新数据
				// Offset 0 reloads the first page, and the reply then clears the list because
				// isRefreshData is true.
				msgListPackage.initData(0, COUNT_PER_TIME);
				msgListPackage.setPageTime(strPageTime(PageStatistics.MESSAGELISTACTIVITY, pageStatisticsTime));
				startLoading(msgListPackage, false);

			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoad(lvMessageList);
				// When there is no more data, the delay only ends the footer animation.
				if (isHaveMoreData) {
					isRefreshData = false;
					// The count already held is passed as the starting position, so each page
					// continues where the last one ended.
					msgListPackage.initData(messageInfoArr.size(),
							COUNT_PER_TIME);
					msgListPackage
							.setPageTime(strPageTime(PageStatistics.MESSAGELISTACTIVITY, pageStatisticsTime));
					startLoading(msgListPackage, false);
				}
			}
		}, 2000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn: // 返回
			goback();
			break;
		default:
			break;
		}
	}

	/**
	 * 订单消息列表Adapter
	 */
	class MessageListAdapter extends BaseAdapter {

		public MessageListAdapter() {
			AppLogger.d(TAG, "messageInfoArr.size() = "
					+ messageInfoArr.size());
		}

		@Override
		public int getCount() {
			return messageInfoArr == null ? 0 : messageInfoArr.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for a negative position or an empty list.
			return messageInfoArr != null && position >= 0
					&& messageInfoArr.size() > 0 ? messageInfoArr.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so the bold set below never carries over to rows at
			// other positions.
			View view = InflaterView(R.layout.message_list_item);

			// 标题
			TextView tvMsgTitle = (TextView) view
					.findViewById(R.id.tv_msg_title);

			// 时间
			TextView tvMsgDate = (TextView) view.findViewById(R.id.tv_msg_time);

			// 消息内容
			TextView tvMsgContent = (TextView) view
					.findViewById(R.id.tv_msg_content);

			MessageInfo msgInfo = messageInfoArr.get(position);
			AppLogger.d(TAG, "position = " + position);

			tvMsgTitle.setText(ToolUtils.formatString(msgInfo.tt));
			tvMsgContent.setText(ToolUtils.formatString(msgInfo.ctt));
			tvMsgDate.setText(DateUtils.msgListTimeFormat(msgInfo.ts));
			// Only positions below newMsgCount are bolded; with -1 or 0, none are.
			if (newMsgCount > 0 && position < newMsgCount) { // 未读消息 标题用粗体显示
				tvMsgTitle.getPaint().setFakeBoldText(true);
			}

			return view;
		}
	}

}
