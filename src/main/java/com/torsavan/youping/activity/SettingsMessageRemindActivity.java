/*
 * Offers one switch for whether to receive messages. The switch starts from the receive_msg
 * preference and writes every change straight back to it.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;

public class SettingsMessageRemindActivity extends CommentActivity {

    @Bind(R.id.s_receive_msg)
    Switch sReceiveMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_settings_message_remind);
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.setTitle("消息提醒设置");
        // With no stored value the switch starts on.
        boolean receive = Preferences.getInstance().getBoolean("receive_msg", true);
        // setChecked runs before the listener is attached, so loading the saved state does not
        // trigger a write.
        sReceiveMsg.setChecked(receive);
        sReceiveMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is saved at once, with no separate save step.
                Preferences.getInstance().putBoolean("receive_msg", isChecked);
                LogUtil.d("message Receive:" + isChecked);
            }
        });
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }
}
