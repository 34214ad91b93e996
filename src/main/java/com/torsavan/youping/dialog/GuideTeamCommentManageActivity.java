/*
 * Shows the team comment management guide layout; the base class handles the click that closes it,
 * and 208 is its request code.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

/**
 * 团队评价 之 团队评价 管理员 入口引导
 */
public class GuideTeamCommentManageActivity extends BaseGuideActivity {
    public static final int ACTIVITY_REQUEST_GUIDE_TEAM_COMMENT_MANAGE = 208;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_comment_manage, false);
    }

}
