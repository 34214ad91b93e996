/*
 * Shows one team comment's members on two tabs: members still to be rated and members already
 * done. The comment arrives as JSON in the "comment" extra and is parsed in initViews. onResume
 * asks the controller for fresh details. On success, onGetTeamCommentDetail sorts the members by
 * level and calls updateList. updateList splits the members by the progress of the locally saved
 * draft and adds header rows that carry negative levels, and the adapter turns those into view
 * types. The manage button opens CommentManageActivity, and an OK result closes this screen.
 */
package com.torsavan.youping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseRecyclerViewAdapter;
import android.pattern.adapter.RecyclerViewHolder;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.pattern.widget.LineProgressDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTeamCommentActivity;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.dialog.GuideTeamCommentManageActivity;
import com.torsavan.youping.event.ProfileEvent;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.Utils;
import com.torsavan.youping.widget.CusTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import network.user.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 团队评论详情页
 */
public class TeamCommentDetailActivity extends BaseTeamCommentActivity {

    /**
     * A header row stores the negative of its view type in level. Level 2 gives header type 2 and
     * level 1 gives type 1. Level 0 is moved to type 4, and the current user's own header is type
     * 3. Member rows are type 5.
     */
    public static final int VIEW_TYPE_HIGH_LEVEL_HEADER = 2, VIEW_TYPE_MIDDLE_LEVEL_HEADER = 1, VIEW_TYPE_BASIC_LEVEL_HEADER = 4, VIEW_TYPE_SELF_HEADER = 3, VIEW_TYPE_CONTENT = 5;
    /**
     * These fields are package-private because the generated binder in this package assigns them
     * directly.
     */
    @Bind(R.id.tv_comment_manage)
    TextView tvCommentManage;
    @Bind(R.id.tabView)
    CusTabView tabView;
    @Bind(R.id.tab_container)
    FrameLayout tabContainer;
    @Bind(R.id.lv_member_list)
    RecyclerView lvMemberList;
    private TeamCommentController mTeamCommentController;
    /**
     * Starts as the parsed intent extra and is replaced by each successful server result.
     * Progress, headers and click bundles all read it.
     */
    private TeamComment mTeamComment;
    /**
     * Found by the same id as tabView. Position 0 is the to-rate tab and 1 is the done tab, and
     * both the bound rows and updateList read it.
     */
    private CusTabView mCusTabView;
    private BaseRecyclerViewAdapter<CommentMember> mAdapter;

