/*
 * Shows the current user's team comments in two lists, ongoing and finished, inside a
 * pull-to-refresh frame. onCreateView inflates the layout and binds its views. initViews builds
 * one adapter per list; both adapters draw rows through getAdapterView but react differently to
 * clicks. getCommentList asks TeamCommentController for the user's comments, both on resume when a
 * user is signed in and through the getList hook. The answer comes back in
 * onGetUserTeamCommentList, which splits the comments by status, refills both adapters and
 * switches the section titles and the manage container on or off. The other callback methods do
 * nothing.
 */
package com.torsavan.youping.fragment;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.DateUtils;
import android.pattern.widget.ListViewForScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.CommentManageActivity;
import com.torsavan.youping.activity.TeamCommentDetailActivity;
import com.torsavan.youping.callback.ITeamCommentCallback;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.util.Utils;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TeamCommentFragment extends CommentFragment implements ITeamCommentCallback {

    @Bind(R.id.tv_ongoing_title)
    TextView tvOngoingTitle;
    @Bind(R.id.lv_ongoing_list)
    ListViewForScrollView lvOngoingList;
    @Bind(R.id.tv_finished_title)
    TextView tvFinishedTitle;
    @Bind(R.id.lv_finished_list)
    ListViewForScrollView lvFinishedList;
    @Bind(R.id.my_appraise)
    LinearLayout myAppraise;

    /**
     * Created in initViews and refilled on every successful load. Both adapters must exist before
     * the list callback runs, because that callback uses them without null checks.
     */
    private BaseListAdapter mOngoingAdapter;

    private BaseListAdapter mFinishedAdapter;

    @Bind(R.id.tv_team_comment_manage)
    TextView tvTeamCommentManage;
    @Bind(R.id.ll_team_comment_manage_container)
    LinearLayout llTeamCommentManageContainer;

    @Bind(R.id.rotate_header_scroll_view)
    ScrollView rotateHeaderScrollView;
    @Bind(R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout rotateHeaderWebViewFrame;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated into mView and its views are bound to the fields before the
        // superclass runs.
        mView = inflater.inflate(R.layout.fragment_team_comment, container, false);
        ButterKnife.bind(this, mView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();

        // The adapter starts with an empty list. Rows come from getAdapterView with isFinished set
        // to false, so their titles use the primary text color.
        mOngoingAdapter = new BaseListAdapter<TeamComment>(mActivity, new ArrayList<TeamComment>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                return getAdapterView(convertView, parent, getItem(position), false);
            }
        };
        // A tap on a row's root_container sends that TeamComment as JSON under the key "comment"
        // to TeamCommentDetailActivity. Every ongoing row can be opened this way.
        mOngoingAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View inflateView, Integer i, Object obj) {
                Bundle bundle = new Bundle();
                bundle.putString("comment", new Gson().toJson(obj));
                startActivity(TeamCommentDetailActivity.class, bundle);

            }
        });
        lvOngoingList.setAdapter(mOngoingAdapter);

        mFinishedAdapter = new BaseListAdapter<TeamComment>(mActivity, new ArrayList<TeamComment>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                return getAdapterView(convertView, parent, getItem(position), true);
            }
        };
        // On finished rows, CommentManageActivity opens only when the current user is a member of
        // the comment with Utils.LEVEL_HIGH, or when the comment's cuid equals the user's id. In
        // all other cases the tap does nothing.
        mFinishedAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View inflateView, Integer i, Object obj) {
                TeamComment comment = (TeamComment) obj;
                CommentMember member = Utils.getCurrentUserInComment(comment);
                if ((member != null && member.level == Utils.LEVEL_HIGH) || comment.cuid == CommentApplication.getInstance().getCurrentUser()
                        .id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("comment", new Gson().toJson(obj));
                    startActivity(CommentManageActivity.class, bundle);
                }
            }
        });
        lvFinishedList.setAdapter(mFinishedAdapter);
        // Passes the hint text to the superclass's pull-to-refresh setup.
        initPullRefreshView("您可以做为管理员组建团队或是等待管理员将您加入团队.");
    }


    @Override
    protected void getList() {
        // The refresh hook reloads through the same controller request that onResume makes.
        getCommentList();
    }

    /**
     * Reuses convertView when one is given and otherwise inflates a new row. It fills in the
     * title, the team name, the role with level, and the date. Finished rows show their title in
     * dark gray, and ongoing rows use the primary text color.
     */
    private View getAdapterView(View convertView, ViewGroup parent, TeamComment teamcmt, boolean isFinished) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_item_team_comment, parent, false);
        }
        TextView tvAppraise = ViewHolder.get(convertView, R.id.tv_appraise);
        TextView tvTeam = ViewHolder.get(convertView, R.id.tv_team);
        TextView tvLevel = ViewHolder.get(convertView, R.id.tv_level);
        TextView tvDate = ViewHolder.get(convertView, R.id.tv_date);
        tvAppraise.setText(teamcmt.title);
        tvTeam.setText(teamcmt.team.name);

        if (isFinished) {
            tvAppraise.setTextColor(getResources().getColor(android.R.color.darker_gray));
        } else {
            tvAppraise.setTextColor(getResources().getColor(R.color.primary_text_color));
        }

        // This can be null when the current user is not among the comment's members; the role
        // then shows without a level.
        CommentMember memberMe = getTeamMember(teamcmt, CommentApplication.getInstance().getCurrentUser()
                .id);
        String role;
        // The manager label is chosen when the team's cuid matches the user. Otherwise the plain
        // member label is used. When a member entry exists, its level is appended after a hyphen
        // as role-level.
        if (isManager(teamcmt.team, memberMe)) {
            role = "管理员";
        } else {
            role = "普通成员";
        }
        tvLevel.setText(memberMe == null ? role : role + "-" + Utils.getLevelValue(memberMe.level));
        // ctime is multiplied by 1000 to turn seconds into milliseconds. The long literal makes
        // the product long, so a ctime of 1500000000 becomes 1500000000000 and does not wrap
        // around as an int would. The date format is created anew for every row.
        tvDate.setText(DateUtils.getDateTimeByMillisecond(teamcmt.ctime * 1000L, new SimpleDateFormat
                ("yyyy年MM月dd日")));
        return convertView;
    }

    /**
     * A user outside the comment's members is compared by their own uid.
     */
    private boolean isManager(Team mTeam, CommentMember member) {
        // The member is looked up by the current user's id, so a non-null member has that same
        // uid. Both branches therefore compare the team's creator with the current user.
        return mTeam.cuid == (member != null ? member.uid : CommentApplication.getInstance().getCurrentUser().id);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新列表
        if (CommentApplication.getInstance().getCurrentUser() != null) {
            getCommentList();
        }

    }

    public void getCommentList() {
        // Each request gets a new controller with this fragment as its callback. The result
        // arrives in onGetUserTeamCommentList.
        new TeamCommentController(mActivity, this).getUserTeamCommentList();
    }

    /**
     * 获取员工在评价中的成员信息
     *
     * @param uid 员工id
     */
    private CommentMember getTeamMember(TeamComment mTeamCmt, long uid) {
        // A linear scan where the first matching uid wins. The method returns null when no member
        // has that uid.
        CommentMember member = null;
        for (CommentMember commentMember : mTeamCmt.membs) {
            if (commentMember.uid == uid) {
                member = commentMember;
                break;
            }
        }
        return member;
    }

    /**
     * This fragment uses only the list callback, so this method and the three after it have empty
     * bodies.
     */
    @Override
    public void onCreateTeamComment(boolean isSuccess, TeamComment teamComment, String errMsg) {
    }

    @Override
    public void onGetTeamCommentDetail(boolean isSuccess, TeamComment teamComment, String errMsg) {
    }

    @Override
    public void onSubmitTeamComment(boolean isSuccess, String errMsg) {
    }

    @Override
    public void onFinishTeamComment(boolean isSuccess, TeamComment teamComment, String errMsg) {
    }

    @Override
    public void onGetUserTeamCommentList(boolean isSuccess, ArrayList<TeamComment> list, String errMsg) {
        // The response can arrive after the fragment has left its activity, so the views are not
        // touched in that case.
        if (!this.isAdded() || this.isDetached()) {
            return;
        }
        if (isSuccess) {
            ArrayList<TeamComment> ongoingCommentList = new ArrayList<TeamComment>();
            ArrayList<TeamComment> finishedCommentList = new ArrayList<TeamComment>();
            for (TeamComment comment : list) {
                // Comments with status 100 go to the finished list and all others go to the
                // ongoing list, each keeping the order of the response.
                if (comment.status == 100) {
                    finishedCommentList.add(comment);
                } else {
                    ongoingCommentList.add(comment);
                }
            }


            // Clearing and then adding replaces the whole contents. A section's title is hidden
            // when its list ends up empty.
            mOngoingAdapter.clear();
            mOngoingAdapter.addAll(ongoingCommentList);
            if (mOngoingAdapter.getCount() == 0) {
                if (tvOngoingTitle != null) {
                    tvOngoingTitle.setVisibility(View.GONE);
                }
            } else {
                if (tvOngoingTitle != null) {
                    tvOngoingTitle.setVisibility(View.VISIBLE);
                }
            }

            mFinishedAdapter.clear();
            mFinishedAdapter.addAll(finishedCommentList);
            if (mFinishedAdapter.getCount() == 0) {
                if (tvFinishedTitle != null) {
                    tvFinishedTitle.setVisibility(View.GONE);
                }
            } else {
                if (tvFinishedTitle != null) {
                    tvFinishedTitle.setVisibility(View.VISIBLE);
                }

            }

            // The manage container shows only when both lists are empty. For example, zero ongoing
            // and two finished comments keep it hidden.
            if (mOngoingAdapter.getCount() <= 0 && mFinishedAdapter.getCount() <= 0) {
                llTeamCommentManageContainer.setVisibility(View.VISIBLE);
            } else {
                llTeamCommentManageContainer.setVisibility(View.GONE);
            }
        } else {
            // On failure the container is shown and errMsg appears as a toast. The adapters keep
            // their previous contents.
            llTeamCommentManageContainer.setVisibility(View.VISIBLE);
            showCustomToast(errMsg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Calls the unbind method, which sets the nine view fields to null once the view is
        // destroyed.
        ButterKnife.unbind(this);
    }
}
