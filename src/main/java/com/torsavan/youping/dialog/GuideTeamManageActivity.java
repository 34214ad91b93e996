/*
 * Shows the team management guide layout as a dialog, closed with RESULT_OK by the base click
 * handler and launched under request code 202.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

/**
 * 团队管理 之 团队设置 和 成员管理 总引导页
 */
public class GuideTeamManageActivity extends BaseGuideActivity {

    public static final int ACTIVITY_REQUEST_GUIDE_TEAM_MANAGE = 202;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_manage, false);
    }
}