    /**
     * The controller exists from construction on, so onResume can use it without another setup
     * step.
     */
    public TeamCommentDetailActivity() {
        mTeamCommentController = new TeamCommentController(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_team_comment_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The "comment" extra must hold TeamComment JSON, because the title and every later step
        // dereference the parsed object.
        mTeamComment = new Gson().fromJson(getIntent().getStringExtra("comment"), TeamComment.class);
        initTabs();
        setTitle(mTeamComment.title);
        // Starts empty; rows appear only when updateList runs.
        mAdapter = new BaseRecyclerViewAdapter<CommentMember>(this, new ArrayList<CommentMember>()) {
            @Override
            public void bindView(RecyclerViewHolder holder, int position) {
                CommentMember item = getItem(position);
                TextView tvTitle = (TextView) holder.get(R.id.tv_title);
                TextView tvComment = (TextView) holder.get(R.id.tv_comment);
                // Headers share one layout and members use another, so only the views a type needs
                // are filled in.
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_CONTENT:
                        ImageView ivAvatar = (ImageView) holder.get(R.id.iv_avatar);
                        TextView tvName = (TextView) holder.get(R.id.tv_name);
                        TextView tvGroup = (TextView) holder.get(R.id.tv_group);
                        TextView tvLevel = (TextView) holder.get(R.id.tv_level);
                        NetworkUtils.displayAvatar(item.avatarurl, item.gender, ivAvatar);
                        tvName.setText(item.realname);
                        tvLevel.setText(Utils.getLevelValue(item.level));
                        tvGroup.setText(Utils.getUserGroups(mTeamComment.team, item.groups));
                        int ht = getResources().getDimensionPixelSize(R.dimen.plan_bar_height);
                        int bgColor = getResources().getColor(R.color.global_bg);
                        int fColor = getResources().getColor(android.R.color.holo_orange_light);
                        // On the done tab the bar shows full whatever the draft says. On the
                        // to-rate tab, a draft at 4/7 shows about 0.57.
                        float prec = getMemberProgress(item);
                        if (mCusTabView.getSelectPosition() == 1) {
                            prec = 1.0f;
                        }
                        LineProgressDrawable progressbarDrawable = new LineProgressDrawable(ht, ht, fColor, bgColor, prec);
                        ImageView ivProgress = (ImageView) holder.get(R.id.iv_progress);
                        TextView tvProgressValue = (TextView) holder.get(R.id.tv_progress);
                        ivProgress.setImageDrawable(progressbarDrawable);
                        // The cast truncates, so 0.571 shows as 57%.
                        tvProgressValue.setText((int) (100 * prec) + "%");
                        break;
                    case VIEW_TYPE_MIDDLE_LEVEL_HEADER:
                    case VIEW_TYPE_HIGH_LEVEL_HEADER:
                    case VIEW_TYPE_BASIC_LEVEL_HEADER:
                        // Takes the absolute value back from the header's negative level. For a
                        // level-0 group this is 4, not 0.
                        String levelTitle = Utils.getLevelValue(Math.abs(item.level));
                        tvTitle.setText(levelTitle);
                        tvComment.setBackgroundResource(R.drawable.btn_black_rectangle_selector);
                        tvComment.setText("评价" + levelTitle);
                        // Rating buttons in headers show only on the to-rate tab.
                        tvComment.setVisibility(mCusTabView.getSelectPosition() == 0 ? View.VISIBLE : View.GONE);
                        break;
                    // The self header uses the accent button style, which sets it apart from level
                    // headers.
                    case VIEW_TYPE_SELF_HEADER:
                        tvTitle.setText("自评");
                        tvComment.setBackgroundResource(R.drawable.btn_accent_rectangle_selector);
                        tvComment.setText("自评");
                        tvComment.setVisibility(mCusTabView.getSelectPosition() == 0 ? View.VISIBLE : View.GONE);
                        break;
                }
            }

            @Override
            public View createView(ViewGroup viewgroup, int viewtype) {
                return viewtype == VIEW_TYPE_CONTENT ? mInflater.inflate(R.layout.adapter_item_team_comment_progress, viewgroup, false) : mInflater.inflate(R.layout.adapter_item_team_comment_progress_header, viewgroup, false);
            }

            @Override
            public int getItemViewType(int position) {
                CommentMember commentMember = getItem(position);
                // Any negative level is a header whose type is its absolute value. Zero and
                // positive levels are member rows.
                return commentMember.level < 0 ? Math.abs(commentMember.level) : VIEW_TYPE_CONTENT;
            }
        };

        // Opens the rating screen for the tapped header's group. abs(level) % 4 maps header 1 to 1
        // and 2 to 2, the self header 3 to 3, and the level-0 header 4 back to 0.
        mAdapter.setOnInViewClickListener(R.id.tv_comment, new BaseRecyclerViewAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View clickView, Integer position, Object values) {
                CommentMember item = mAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putInt("level", Math.abs(item.level) % 4);
                // The current comment, possibly refreshed from the server, goes along as JSON.
                bundle.putString("comment", new Gson().toJson(mTeamComment));
                startActivity(TeamCommentPersonActivity.class, bundle);
            }
        });
        RecyclerView.LayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvMemberList.setLayoutManager(llm);
        lvMemberList.setAdapter(mAdapter);
    }

    /**
     * Progress comes from the draft saved under the current user's id and comment id. Answered is
     * ratings plus each non-empty memo. The total is the issue count for the member's level, plus
     * 2 memos for others. For example, 5 issues with 3 ratings and memo1 gives 4/7, about 0.57. If
     * nothing is stored or the member is absent from the draft, the result is 0.
     */
    private float getMemberProgress(CommentMember item) {
        float ret = 0;
        // Drafts are stored per user id, under the comment id as key.
        String json = Preferences.getInstance(CommentApplication.getInstance().getCurrentUser().id + "").getString(mTeamComment.id + "");
        if (!TextUtils.isEmpty(json)) {
            TeamComment savedComment = new Gson().fromJson(json, TeamComment.class);
            for (CommentMember commentMember : savedComment.membs) {
                if (item.id == commentMember.id) {
                    int answerCount = commentMember.ratingMap.size();
                    if (!TextUtils.isEmpty(commentMember.memo1)) {
                        answerCount++;
                    }
                    if (!TextUtils.isEmpty(commentMember.memo2)) {
                        answerCount++;
                    }
                    int sum = 0;
                    CommentMember currentUserInComment = Utils.getCurrentUserInComment(mTeamComment);
                    if (currentUserInComment.id == item.id) {
                        sum = mTeamComment.issues.get(item.level).size();
                    } else {
                        sum = mTeamComment.issues.get(item.level).size() + 2;
                    }
                    LogUtil.d("zheng answeredCount:" + answerCount + " totalCount:" + sum);
                    // The float cast keeps the fraction: 4/7 would be 0 in integer division.
                    ret = (float) answerCount / sum;
                    break;
                }
            }
        }
        return ret;
    }

    private void initTabs() {
        // Tabs must exist before any row binds, because bindView reads the selected position.
        mCusTabView = (CusTabView) findViewById(R.id.tabView);
        mCusTabView.setAdapter(new String[]{"待评价", "已完成"});
        mCusTabView.setSelectPos(0);
        mCusTabView.setOnTabChangeListener(new CusTabView.OnTabChangeListener() {
            @Override
            public void OnTabChange(int postion, String tab) {
                LogUtil.d("postion:" + postion);
                if (postion == 0) {
                    updateList(false);
                } else {
                    updateList(true);
                }
            }
        });
    }

    private void updateList(boolean isFinished) {
        ArrayList<CommentMember> finishedMemberList = new ArrayList<CommentMember>();
        ArrayList<CommentMember> ongoingMemberList = new ArrayList<CommentMember>();
        //加载评论状态
        ArrayList<CommentMember> list = Utils.getCommentList(mTeamComment);
        for (CommentMember commentMember : list) {
            // The cast truncates, so only a ratio of 1.0 or more counts as done; 6/7 becomes 0 and
            // stays on the to-rate tab.
            int memberProgress = (int) getMemberProgress(commentMember);
            // A status of 100 marks a member done even when no local draft exists.
            if (commentMember.status == 100 || memberProgress == 1) {
                finishedMemberList.add(commentMember);
            } else {
                ongoingMemberList.add(commentMember);
            }
        }
        LogUtil.d("zhengzj  finishedMemberList:" + finishedMemberList.size() + " ongoingMemberList:" + ongoingMemberList.size());
        ArrayList<CommentMember> originList = isFinished ? finishedMemberList : ongoingMemberList;
        ArrayList<CommentMember> levelList = new ArrayList<>();

        // The sentinel's level of -1 makes the first member with a different level open a header.
        CommentMember lastItem = new CommentMember();
        lastItem.level = -1;
        for (CommentMember item : originList) {
            // The current user goes to the top behind a self header: after both inserts at 0, the
            // header sits at 0 and the user at 1.
            if (item.uid == CommentApplication.getInstance().getCurrentUser().id) {
                levelList.add(0, item);
                CommentMember selfHeader = new CommentMember();
                selfHeader.level = -3;
                levelList.add(0, selfHeader);
            } else {
                // A header is added on each level change in iteration order. Members sorted by
                // level therefore get one header per group.
                if (lastItem.level != item.level) {
                    CommentMember levelHeader = new CommentMember();
                    levelHeader.level = -item.level;
                    // A level-0 group would give a header level of 0, which is a member row type,
                    // so it is moved to the basic header type.
                    if (levelHeader.level == 0) {
                        levelHeader.level = -4;
                    }
                    levelList.add(levelHeader);
                    lastItem = item;
                }
                levelList.add(item);
            }
        }
        // Replaces the rows so that switching tabs never mixes the two lists.
        mAdapter.clear();
        mAdapter.addAll(levelList);
        // The all-done message appears only when the to-rate tab has no rows at all, headers
        // included.
        if (mCusTabView.getSelectPosition() == 0 && mAdapter.getItemCount() == 0) {
            findViewById(R.id.tv_all_done).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.tv_all_done).setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The manage button shows for the comment's creator or a member at level 2. The guide
        // opens only once, and a stored flag blocks it afterwards. A user listed with the comment
        // need not be among its members.
        CommentMember me = Utils.getCurrentUserInComment(mTeamComment);
        if (mTeamComment.cuid == CommentApplication.getInstance().getCurrentUser().id || (me != null && me.level == Utils.LEVEL_HIGH)) {
            tvCommentManage.setVisibility(View.VISIBLE);
            // The flag is kept in preferences named after this class, so it is shared by every
            // comment opened on the device.
            boolean isFirstEnter = Preferences.getInstance(TeamCommentDetailActivity.class.getName()).getBoolean("is_first_enter", true);
            if (isFirstEnter) {
                GuideTeamCommentManageActivity.startActivity(this, GuideTeamCommentManageActivity.class, GuideTeamCommentManageActivity.ACTIVITY_REQUEST_GUIDE_TEAM_COMMENT_MANAGE);
                Preferences.getInstance(TeamCommentDetailActivity.class.getName()).putBoolean("is_first_enter", false);
            }
        }
        if (MainTabActivity.mProfile == null) {
            // The event is posted and this screen goes on without waiting for any handler.
            EventBus.getDefault().post(new ProfileEvent());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so progress from a finished rating screen shows up.
        // Until the first reply the list is empty.
        mTeamCommentController.getTeamCommentDetail(mTeamComment.id);
    }

    @Override
    public void onGetTeamCommentDetail(boolean success, TeamComment teamComment, String error) {
        if (success) {
            mTeamComment = teamComment;
            // Sorted with the highest level first, e.g. levels 0, 2, 1 become 2, 1, 0, so
            // updateList groups them under one header each.
            Collections.sort(mTeamComment.membs, new CommentMemberLevelComparator());
            if (mCusTabView.getSelectPosition() == 0) {
                updateList(false);
            } else {
                updateList(true);
            }
        } else {
            // On failure only a toast appears, and the list keeps its earlier rows.
            showCustomToast(error);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment_manage:
                Bundle bundle = new Bundle();
                bundle.putString("comment", new Gson().toJson(mTeamComment));
                // Opened for a result, so that a finished comment can close this screen in
                // onActivityResult.
                startActivityForResult(CommentManageActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_FINISH_COMMENT);
                break;
            default:
                super.onClick(v);
                break;

        }
    }

    public static class CommentMemberLevelComparator implements Comparator<CommentMember> {

        @Override
        public int compare(CommentMember p1, CommentMember p2) {
            // A higher level sorts first: p1 at 1 and p2 at 2 gives 1, so p2 comes before p1.
            return p2.level - p1.level;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are ignored entirely and never reach the superclass.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_FINISH_COMMENT:
                    // The manage screen reported the comment finished, so this detail screen
                    // closes as well.
                    finish();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
