/*
 * Guide that GroupEditActivity opens once for a team's creator on the first visit, under request
 * code 206; the base class closes it on click.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;

import com.torsavan.youping.R;

public class GuideTeamMemberGroupRenameActivity extends BaseGuideActivity {

    public static final int ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_GROUP_RENAME = 206;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_team_member_group_rename, false);
    }
}
