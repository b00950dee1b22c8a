/*
 * Shows the tracking history of one order. It reads the order id, number, status description and
 * status index from the launching intent. It shows the number and a status line, using the
 * description when it is non-empty and otherwise the string at that index in the status resource
 * array. It then requests the history by order id, and the reply is shown as the older text
 * followed by the newer text, with the newer part coloured red.
 */
package com.belsanex.page.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.belsanex.page.AbsSubActivity;
import com.belsanex.page.R;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOParser;
import com.belsanex.page.packages.order.OrderProgressMsgPackage;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.PageStatistics;
import com.belsanex.page.utils.ToolUtils;

/**
 * 订单状态跟踪信息（订单列表中订单状态点击进入的）
 */
public class OrderProgressMsgActivity extends AbsSubActivity implements
		View.OnClickListener {

	private static final String TAG = OrderDetailActivity.class.getSimpleName();
	private Context mContext;

	private TextView tvTitleName;
	private TextView tvTitleLeft;
	private TextView tvTitleRight;
	private String orderStatusDescription;
	private int orderStatusId;
	private TextView tvOrderNumber;
	private TextView tvOrderStatusMsg;

	private String[] orderStatusArr; // 所有状态

	private TextView tvOrderStatusMsgOld;

	private HttpConnect downLoadthread; // 负责数据请求的线程
	private OrderProgressMsgPackage orderProgressMsgPackage;
	private String orderNumber = "";

	private long orderId; // 订单Id

	private String orderMsgNew;
	private String orderMsgOld;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Missing extras default to 0 for both the id and the status index.
		orderId = getIntent().getLongExtra("orderId", 0);
		orderNumber = getIntent().getStringExtra("orderNumber");
		orderStatusDescription = getIntent().getStringExtra(
				"orderStatusDescription");
		orderStatusId = getIntent().getIntExtra("orderStatusId", 0);
		AppLogger.d(TAG, "orderId = " + orderId);
		setContentView(R.layout.order_progress_msg);

		orderStatusArr = getResources()
				.getStringArray(R.array.order_status_msg_arr);
		initTitleBar();
		initContentView();

		// The request is built only after the views exist, since its reply writes into
		// tvOrderStatusMsgOld.
		orderProgressMsgPackage = new OrderProgressMsgPackage(this, mContext);
		orderProgressMsgPackage.initData(orderId);
		orderProgressMsgPackage
				.setPageTime(strPageTime(PageStatistics.ORDERPROGRESSMSGACTIVITY, pageStatisticsTime));
		startLoading(orderProgressMsgPackage, true);
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		tvTitleName = (TextView) findViewById(R.id.tv_shop_title_name);
		tvTitleName.setText(R.string.shop_title_name_order_status);
		tvTitleLeft = (TextView) findViewById(R.id.tv_shop_left_btn);
		tvTitleLeft.setOnClickListener(this);
		tvTitleRight = (TextView) findViewById(R.id.tv_shop_right_btn);
		tvTitleRight.setVisibility(View.INVISIBLE);
	}

	/**
	 * 初始化控件
	 */
	private void initContentView() {
		tvOrderNumber = (TextView) findViewById(R.id.tv_order_msg_number);
		tvOrderNumber.setText(orderNumber);
		tvOrderStatusMsg = (TextView) findViewById(R.id.tv_order_msg_status);

		if (orderStatusDescription != null
				&& orderStatusDescription.length() > 0) {
			tvOrderStatusMsg.setText(orderStatusDescription);
		} else {
			// orderStatusId indexes the resource array directly, so it must lie within the array's
			// bounds.
			String statusMsg = orderStatusArr[orderStatusId];
			tvOrderStatusMsg.setText(statusMsg);
		}

		tvOrderStatusMsgOld = (TextView) findViewById(R.id.tv_order_msg_old);

	}

	/**
	 * 启动数据下载请求线程。
	 * 
	 * @param dataPackage
	 *            IOParser
	 * @param isprogress
	 *            boolean
	 */
	private void startLoading(IOParser dataPackage, boolean isprogress) {
		// Any earlier request is asked to cancel before the new thread starts.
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
	public void OnReceived(int dataId) {
		super.OnReceived(dataId);
		if (dataId == orderProgressMsgPackage.packageId) {
			// An r of 0 is treated as success; otherwise the server message is shown as a toast
			// and the history text is left unchanged.
			if (orderProgressMsgPackage.r == 0) {
				orderMsgNew = orderProgressMsgPackage.newMsg;
				orderMsgOld = orderProgressMsgPackage.old;

				String stateMsg = orderMsgOld + orderMsgNew;
				// Without this reset, a null newer part would be appended as the literal text
				// "null".
				if (orderMsgNew == null) {
					stateMsg = orderMsgOld;
				}

				SpannableStringBuilder sb = new SpannableStringBuilder(stateMsg);
				ForegroundColorSpan fcs = new ForegroundColorSpan(getResources()
						.getColor(R.color.red_color));
				// The red span runs from the end of the older text to the end of the whole string.
				// For example, old "AB" and new "CDE" give "ABCDE" with indexes 2 to 5 in red;
				// with no newer text the span is empty. INCLUSIVE_INCLUSIVE lets text inserted at
				// either edge take the colour.
				sb.setSpan(fcs, orderMsgOld.length(), stateMsg.length(),
						Spanned.SPAN_INCLUSIVE_INCLUSIVE); // 设置指定位置textview的前景色为红色
				tvOrderStatusMsgOld.setText(sb);
			} else {
				ToolUtils.showToast(mContext, orderProgressMsgPackage.msg, false);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shop_left_btn:
			goback();
			break;
		default:
			break;
		}
	}

}
