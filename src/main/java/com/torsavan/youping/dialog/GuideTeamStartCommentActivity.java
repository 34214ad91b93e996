/*
 * Start-comment guide dialog with request code 207; it sets its layout and inherits the fade
 * launchers and the closing click from BaseGuideActivity.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

/**
 * 团队评价
 */
public class GuideTeamStartCommentActivity extends BaseGuideActivity {

    public static final int ACTIVITY_REQUEST_TEAM_START_COMMENT = 207;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_start_comment, false);
    }
}
