package com.torsavan.youping.activity;

import android.os.Bundle;

import com.torsavan.youping.R;
import com.torsavan.youping.dialog.BaseGuideActivity;

/**
 * Introduction shown over SignInActivity on the first launch only (WelcomeActivity). Like the
 * other guides, a click on its button closes it.
 */
public class WelcomeDialogActivity extends BaseGuideActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_dialog, false);
    }
}
