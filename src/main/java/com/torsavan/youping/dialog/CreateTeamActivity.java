/*
 * Collects a team name, rejects an empty one with a toast, and sends a create request through
 * TeamManageController with the activity itself as the callback. Only onCreateTeam acts among the
 * callback methods. On success it packs the result and closes the dialog. On failure it shows the
 * server message and leaves the dialog open for another try.
 */
package com.torsavan.youping.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.dialog.BaseDialogActivity;
import android.pattern.widget.ExtendEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.callback.ITeamManageCallback;
import com.torsavan.youping.controller.TeamManageController;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;
import com.torsavan.youping.util.ActivityUtils;

import java.util.ArrayList;

import network.user.model.Profile;

/**
 * Dialog for naming a new team. On success it returns the team as JSON, and the caller opens
 * TeamActivity to edit it.
 */
public class CreateTeamActivity extends BaseDialogActivity
        implements ITeamManageCallback {


    @Bind(R.id.etTeamName)
    ExtendEditText etTeamName;
    @Bind(R.id.tv_confirm)
    TextView tvConfirm;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind, because binding looks the views up in the
        // inflated layout.
        setContentView(R.layout.activity_create_team, false);
        ButterKnife.bind(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, before the id switch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_confirm:
                String teamName = etTeamName.getText().toString();
                // Only an empty string is caught here, so a name of spaces such as "  " passes and
                // is sent as it is.
                if (TextUtils.isEmpty(teamName)) {
                    showCustomToast("请输入团队名称");
                } else {
                    // The dialog stays open until the reply arrives in onCreateTeam.
                    new TeamManageController(this, this).createTeam(teamName);
                }
                break;
            case R.id.tv_cancel:
                // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
                finish();
                break;
        }
    }

    @Override
    public void onCreateTeam(boolean result, Team team, String message) {
        if (result) {
            // The caller receives the created team as JSON under "team", and "editable", and
            // opens TeamActivity with them to edit it.
            Intent data = new Intent();
            data.putExtra("team", new Gson().toJson(team));
            showCustomToast("团队创建成功！");
            //如果有权限，就是编辑了，可以从自己为cuid的能看到
            data.putExtra("editable", team.cuid == MainTabActivity.mProfile.id);
            setResult(RESULT_OK, data);
            finish();
        } else {
            showCustomToast(message);
        }
    }

    /**
     * The remaining callbacks stay empty because this dialog only issues createTeam.
     */
    @Override
    public void onModifyTeam(boolean result, Team team, String message) {

    }

    @Override
    public void onGetTeam(boolean result, Team team, String message) {

    }

    @Override
    public void onSetTeamMember(boolean result, Profile profile, String message) {

    }

    @Override
    public void onDeleteTeamMember(boolean result, long uid, String message) {

    }

    @Override
    public void onGetTeamMemberList(boolean result, ArrayList<TeamMember> team_members, String message) {

    }

    @Override
    public void onGetTeamList(boolean result, ArrayList<Team> teams, String message) {

    }

    @Override
    public void onDeleteTeam(boolean result, String message) {

    }

    /**
     * The request code comes from ActivityUtils, so the caller's onActivityResult must match
     * ACTIVITY_REQUEST_CREATE_TEAM to read "team" and "editable".
     */
    public static void startActivity(BaseActivity mActivity) {
        mActivity.startActivityForResult(CreateTeamActivity.class, ActivityUtils.ACTIVITY_REQUEST_CREATE_TEAM);
        mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

}
