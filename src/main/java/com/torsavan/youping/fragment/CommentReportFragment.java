/*
 * Lists the user's finished team comment reports and marks which ones have been opened. The
 * controller fetch in initEvents and in the getList override is answered in
 * onGetUserTeamCommentList. That method keeps only items with status 100 and refills the adapter;
 * the other callback methods are empty. Read state lives in a Preferences store named
 * KEY_REPORT_READED, keyed by comment id. A tap writes true, opens CommentReportDetailActivity
 * with the comment as JSON, repaints the list and passes the list to MainTabActivity for its tab.
 */
package com.torsavan.youping.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.DateUtils;
import android.pattern.util.Preferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.CommentReportDetailActivity;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.callback.ITeamCommentCallback;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.model.team.comment.TeamComment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CommentReportFragment extends CommentFragment implements ITeamCommentCallback {
    @Bind(R.id.tv_no_content)
    TextView tvNoContent;
    @Bind(R.id.lv_comment_list)
    ListView lvCommentList;
    @Bind(R.id.appraise_report)
    LinearLayout appraiseReport;

    /** 已读有共评 */
    public final static String KEY_REPORT_READED = "key_report_readed";

    /**
     * Holds only finished comments, and its list is what MainTabActivity receives for the tab's
     * read state.
     */
    private BaseListAdapter<TeamComment> mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is inflated and bound before delegating, so the bound fields are already set when
        // super.onCreateView runs.
        mView = inflater.inflate(R.layout.fragment_comment_report, container, false);
        ButterKnife.bind(this, mView);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mAdapter = new BaseListAdapter<TeamComment>(mActivity, new ArrayList<TeamComment>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a new row is inflated only when convertView is null, and
                // ViewHolder.get then finds the child views on that row.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_team_report, parent, false);
                }

                TextView tvReportCommentName = ViewHolder.get(convertView, R.id.tv_report_comment_name);
                TextView tvReportTeamName = ViewHolder.get(convertView, R.id.tv_report_team_name);
                TextView tvReportDate = ViewHolder.get(convertView, R.id.tv_report_date);

                TeamComment item = getItem(position);

                // The comment id becomes the preference key; true means the report was opened,
                // which greys its title.
                boolean isReaded = Preferences.getInstance(KEY_REPORT_READED).getBoolean(item.id + "");
                if (isReaded) {
                    tvReportCommentName.setTextColor(getResources().getColor(android.R.color.darker_gray));
                } else {
                    tvReportCommentName.setTextColor(Color.BLACK);
                }
                tvReportCommentName.setText(item.title + "报告");
                tvReportTeamName.setText(item.team.name);
                // ctime is scaled from seconds to milliseconds in long arithmetic, so 1500000000
                // becomes 1500000000000 without int overflow.
                tvReportDate.setText(DateUtils.getDateTimeByMillisecond(item.ctime * 1000L, new SimpleDateFormat("yyyy年MM月dd日")));
                return convertView;
            }
        };
        // A click on a row's root_container delivers that row's TeamComment as values.
        mAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View ivAction, Integer position, Object values) {

                TeamComment item = (TeamComment) values;
                // The flag is written before the repaint below, so the row turns grey when it is
                // bound again.
                Preferences.getInstance(KEY_REPORT_READED).putBoolean(item.id + "", true);

                Bundle data = new Bundle();
                // The detail screen receives the whole comment as JSON under the key "comment".
                data.putString("comment", new Gson().toJson(values));
                startActivity(CommentReportDetailActivity.class, data);
                mAdapter.notifyDataSetChanged();
                ((MainTabActivity) mActivity).updateReportReadStatusOnTab(mAdapter.getList());
            }
        });
        lvCommentList.setAdapter(mAdapter);
        initPullRefreshView("下拉可以刷新");
    }

    @Override
    protected void getList() {
        new TeamCommentController(mActivity, this).getUserTeamCommentList();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        new TeamCommentController(mActivity, this).getUserTeamCommentList();
    }

    @Override
    public void onCreateTeamComment(boolean success, TeamComment result, String message) {

    }

    @Override
    public void onGetTeamCommentDetail(boolean success, TeamComment result, String message) {

    }

    @Override
    public void onSubmitTeamComment(boolean success, String message) {

    }

    @Override
    public void onFinishTeamComment(boolean success, TeamComment result, String message) {

    }

    @Override
    public void onGetUserTeamCommentList(boolean success, ArrayList<TeamComment> result, String message) {

        // A reply can arrive after the fragment has left its activity; returning then keeps it
        // away from views and mActivity.
        if (!isAdded() || isDetached()) {
            return;
        }

        TextView tvNoContent = (TextView) findViewById(R.id.tv_no_content);
        // The empty label is hidden first, so a failed request shows only the toast and leaves the
        // label hidden.
        tvNoContent.setVisibility(View.GONE);
        if (success) {

            ArrayList<TeamComment> ongoingCommentList = new ArrayList<>();
            ArrayList<TeamComment> finishedCommentList = new ArrayList<>();
            // For example, statuses 100, 1, 100 give two finished items and one ongoing item.
            for (TeamComment item : result) {
                // 状态100表示已结束的评价
                if (item.status == 100) {
                    finishedCommentList.add(item);
                } else {
                    ongoingCommentList.add(item);
                }
            }

            // Clearing first makes each reply replace the rows instead of appending, so repeated
            // fetches do not duplicate them.
            mAdapter.clear();
            mAdapter.addAll(finishedCommentList);

            ((MainTabActivity) mActivity).updateReportReadStatusOnTab(mAdapter.getList());

            // The empty label appears only when no finished comment came back.
            if (mAdapter.getCount() > 0) {
                tvNoContent.setVisibility(View.GONE);
            } else {
                tvNoContent.setVisibility(View.VISIBLE);
            }

        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views through the generated unbind once the view is destroyed.
        ButterKnife.unbind(this);
    }

}
