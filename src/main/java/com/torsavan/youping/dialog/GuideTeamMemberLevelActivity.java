/*
 * Member-level guide dialog with request code 204; it only sets its layout and leaves launch and
 * close to BaseGuideActivity.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

/**
 * 团队管理 之 成员级别 首次引导
 */
public class GuideTeamMemberLevelActivity extends BaseGuideActivity {

    public static final int ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_LEVEL = 204;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_member_level, false);
    }
}
