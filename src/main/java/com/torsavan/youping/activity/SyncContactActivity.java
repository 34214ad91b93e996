/*
 * Lets the user turn automatic contact syncing on or off, on top of the syncing screen from
 * BaseSyncActivity. The checkbox starts from the "key_auto_sync" preference, which counts as on
 * when nothing was ever stored, and each change is written straight back to that key.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.util.Preferences;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseSyncActivity;

/**
 * 开启或关闭自动同步选项
 */
public class SyncContactActivity extends BaseSyncActivity {

    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_sync_contact);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("同步通讯录");
        mCheckBox = (CheckBox) findViewById(R.id.cb_auto_sync);
        // The default of true means a user who never changed the setting sees the box checked.
        mCheckBox.setChecked(Preferences.getInstance().getBoolean("key_auto_sync", true));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Saves on every toggle, so leaving the screen needs no extra step to keep the choice.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // 存储自动同步设置
                Preferences.getInstance().putBoolean("key_auto_sync", isChecked);
            }
        });
    }
}
