package com.torsavan.youping.activity.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.callback.IIssueCallback;
import com.torsavan.youping.callback.IReportCallback;
import com.torsavan.youping.controller.IssueController;
import com.torsavan.youping.controller.ReportController;
import com.torsavan.youping.model.issue.Issue;
import com.torsavan.youping.model.issue.IssueConfig;
import com.torsavan.youping.model.team.report.TeamCommentReport;

import java.util.ArrayList;

/**
 * Base of the person and team report screens: an expandable list whose group titles come from the
 * string array mReportListResId (set by the subclass before super.initViews()) and whose single
 * child per group is built by the subclass's getChildView. It loads the report of the
 * "team_comment_id" extra; the subclass then asks mIssueController for the issue config.
 */
public abstract class BaseCommentReportDetailActivity extends CommentActivity implements IReportCallback, IIssueCallback {

    /**
     * Config of the report's issues (ability types and norms). Static so that the static row
     * classes and the adapters can read it; null until it arrives for the report on screen.
     */
    public static IssueConfig mIssueConfig;

    protected int mReportListResId;
    protected IssueController mIssueController = new IssueController(this, this);
    protected TeamCommentReport mTeamCommentReport;
    protected BaseExpandableListAdapter mAdapter;
    private boolean mIsContentAdded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIssueConfig = null;
        addContentView(R.layout.activity_base_expandable_list);
    }

    /**
     * The list layout is added once, here in onCreate; a subclass adding it again is ignored.
     */
    @Override
    public void addContentView(int layoutResID) {
        if (!mIsContentAdded) {
            mIsContentAdded = true;
            super.addContentView(layoutResID);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        final String[] groupTitles = getResources().getStringArray(mReportListResId);
        mAdapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                return groupTitles.length;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                return 1;
            }

            @Override
            public Object getGroup(int groupPosition) {
                return groupTitles[groupPosition];
            }

            @Override
            public Object getChild(int groupPosition, int childPosition) {
                return null;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
                }
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(groupTitles[groupPosition]);
                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                // The sections read the issue config, which is asked for only once the report is in.
                if (mTeamCommentReport == null || mIssueConfig == null) {
                    return new View(BaseCommentReportDetailActivity.this);
                }
                return BaseCommentReportDetailActivity.this.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return false;
            }
        };
        ((ExpandableListView) findViewById(R.id.elv_report)).setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        new ReportController(this, this).getTeamCommentReport(getIntent().getLongExtra("team_comment_id", 0));
    }

    /**
     * The one child view of each group, built fresh from the data loaded so far; asked for only
     * once the report and the issue config are both in.
     */
    public abstract View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

    /**
     * Holds the report in mTeamCommentReport before a subclass reads it.
     */
    @Override
    public void onGetTeamCommentReport(boolean result, TeamCommentReport report, String message) {
        if (result) {
            mTeamCommentReport = report;
            mAdapter.notifyDataSetChanged();
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onGetIssueConfig(boolean result, IssueConfig config, String message) {
        if (result) {
            mIssueConfig = config;
            mAdapter.notifyDataSetChanged();
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onGetIssueList(boolean result, ArrayList<Issue> issueList, String message) {
        if (result) {
            mAdapter.notifyDataSetChanged();
        } else {
            showCustomToast(message);
        }
    }
}
