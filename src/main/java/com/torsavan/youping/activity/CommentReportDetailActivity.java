/*
 * Lists the quick-comment reports the current user can open for one team comment. initViews parses
 * the comment from the intent and sets up the list adapter, initEvents requests the report by
 * comment id, and onGetTeamCommentReport decides which entries appear. A user at LEVEL_HIGH sees
 * their own entry first, then every member not at LEVEL_HIGH, plus a row for the team-wide report;
 * any other user sees only their own entry. Tapping an entry opens the personal report screen, and
 * tapping the team row opens the team report screen.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.widget.ListViewForScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.callback.IReportCallback;
import com.torsavan.youping.controller.ReportController;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.model.team.report.TeamCommentReport;
import com.torsavan.youping.util.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class CommentReportDetailActivity extends CommentActivity implements IReportCallback {
    @Bind(R.id.lv_report_list)
    ListViewForScrollView lvReportList;
    @Bind(R.id.tv_team_report_title)
    TextView tvTeamReportTitle;
    @Bind(R.id.tv_team_report)
    TextView tvTeamReport;
    @Bind(R.id.rl_team_report)
    RelativeLayout rlTeamReport;

    private TeamComment mTeamComment;
    /**
     * Holds the latest successful report; its teamcmt member list is edited in place before the
     * adapter receives it.
     */
    protected TeamCommentReport mTeamCommentReport;
    private BaseListAdapter<CommentMember> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_comment_report_detail);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTeamComment = new Gson().fromJson(getIntent().getStringExtra("comment"), TeamComment.class);
        setTitle(mTeamComment.title + "报告");
        mAdapter = new BaseListAdapter<CommentMember>(this, new ArrayList<CommentMember>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_report_detail, parent, false);
                }
                TextView tvReportTitle = ViewHolder.get(convertView, R.id.tv_report_title);
                TextView tvLevel = ViewHolder.get(convertView, R.id.tv_level);

                CommentMember member = getItem(position);
                // An empty real name labels the row as the team's overall report instead of a
                // person's.
                if (!TextUtils.isEmpty(member.realname)) {
                    tvReportTitle.setText(member.realname + "快评报告");
                } else {
                    tvReportTitle.setText("团队整体快评报告");
                }
                tvLevel.setText(Utils.getLevelValue(member.level));
                return convertView;
            }
        };
        // A tap anywhere in a row's root container passes that row's member, serialized as JSON,
        // plus the team comment id to the personal report screen.
        mAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View clickedView, Integer position, Object value) {
                Bundle bundle = new Bundle();
                bundle.putLong("team_comment_id", mTeamComment.id);
                bundle.putString("comment_member", new Gson().toJson(value));
                startActivity(CommentPersonReportDetailActivity.class, bundle);
            }
        });
        lvReportList.setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        new ReportController(this, this).getTeamCommentReport(mTeamComment.id);
    }

    @Override
    public void onGetTeamCommentReport(boolean success, TeamCommentReport teamCommentReport, String errorMessage) {
        if (success) {
            mTeamCommentReport = teamCommentReport;
            // The current user's own entry and level decide what the list shows in the rest of
            // this branch.
            final CommentMember member = Utils.getCurrentUserInComment(mTeamCommentReport.teamcmt);
            if (member.level == Utils.LEVEL_HIGH) {
                // Example: members [current A high, B high, C low] end up as [A, C]. A is taken
                // out here, B is removed by the loop below, and A is put back at index 0.
                mTeamCommentReport.teamcmt.membs.remove(member);
                if (mTeamCommentReport.teamcmt.membs.size() > 0) {
                    // 移除其余 level 为 2 的成员
                    Iterator<CommentMember> iter = mTeamCommentReport.teamcmt.membs.iterator();
                    while (iter.hasNext()) {
                        CommentMember mb = iter.next();
                        if (mb.level == Utils.LEVEL_HIGH) {
                            iter.remove();
                        }
                    }
                }
                // Reinserting at index 0 keeps the viewer's own report at the top of the list.
                mTeamCommentReport.teamcmt.membs.add(0, member);
                mAdapter.addAll(mTeamCommentReport.teamcmt.membs);

                rlTeamReport.setVisibility(View.VISIBLE);
                rlTeamReport.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("team_comment_id", mTeamComment.id);
                        // The team report screen gets the viewer's uid rather than the whole
                        // member.
                        bundle.putLong("comment_member_uid", member.uid);
                        startActivity(CommentTeamReportDetailActivity.class, bundle);
                    }
                });
            } else {
                // A user who is not high level gets a one-row list with only their own report, and
                // the team report row is not made visible here.
                mAdapter.add(member);
            }
        } else {
            showCustomToast(errorMessage);
        }
    }
}
