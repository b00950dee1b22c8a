/*
 * Relays every broadcast it receives as a new "com.belsanex.page.order" broadcast, the action
 * OrderMessageReceiver acts on.
 */
package com.belsanex.page.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 
 * 接收推送消息，并广播出去
 * 
 */

public class PushService extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("com.belsanex.page.order"));
    }

}
