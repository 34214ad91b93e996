package com.torsavan.youping.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.pattern.util.Preferences;

import cn.jpush.android.api.JPushInterface;

import com.torsavan.youping.activity.MainTabActivity;

/**
 * Receives JPush's custom messages. While MainTabActivity is in front and message reminders
 * ("receive_msg", SettingsMessageRemindActivity) are on, it hands the message and its extras to
 * MainTabActivity's MessageReceiver, which shows them.
 */
public class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && MainTabActivity.isForeground
                && Preferences.getInstance().getBoolean("receive_msg", true)) {
            Intent message = new Intent(MainTabActivity.MESSAGE_RECEIVED_ACTION);
            message.putExtra(MainTabActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            message.putExtra(MainTabActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(message);
        }
    }
}
