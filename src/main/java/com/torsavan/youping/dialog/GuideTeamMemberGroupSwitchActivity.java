/*
 * Group-switch guide dialog with request code 205; only the layout is set here, and the base click
 * handler returns RESULT_OK.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

public class GuideTeamMemberGroupSwitchActivity extends BaseGuideActivity {

    public static final int ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_GROUP_SWITCH = 205;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_member_group_switch, false);
    }
}
