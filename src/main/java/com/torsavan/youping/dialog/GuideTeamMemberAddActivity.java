/*
 * Member-add guide dialog: it sets its layout and relies on BaseGuideActivity for the closing
 * click; request code 203 identifies its result.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

/**
 * 团队管理 之 补充成员信息 在第一次使用时的引导
 */
public class GuideTeamMemberAddActivity extends BaseGuideActivity {
    public static final int ACTIVITY_REQUEST_TEAM_MEMBER_ADD = 203;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_member_add, false);
    }
}
