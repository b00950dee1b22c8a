/*
 * Receives the order broadcast and starts a background loop that, while the user is logged in,
 * sends an order-message-count request at a fixed interval. Each round builds a new HttpConnect
 * around one shared OrderMsgCountPackage, whose IOReceive callback handles the reply. When the
 * count is positive and the app's process is in the foreground, the callback updates the person
 * tab badge through ShopCartObservable. Otherwise it posts a status-bar notification that reopens
 * the app's top activity or LoadingActivity. isAppIsRunning answers the foreground question and
 * also records the app task that the notification uses.
 */
package com.belsanex.page.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belsanex.page.AbsActivityGroup;
import com.belsanex.page.LoadingActivity;
import com.belsanex.page.R;
import com.belsanex.page.http.HttpConnect;
import com.belsanex.page.http.utils.IOReceive;
import com.belsanex.page.packages.order.OrderMsgCountPackage;
import com.belsanex.page.struct.ShopCartObservable;
import com.belsanex.page.utils.AppLogger;
import com.belsanex.page.utils.DataPreference;

import java.util.List;

/**
 * 
 * 获取订单消息广播接收器
 * 
 */

public class OrderMessageReceiver extends BroadcastReceiver {
    /**
     * Receiver state lives only as long as this instance; the polling thread keeps using the
     * fields after onReceive returns. The poller is shared by all instances, so a new delivery
     * stops the one before it.
     */
    private static final String TAG = OrderMessageReceiver.class.getSimpleName();
    private Context mContext;
    private IOReceive headReceive;
    private HttpConnect downLoadthread = null;
    private OrderMsgCountPackage orderMsgPackage = null;
    private static Thread thread;
    private int m_ErrorCount = 0;
    private boolean isOpenApp = true;// app程序是否打开
    /**
     * Public static so other code can switch it; when true, sendNotifer adds the default sound to
     * the notification.
     */
    public static boolean isSound = false;
    /**
     * Filled by isAppIsRunning and kept between calls, since nothing resets it; sendNotifer opens
     * its topActivity when it is set.
     */
    private ActivityManager.RunningTaskInfo appTask;// 栈顶的任务
    private ActivityManager activityManager;// 管理任务栈集合
    private String packageName;
    private boolean isVisible = false;// 页面是否可见
    private boolean isLoading = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;
        // Cached here because the polling thread and the reply callback use the services and
        // package name after onReceive has returned.
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        packageName = mContext.getPackageName();
        String action = intent.getAction();
        initalDownThread();
        // Compared ignoring case; for any other action only the context, services and request
        // object are refreshed.
        if (action.equalsIgnoreCase("com.belsanex.page.order")) {
            inital(context);
            doService();
        }
    }

    /**
     * Polls every 180000 ms (3 minutes) until HttpConnect.isUse turns true, the user is logged
     * out or the next delivery interrupts it.
     */
    private void doService() {
        // The interrupt lands in Thread.sleep, whose InterruptedException breaks that loop; if the
        // old thread is not sleeping, the flag stays set and its next sleep throws at once.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            @Override
            public void run() {
                // Checked before every round, so the first request goes out at once and later ones
                // follow each sleep.
                while (!HttpConnect.isUse) {
                    if (DataPreference.isLogin(mContext)) {
                        // initalDownThread cancels the last round's HttpConnect and builds a new
                        // one around the current orderMsgPackage, which inital set before
                        // doService ran.
                        initalDownThread();
                        downLoadthread.start();
                        // 每3分钟获取一次订单消息
                        try {
                            Thread.sleep(180000L);
                        } catch (InterruptedException e) {
                            break;
                        }
                    } else {
                        // Logging out ends the loop; only a new order broadcast starts polling
                        // again.
                        break;
                    }
                }
            }
        };
        thread.start();
    }

    private void initalDownThread() {
        if (downLoadthread != null) {
            downLoadthread.cancel();
            downLoadthread = null;
        }
        downLoadthread = new HttpConnect(orderMsgPackage, mContext);
        downLoadthread.setIsNeedTips(false);
        downLoadthread.setShowProgressDialog(false);
    }

    private void inital(Context context) {
        // Created once per receiver instance; the null checks keep later calls from replacing the
        // callback or the package that the callback compares against.
        if (headReceive == null) {
            headReceive = new IOReceive() {
                @Override
                public void OnReceived(int dataId) {
                    if (dataId == orderMsgPackage.packageId) {
                        if (orderMsgPackage.r == 0) {
                            int count = orderMsgPackage.sys;
                            AppLogger.d(TAG, "count = " + count);
                            // A count of zero or less returns here, before m_ErrorCount and
                            // isLoading are reset.
                            if (count <= 0) {
                                return;
                            }
                            // Example: sys = 3 with the app's process in the foreground sets the
                            // person tab badge to 3; the same count while the app is in the
                            // background or not running posts a notification for 3.
                            isVisible = isAppIsRunning();
                            if (count > 0 && isVisible) {
                                updateTabBarMsgCount(count);
                            } else if (count > 0) {
                                sendNotifer(count);
                            }
                        }
                        m_ErrorCount = 0;
                        isLoading = false;
                    }
                }
            };
        }
        if (orderMsgPackage == null)
            orderMsgPackage = new OrderMsgCountPackage(headReceive, mContext);
        if (downLoadthread == null) {
            downLoadthread = new HttpConnect(orderMsgPackage, mContext);
            downLoadthread.setIsNeedTips(false);
            downLoadthread.setShowProgressDialog(false);
        }
    }

    private final void updateTabBarMsgCount(int msgCount) {
        ShopCartObservable.getInstance().setShopTabNum(AbsActivityGroup.INDEX_TAB_TAG_PERSON, msgCount);
    }

    private void sendNotifer(int msgCount) {
        String tipsTitle = mContext.getResources().getString(R.string.tips_order_msg_title);
        String tipsMsg = mContext.getResources().getString(R.string.tips_order_msg_content);
        tipsMsg = String.format(tipsMsg, msgCount);
        NotificationManager manager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = tipsTitle;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (isSound) {
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.audioStreamType = Notification.STREAM_DEFAULT;
        }
        PendingIntent pendingIntent = null;
        Intent intent = null;
        // Reopens the activity on top of the app task found by isAppIsRunning; with no such task
        // the app starts from LoadingActivity.
        if (isOpenApp && appTask != null) {
            intent = new Intent();
            intent.setComponent(appTask.topActivity);
        } else {
            intent = new Intent(mContext, LoadingActivity.class);
        }
        pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_ONE_SHOT);
        notification.setLatestEventInfo(mContext, tipsTitle, tipsMsg, pendingIntent);
        // A fixed id of 1 means each new notification replaces the one before it rather than
        // stacking.
        manager.notify(1, notification);
    }

    /**
     * Returns true only if the process named after the package is in the foreground; as a side
     * effect it records in appTask the first task whose base activity belongs to this package.
     */
    private boolean isAppIsRunning() {
        // 获得正在运行的进程集合
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        boolean isForeground = false;
        if (appProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                String name = appProcess.processName;
                // Only the process whose name equals the package name counts; processes named with
                // a suffix after the package do not match.
                if (!name.equals(packageName)) {
                    continue;
                }
                // 检测app程序是否在运行
                isOpenApp = true;
                // 判读前台，与后台
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;

                }
                // Stops at the first matching process whether or not it is in the foreground.
                break;
            }
            if (isOpenApp) {
                // 判断可见页面是否在该应用程序中。
                List<ActivityManager.RunningTaskInfo> runInfo = activityManager
                        .getRunningTasks(1000);
                int size = runInfo.size();
                for (int i = 0; i < size; i++) {
                    ActivityManager.RunningTaskInfo info = runInfo.get(i);
                    String name = info.baseActivity.getPackageName();
                    // 这个栈的最底层 与当前的包名相同。
                    if (name.equals(packageName)) {
                        appTask = info;
                        break;
                    }
                }
            }
        }
        return isForeground;

    }
}
