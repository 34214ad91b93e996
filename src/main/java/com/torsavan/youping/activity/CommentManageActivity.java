/*
 * Shows the progress of one team quick comment and lets its manager end it. The comment parsed
 * from the launching intent supplies the id and title. initEvents then asks the controller for
 * full details, and onGetTeamCommentDetail replaces the stored comment and redraws the progress
 * bar, both member lists and the finish button. The finish button ends the comment at once when no
 * member is unfinished; otherwise it opens a confirmation screen, and an OK result for request 200
 * ends it. A successful finish returns RESULT_OK to the caller and closes this screen.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.LogUtil;
import android.pattern.widget.LineProgressDrawable;
import android.pattern.widget.ListViewForScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTeamCommentActivity;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.util.Utils;

import java.util.ArrayList;

import network.user.util.NetworkUtils;

public class CommentManageActivity extends BaseTeamCommentActivity {
    @Bind(R.id.iv_progress)
    ImageView ivProgress;
    @Bind(R.id.tv_progress)
    TextView tvProgress;
    @Bind(R.id.tv_total_member_count)
    TextView tvTotalMemberCount;
    @Bind(R.id.tv_unfinished_member_count)
    TextView tvUnfinishedMemberCount;
    @Bind(R.id.rv_unfinished_list)
    ListViewForScrollView rvUnfinishedList;
    @Bind(R.id.rv_finished_list)
    ListViewForScrollView rvFinishedList;
    @Bind(R.id.tv_finish_team_comment)
    TextView tvFinishTeamComment;
    @Bind(R.id.tv_unfinished)
    TextView tvUnfinished;
    @Bind(R.id.tv_finished)
    TextView tvFinished;

    /**
     * Starts as the intent's copy and is replaced by the server's detailed version; initUI and the
     * click handlers read whichever copy is current.
     */
    private TeamComment mTeamComment;
    /**
     * This activity is passed as both constructor arguments, and replies come back through
     * onGetTeamCommentDetail and onFinishTeamComment.
     */
    private TeamCommentController mTeamCommentController = new TeamCommentController(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_comment_manage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The "comment" extra must hold a TeamComment as JSON, and initEvents reads this parsed
        // object's id.
        mTeamComment = new Gson().fromJson(getIntent().getStringExtra("comment"), TeamComment.class);
        setTitle(mTeamComment.title);
    }

    private void initUI() {
        setTitle(mTeamComment.title);
        // The unfinished count comes from the same split that fills the lists below, so the header
        // and the lists agree.
        int unfinishedMemberCount = getUnfinishedMemberCount();
        tvTotalMemberCount.setText("共" + mTeamComment.membs.size() + "人 未完成: " + unfinishedMemberCount + "人");

        // 初始化进度条
        int height = getResources().getDimensionPixelSize(R.dimen.plan_bar_height);
        int progressDefaultColor = getResources().getColor(R.color.global_bg);
        int progressColor = getResources().getColor(android.R.color.holo_orange_light);

        // Fraction finished = (members - unfinished) / members; for 10 members with 3 unfinished
        // it is 7/10 = 0.7, drawn as a 70% bar.
        float percentage = (float) (mTeamComment.membs.size() - unfinishedMemberCount) / (float) mTeamComment.membs.size();
        LineProgressDrawable drawable = new LineProgressDrawable(height, height, progressColor, progressDefaultColor, percentage);
        ivProgress.setImageDrawable(drawable);

        // The cast truncates rather than rounds: 2 of 3 finished gives 0.666…, shown as 66%.
        tvProgress.setText((int) (percentage * 100) + "%");

        // Fresh adapters with empty lists are built on each call, so a repeated detail reply
        // replaces the lists instead of appending to them.
        final BaseListAdapter<CommentMember> mUnfinishedAdapter = new BaseListAdapter<CommentMember>(this, new ArrayList<CommentMember>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                return getAdapterView(mTeamComment.team, convertView, parent, getItem(position));
            }
        };
        rvUnfinishedList.setAdapter(mUnfinishedAdapter);
        final BaseListAdapter<CommentMember> mFinishedAdapter = new BaseListAdapter<CommentMember>(this, new ArrayList<CommentMember>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                return getAdapterView(mTeamComment.team, convertView, parent, getItem(position));
            }
        };
        rvFinishedList.setAdapter(mFinishedAdapter);

        // Utils.getFinishedMembs returns the members split into an unfinished and a finished list,
        // picked here by index.
        ArrayList<CommentMember> unfinishedList = Utils.getFinishedMembs(mTeamComment).get(Utils.UNFINISHED_LIST_INDEX);
        ArrayList<CommentMember> finishedList = Utils.getFinishedMembs(mTeamComment).get(Utils.FINISHED_LIST_INDEX);

        // An empty group hides its heading, and its adapter stays empty.
        if (unfinishedList.size() > 0) {
            mUnfinishedAdapter.addAll(unfinishedList);
            LogUtil.d("zhengzj unfinished member list:" + unfinishedList.size());
            tvUnfinished.setVisibility(View.VISIBLE);
        } else {
            tvUnfinished.setVisibility(View.GONE);
        }
        if (finishedList.size() > 0) {
            mFinishedAdapter.addAll(finishedList);
            LogUtil.d("zhengzj finished member list:" + finishedList.size());
            tvFinished.setVisibility(View.VISIBLE);
        } else {
            tvFinished.setVisibility(View.GONE);
        }
        // Status 100 hides the finish button; any other status shows it.
        if (mTeamComment.status == 100) {
            tvFinishTeamComment.setVisibility(View.GONE);
        } else {
            tvFinishTeamComment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one member row for either list. It reuses convertView when the list supplies one and
     * otherwise inflates from the application context, then fills in the avatar, the name, the
     * level text and the member's group names resolved against the team.
     */
    public static View getAdapterView(Team team, View convertView, ViewGroup parent, CommentMember member) {
        if (convertView == null) {
            convertView = LayoutInflater.from(CommentApplication.getInstance())
                    .inflate(R.layout.adapter_item_manage_comment, parent, false);
        }
        ImageView ivAvatar = ViewHolder.get(convertView, R.id.iv_avatar);
        TextView tvName = ViewHolder.get(convertView, R.id.tv_name);
        TextView tvGroup = ViewHolder.get(convertView, R.id.tv_group);
        TextView tvLevel = ViewHolder.get(convertView, R.id.tv_level);

        NetworkUtils.displayAvatar(member.avatarurl, member.gender, ivAvatar);
        tvName.setText(member.realname);
        tvLevel.setText(Utils.getLevelValue(member.level));
        tvGroup.setText(Utils.getUserGroups(team,member.groups));
        return convertView;
    }

    private int getUnfinishedMemberCount() {
        return Utils.getFinishedMembs(mTeamComment).get(Utils.UNFINISHED_LIST_INDEX).size();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mTeamCommentController.getTeamCommentDetail(mTeamComment.id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_finish_team_comment:
                // Ending while members are still unfinished needs confirmation first; that path
                // finishes the comment in onActivityResult.
                if (getUnfinishedMemberCount() > 0) {
                    ConfirmActivity.startActivity(this, "注意:还有部分团队成员尚未完成评价, 确定要结束本次团队快评吗?",
                            "确定结束", "取消");
                } else {
                    mTeamCommentController.finishTeamComment(mTeamComment.id);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onGetTeamCommentDetail(boolean success, TeamComment teamComment, String errorMessage) {
        // On failure the previous comment and UI stay as they are, and only the error is shown.
        if (success) {
            mTeamComment = teamComment;
            initUI();
        } else {
            showCustomToast(errorMessage);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped without reaching the superclass, so a cancelled
        // confirmation ends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200:
                    // 结束快评
                    mTeamCommentController.finishTeamComment(mTeamComment.id);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onFinishTeamComment(boolean success, TeamComment teamComment, String errorMessage) {
        if (success) {
            showCustomToast("您已结束当前快评!");
            // RESULT_OK tells the screen that started this one that the comment has been ended.
            setResult(RESULT_OK);
            finish();
        } else {
            showCustomToast(errorMessage);
        }
    }
}
