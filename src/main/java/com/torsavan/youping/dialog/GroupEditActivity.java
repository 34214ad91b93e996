/*
 * Lets a user tick which of a team's groups a member belongs to, and rename groups or add new ones
 * in the same list. The team and the member arrive as JSON extras. The member's groups list holds
 * positions into the team's groups list, so each checkbox toggles a position. Renames and
 * additions are sent at once as a modifyTeam call that carries the whole group list. Membership
 * ticks are only sent on confirm, through setTeamMember. The last focused name field is tracked so
 * that confirm can save an unfinished edit first.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;
import android.pattern.adapter.BaseRecyclerViewAdapter;
import android.pattern.adapter.RecyclerViewHolder;
import android.pattern.dialog.BaseDialogActivity;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.callback.ITeamManageCallback;
import com.torsavan.youping.controller.TeamManageController;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;

import java.util.ArrayList;

import network.user.model.Profile;

public class GroupEditActivity extends BaseDialogActivity {

    @Bind(R.id.rv_list_view)
    RecyclerView rvListView;
    @Bind(R.id.tv_confirm)
    TextView tvConfirm;
    @Bind(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Parsed from the "team" extra; its groups list backs the adapter, and renames edit it in
     * place.
     */
    private Team mTeam;
    /**
     * Parsed from the "member" extra; its groups holds the ticked positions and is what confirm
     * sends.
     */
    private TeamMember mTeamMember;
    private BaseRecyclerViewAdapter<String> mAdapter;
    /**
     * The field that last gained focus, with mLastPosition as its row; it stays null until a field
     * is focused, and confirm then skips the save.
     */
    private EditText mLastEtGroupName;
    private int mLastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both the "team" and "member" extras must be present, because the lines below read fields
        // of both objects straight away.
        mTeam = new Gson().fromJson(getIntent().getStringExtra("team"), Team.class);
        mTeamMember = new Gson().fromJson(getIntent().getStringExtra("member"), TeamMember.class);
        // The adapter is built over mTeam.groups, so a row's position is the same index used in
        // mTeam.groups and in mTeamMember.groups.
        mAdapter = new BaseRecyclerViewAdapter<String>(this, mTeam.groups) {
            @Override
            public void bindView(RecyclerViewHolder viewHolder, final int position) {
                String teamGroup = getItem(position);
                final CheckBox cbGroup = (CheckBox) viewHolder.get(R.id.cb_group);
                final EditText etGroupName = (EditText) viewHolder.get(R.id.et_group_name);
                etGroupName.setText(teamGroup);
                // The last focused field, reused for another group, now stands for that group.
                if (etGroupName == mLastEtGroupName) {
                    mLastPosition = position;
                }
                //复用的条目上旧的监听不能因 setChecked 被触发
                cbGroup.setOnCheckedChangeListener(null);
                // Membership is by position: if the member's groups holds 1, the second row is
                // ticked.
                if (mTeamMember.groups.contains(position)) {
                    cbGroup.setChecked(true);
                } else {
                    cbGroup.setChecked(false);
                }
                cbGroup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        if (isChecked) {
                            // Each bind replaces this listener, so a recycled row always toggles
                            // the position it was last bound to.
                            mTeamMember.groups.add(position);
                        } else {
                            // The Integer cast picks remove(Object), so the value equal to
                            // position is removed rather than the element at that index.
                            mTeamMember.groups.remove((Integer) position);
                        }
                    }
                });
                etGroupName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Losing focus saves the field, so moving to another row commits the
                        // previous rename.
                        if (!hasFocus) {
                            saveGroupName(etGroupName,position);
                        }else{
                            //记录最后获得焦点的输入框和位置，点击确认时先保存它
                            mLastPosition = position;
                            mLastEtGroupName = etGroupName;
                        }
                    }
                });
                etGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                        // Only the Done key saves, and returning false lets the default Done
                        // handling still run.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            saveGroupName(etGroupName,position);
                        }
                        return false;
                    }
                });
            }

            @Override
            public View createView(ViewGroup viewGroup, int viewType) {
                return mInflater.inflate(R.layout.adapter_item_group_edit, viewGroup, false);
            }
        };
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvListView.setLayoutManager(manager);
        rvListView.setAdapter(mAdapter);
        // The rename guide opens once for the team's creator, because the flag is cleared before
        // the guide is launched and later visits skip it.
        if (isManager()) {
            boolean isFirst = Preferences.getInstance("manager_or_high_level_for_group").getBoolean("is_first_enter", true);
            if (isFirst) {
                Preferences.getInstance("manager_or_high_level_for_group").putBoolean("is_first_enter", false);
                GuideTeamMemberGroupRenameActivity.startActivity(this, GuideTeamMemberGroupRenameActivity.class, GuideTeamMemberGroupRenameActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_GROUP_RENAME);
            }
        }
        // At 20 or more groups the add button is hidden, and the same check repeats after each
        // add.
        if (mTeam.groups.size() >= 20) {
            findViewById(R.id.tv_add_group).setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d("tester height:" + findViewById(R.id.ll_content_container).getHeight());
    }

    private boolean isManager() {
        // True when the team's cuid equals the signed-in profile id from MainTabActivity.
        return mTeam.cuid == MainTabActivity.mProfile.id;
    }

    /**
     * Returns false only for an empty name, which also shows a toast; an unchanged name returns
     * true without sending any request.
     */
    private boolean saveGroupName(EditText etGroupName,int position) {
        String newGroupName = etGroupName.getText().toString();
        if (TextUtils.isEmpty(newGroupName)) {
            showCustomToast("组名不允许为空");
            return false;
        } else {
            final String oldGroupName = mTeam.groups.get(position);
            if (TextUtils.equals(newGroupName, oldGroupName)) {
                return true;
            } else {
                // The local list changes before the request, and the whole list is sent as JSON.
                // For example, if renaming row 2 from "A" to "B" fails, onModifyTeam puts "A" back
                // and shows the message.
                mTeam.groups.set(position, newGroupName);
                new TeamManageController(GroupEditActivity.this, new ITeamManageCallback() {
                    @Override
                    public void onCreateTeam(boolean b, Team team, String s) {

                    }

                    @Override
                    public void onModifyTeam(boolean result, Team team, String message) {
                        if (!result) {
                            showCustomToast(message);
                            mTeam.groups.set(position, oldGroupName);
                        }
                    }

                    @Override
                    public void onGetTeam(boolean b, Team team, String s) {

                    }

                    @Override
                    public void onSetTeamMember(boolean b, Profile profile, String s) {

                    }

                    @Override
                    public void onDeleteTeamMember(boolean b, long l, String s) {

                    }

                    @Override
                    public void onGetTeamMemberList(boolean b, ArrayList<TeamMember> team_members, String s) {

                    }

                    @Override
                    public void onGetTeamList(boolean b, ArrayList<Team> teams, String s) {

                    }

                    @Override
                    public void onDeleteTeam(boolean b, String s) {

                    }
                }).modifyTeam(mTeamMember.tid, mTeam.name, new Gson().toJson(mTeam.groups));
                return true;
            }
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                // A field that still has focus has not been saved yet, so it is saved first; an
                // empty name returns early and keeps the dialog open.
                if (mLastEtGroupName != null) {
                    if (saveGroupName(mLastEtGroupName, mLastPosition)) {
                    } else {
                        return;
                    }
                }
                // Sends the member's tid, uid, level and ticked positions as JSON; only a
                // successful reply sets RESULT_OK and closes the dialog, while a failure shows the
                // message.
                new TeamManageController(this, new ITeamManageCallback() {
                    @Override
                    public void onCreateTeam(boolean b, Team team, String s) {

                    }

                    @Override
                    public void onModifyTeam(boolean b, Team team, String s) {

                    }

                    @Override
                    public void onGetTeam(boolean b, Team team, String s) {

                    }

                    @Override
                    public void onDeleteTeam(boolean b, String s) {

                    }

                    @Override
                    public void onSetTeamMember(boolean result, Profile profile, String message) {
                        if (result) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showCustomToast(message);
                        }
                    }

                    @Override
                    public void onDeleteTeamMember(boolean b, long l, String s) {

                    }

                    @Override
                    public void onGetTeamMemberList(boolean b, ArrayList<TeamMember> team_members, String s) {

                    }

                    @Override
                    public void onGetTeamList(boolean b, ArrayList<Team> teams, String s) {

                    }
                }).setTeamMember(mTeamMember.tid, mTeamMember.uid, mTeamMember.level, new Gson().toJson(mTeamMember.groups), false);
                break;
            case R.id.tv_add_group:
                // Adds a group with a default name; the size check below reads mTeam.groups, the
                // list the adapter was built on.
                mAdapter.add("新组");
                if (mTeam.groups.size() >= 20) {
                    findViewById(R.id.tv_add_group).setVisibility(View.GONE);
                }
                // The new list is sent with null as the callback, so this activity gets no notice
                // of the outcome.
                new TeamManageController(this, null).modifyTeam(mTeamMember.tid, mTeam.name, new Gson().toJson(mTeam.groups));
                break;
            case R.id.tv_cancel:
                // Cancel reports RESULT_CANCELED; renames or additions already sent are not
                // undone.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                super.onClick(view);
                break;
        }
    }
}
