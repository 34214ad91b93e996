/*
 * Builds the one-person quick-review report as an expandable list: getChildView picks one section
 * builder per group position, and each builder inflates its layout and fills it from the team
 * report's per-member score maps ("overall", "memb") and its rating records. After the team report
 * arrives, onGetTeamCommentReport requests the issue config and issue list for the person's level.
 * onGetIssueList then fills the static issue map and this person's self-evaluation scores and
 * refreshes the list. Most section builders return the bare layout until that data is present. The
 * self-versus-others section needs initOriginPoint to set the static origin before any Point with
 * an issue id is built, because the static nested Point class reads mOriginPoint and mIssueMap
 * directly.
 */
package com.torsavan.youping.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.BitmapUtil;
import android.pattern.util.LogUtil;
import android.pattern.util.PhotoUtils;
import android.pattern.util.PixelUtil;
import android.pattern.util.Preferences;
import android.pattern.widget.ListViewForScrollView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.AxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.google.gson.Gson;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCommentReportDetailActivity;
import com.torsavan.youping.adapter.EstimateDataAdapter;
import com.torsavan.youping.adapter.EstimateDataAdapter.EstimateData;
import com.torsavan.youping.adapter.JobMarketRankAdapter;
import com.torsavan.youping.adapter.JobMarketRankAdapter.JobMarketRank;
import com.torsavan.youping.adapter.SelfAknowledgeDiffAdapter;
import com.torsavan.youping.adapter.SwotAdapter;
import com.torsavan.youping.adapter.SwotAdapter.Swot;
import com.torsavan.youping.dialog.WhatThisActivity;
import com.torsavan.youping.model.issue.Issue;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.Record;
import com.torsavan.youping.model.team.report.TeamCommentReport;
import com.torsavan.youping.util.ShareUtils;
import com.torsavan.youping.util.Utils;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableHeaderAdapter;
import de.codecrafters.tableview.TableView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 个人快评报告
 */
public class CommentPersonReportDetailActivity extends BaseCommentReportDetailActivity {
    /**
     * Static so the static nested Point class can reach it. It maps issue id strings to issues
     * from onGetIssueList. The SWOT builders, Point and ScoreDetailAdapter dereference the result,
     * so every scored issue id must be present in it.
     */
    private static HashMap<String, Issue> mIssueMap = new HashMap<>();
    /**
     * Self-evaluation score per issue id, kept as the raw string from the record. It is filled
     * only from the record where the person rated themself.
     */
    private HashMap<String, String> mSelfCommentIssueList = new HashMap<>();

    /**
     * Pair of averages (others' mean, self mean) that splits the self-versus-others plot into
     * quadrants. initOriginPoint sets it, and Point reads it statically when measuring distance
     * and choosing a quadrant.
     */
    private static Point mOriginPoint;
    private CommentMember mCommentMember;

    /**
     * Circle positions as fractions of screen width. There is one row per quadrant constant
     * (LEFT_TOP = 0 through LEFT_BOTTOM = 3) and three slots per row, matching the three-point cap
     * per quadrant in getQuadrantList. Left rows sit at 0.1 to 0.3 and right rows at 0.7 to 0.9.
     */
    private float[][] pointsX = {{0.1f, 0.2f, 0.3f},
            {0.7f, 0.8f, 0.9f},
            {0.7f, 0.8f, 0.9f},
            {0.1f, 0.2f, 0.3f},};

    /**
     * Same row and slot layout as pointsX, but as fractions of the circle container's height. Top
     * rows sit near 0.25 to 0.35 and bottom rows near 0.65 to 0.7.
     */
    private float[][] pointsY = {{0.25f, 0.35f, 0.3f},
            {0.3f, 0.35f, 0.3f},
            {0.7f, 0.65f, 0.7f},
            {0.7f, 0.65f, 0.7f},};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_base_expandable_list);
    }

    @Override
    protected void initViews() {
        mReportListResId = R.array.person_report_list;
        super.initViews();
        setTitle("快评报告");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The person the report is about comes in as JSON in the "comment_member" extra. Nearly
        // every section builder reads its uid, level or name.
        mCommentMember = new Gson().fromJson(getIntent().getStringExtra("comment_member"), CommentMember.class);
    }


    @Override
    public void onGetTeamCommentReport(boolean success, TeamCommentReport teamCommentReport, String errorMessage) {
        super.onGetTeamCommentReport(success,teamCommentReport,errorMessage);
        if (success) {
            setTitle(mCommentMember.realname + "快评报告");

            // The issue ids for the person's level are looked up by level in the team comment and
            // serialized as JSON. Both requests receive those ids, and the list reply is handled
            // by onGetIssueList.
            String ids = new Gson().toJson(mTeamCommentReport.teamcmt.issues.get(mCommentMember.level));
            mIssueController.getIssueConfig(ids);
            mIssueController.getIssueList(ids);
        }
    }

    @Override
    protected void onDestroy() {
        // The map is static, so clearing it here keeps one report's issues out of the next
        // instance of this screen.
        mIssueMap.clear();
        super.onDestroy();
    }

    @Override
    public void onGetIssueList(boolean success, ArrayList<Issue> issueList, String errorMessage) {
        if (success) {
            // Rebuilt from this reply alone. Ids are turned into strings to match the issue keys
            // used in the report's score maps.
            mIssueMap.clear();
            for (Issue issue : issueList) {
                mIssueMap.put(issue.id + "", issue);
            }

            for (Record record : mTeamCommentReport.teamcmt.records) {
                if (record.uid == record.cuid && record.uid == mCommentMember.uid) { //这里取自评id为本人的
                    for (HashMap<String, String> map : record.issues) {
                        // Each map in record.issues holds one issue id to score pair, so only its
                        // first entry is read. The outer loop stops after the first
                        // self-evaluation record.
                        Map.Entry<String, String> entry = map.entrySet().iterator().next();
                        mSelfCommentIssueList.put(entry.getKey(), entry.getValue());
                    }
                    break;
                }
            }

            // Refreshes so the sections that returned bare layouts while the issue map was empty
            // are built again with data.
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Positions 0 to 5 each have their own section, and any other position renders the
        // per-issue score table. A new view is inflated on every call and convertView is not
        // reused.
        View view = null;
        switch (groupPosition) {
            case 0:
                view = getGeneralSituationView(groupPosition, parent);
                break;
            case 1:
                view = getTeamPositionView(groupPosition, parent);
                break;
            case 2:
                view = getAdvantagesAndDisadvantagesView(groupPosition, parent);
                break;
            case 3:
                view = getOtherCommentDifferView(groupPosition, parent);
                break;
            case 4:
                view = getSelfCommentDifferView(groupPosition, parent);
                break;
            case 5:
                view = getAdvantagesAndDisadvantagesFeedbackView(groupPosition, parent);
                break;
            default:
                view = getSubjectScoreDetailView(groupPosition, parent);
                break;
        }
        return view;
    }

    private View getGeneralSituationView(int groupPosition, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.adapter_item_person_report_general_situation, parent, false);
        // Leaves the layout empty until the report, the issue config and the issue list have all
        // arrived.
        if (mTeamCommentReport == null || mIssueConfig == null || mIssueMap.size() == 0)
            return view;

        TextView tvName = ViewHolder.get(view, R.id.tv_name);
        TextView tvCompany = ViewHolder.get(view, R.id.tv_company);
        TextView tvTeam = ViewHolder.get(view, R.id.tv_team);
        TextView tvLevel = ViewHolder.get(view, R.id.tv_level);
        TextView tvCompanyTitle = ViewHolder.get(view, R.id.tv_company_title);
        TextView tvGroup = ViewHolder.get(view, R.id.tv_group);

        tvName.setText(mCommentMember.realname);
        tvCompany.setText("公司：" + mCommentMember.company);
        tvTeam.setText("团队：" + mTeamCommentReport.teamcmt.team.name);
        tvLevel.setText("职级：" + Utils.getLevelValue(mCommentMember.level));
        tvCompanyTitle.setText("职位：" + mCommentMember.title);
        tvGroup.setText("分组：" + Utils.getUserGroups(mTeamCommentReport.teamcmt.team, mCommentMember.groups));

        // The header adapter picks each label by column index, giving four columns: relation,
        // rater count, completed count and completion rate.
        String[] headers = new String[]{"评价者关系", "评价者人数", "完成人数", "完成率"};

        TableHeaderAdapter headerAdapter = new TableHeaderAdapter(this) {
            @Override
            public View getHeaderView(int columnIndex, ViewGroup parentView)
            {
                TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.layout_header_textview, parentView, false);
                headerView.setText(headers[columnIndex]);
                headerView.setBackgroundColor(getResources().getColor(R.color.youshi));
                return headerView;
            }
        };

        ArrayList<EstimateData> estimateList = getEstimateData();

        TableView<EstimateData> tvfsvEstimateData = ViewHolder.get(view, R.id.tvfsv_estimate_data);
        tvfsvEstimateData.setDataAdapter(new EstimateDataAdapter(this, estimateList));
        tvfsvEstimateData.setHeaderAdapter(headerAdapter);

        TextView tvAbilityPoint = ViewHolder.get(view, R.id.tv_ability_point);
        ArrayList<Swot> advantageList = getSwotList(0);
        // The summary and share text name the top three advantages, so with fewer than three the
        // whole share block is hidden.
        if (advantageList == null || advantageList.size() < 3) {
            view.findViewById(R.id.ll_share_container).setVisibility(View.GONE);
        } else {
            // Integer arithmetic on rank against the number of entries in "overall". With 10
            // entries and rank 3, (10 − 3) * 100 / 10 = 70.
            float rankPercent = (mTeamCommentReport.overall.size() - getOverallRank(mTeamCommentReport.teamcmt.membs)) * 100 / mTeamCommentReport.overall.size();
            float fadePercent = 100; //满分100%
            if (mTeamCommentReport.overall.get(mCommentMember.uid + "").get("other") != null) { //other最高分5分
                fadePercent = mTeamCommentReport.overall.get(mCommentMember.uid + "").get("other") * 69 / 5 + 30; //69*评分/5+30%
            }
            // One point is added, then the value is capped at 100. A 4.0 average gives 4 * 69 / 5
            // + 30 = 85.2, plus 1 is 86.2, shown as 86%. A 5.0 gives 99 + 1 = 100, and a missing
            // score stays at 100.
            fadePercent = Math.min(100, 1+fadePercent); //超过100分只显示100分

            String norm1 = advantageList.get(0).norm_summary;
            String norm2 = advantageList.get(1).norm_summary;
            String norm3 = advantageList.get(2).norm_summary;
            // Fills R.string.total_ability with the three norm summaries, the word "同" and the
            // percent. The same text and the three norm ids are handed to the share button.
            String result = getString(R.string.total_ability, norm1, norm2, norm3, "同", (int)fadePercent + "%");
            tvAbilityPoint.setText(result);
            setShareOnClickListener(view, (int)fadePercent, result, advantageList.get(0).norm, advantageList.get(1).norm, advantageList.get(2).norm);
        }

        return view;
    }

    /**
     * Attaches the share action to this section's share button. The percent, text and norm ids are
     * captured when the section is built, not when the button is tapped.
     */
    private void setShareOnClickListener(View view, final int percent, final String result, final int norm1, final int norm2, final int norm3) {
        TextView tvShare = ViewHolder.get(view, R.id.tv_share);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Title and description combine the person's real name with the percent and
                // ability text from the summary line.
                String title = "【友评】" + mCommentMember.realname + "的职场综合能力，在同行业中打败了" + percent + "%的人，快来PK下吧！";
                String desc = "根据友评的评估结果，" + mCommentMember.realname + "的绝对优势为：" + result;

                // The share payload is the logged-in user's id in hex plus the three norms and the
                // percent, joined by "-". For example, id 255, norms 3, 7, 9 and 86% give
                // "ff-3-7-9-86", which is then Base64-encoded on one line and escaped for the URL.
                String originString = Long.toHexString(CommentApplication.getInstance().getCurrentUser().id) + "-" + norm1 + "-" + norm2 + "-" + norm3 + "-" + percent;
                String queryString = Uri.encode(Base64.encodeToString(originString.getBytes(), Base64.NO_WRAP));

                // The share icon path is cached in Preferences under "ic_launcher". The first
                // share saves the launcher bitmap to storage and stores its path, and later shares
                // reuse that path.
                String pickedIconPath = Preferences.getInstance().getString("ic_launcher");
                if (TextUtils.isEmpty(pickedIconPath)) {
                    Bitmap pickedBitmap = BitmapUtil.getBitmapFromResources(getResources(), R.drawable.ic_launcher);
                    pickedIconPath = PhotoUtils.savePhotoToSDCard(pickedBitmap);
                    Preferences.getInstance().putString("ic_launcher", pickedIconPath);
                }

                // The share URL carries the encoded payload as its q parameter, together with the
                // title, the description and the local icon path.
                ShareUtils.showShare(CommentPersonReportDetailActivity.this, "http://share.app.example/u/?q=" + queryString , title, desc, pickedIconPath);
            }
        });
    }

    /**
     * Rank is the number of members in membs whose "other" score is at least the person's, so ties
     * take the lowest shared place. For example, with the person at 3.8 and others at 4.2 and 3.8,
     * three members qualify and the rank is 3. Members without a score are skipped, the result is
     * at least 1, and a person with no score ranks 1. The person's own entry in "overall" must
     * exist.
     */
    private int getOverallRank(ArrayList<CommentMember> membs) {
        int rank;
        if (mTeamCommentReport.overall.get(mCommentMember.uid + "").get("other") == null) {
            rank = 1;
        } else {
            float currentOtherScore = mTeamCommentReport.overall.get(mCommentMember.uid + "").get("other");
            rank = 0;
            for (CommentMember member : membs) {
                if (mTeamCommentReport.overall != null && mTeamCommentReport.overall.get(member.uid + "") != null
                        && mTeamCommentReport.overall.get(member.uid + "").get("other") != null
                        && mTeamCommentReport.overall.get(member.uid + "").get("other") * 10 >= currentOtherScore * 10) {
                    rank++;
                }
            }
            rank = Math.max(1, rank);
            LogUtil.d("getOverallRank rank:" + rank);
        }

        return rank;
    }

    /**
     * Same counting as getOverallRank, but for one ability type from each member's "summary" map.
     * The person's own summary must contain the type, because it is unboxed without a check.
     */
    private int getTypeRank(String type, ArrayList<CommentMember> membs) {
        float currentOtherScore = mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary").get(type);
        int rank = 0;
        for (CommentMember member : membs) {
            if (mTeamCommentReport.memb != null && mTeamCommentReport.memb.get(member.uid + "") != null
                    && mTeamCommentReport.memb.get(member.uid + "").get("summary") != null) {
                float memberScore = mTeamCommentReport.memb.get(member.uid + "").get("summary").get(type);
                if (memberScore * 10 >= currentOtherScore * 10) {
                    rank++;
                }
            }
        }
        return Math.max(1, rank);
    }

    /**
     * Averages "other" scores over membs, but members without a score still count in the divisor.
     * For example, scores of 4.0 and 3.0 plus one missing give 7 / 3 ≈ 2.33. exceptMe drops the
     * person from both the sum and the count, and a zero count returns 0.
     */
    private float getOverallAverageScore(ArrayList<CommentMember> membs, boolean exceptMe) {
        if (mTeamCommentReport.overall == null) {
            return 0;
        }

        float totalOtherScores = 0;
        int membCount = membs.size();
        for (CommentMember member : membs) {
            if (member.uid == mCommentMember.uid && exceptMe) { //同级别评价时减去本人
                membCount--;
                continue;
            }

            if (mTeamCommentReport.overall != null && mTeamCommentReport.overall.get(member.uid + "") != null
                    && mTeamCommentReport.overall.get(member.uid + "").get("other") != null) {
                totalOtherScores += mTeamCommentReport.overall.get(member.uid + "").get("other");
            }
        }

        return membCount == 0 ? 0 : totalOtherScores / membCount;
    }

    /**
     * Same averaging as getOverallAverageScore over one summary type. A member that has a summary
     * must also hold this type, because the value is unboxed directly.
     */
    private float getSummaryAverageScore(String type,ArrayList<CommentMember> membs, boolean exceptMe) {
        float totalOtherScores = 0;
        int membCount = membs.size();
        for (CommentMember member : membs) {
            if (member.uid == mCommentMember.uid && exceptMe) { //同级别评价时减去本人
                membCount--;
                continue;
            }

            if (mTeamCommentReport.memb != null && mTeamCommentReport.memb.get(member.uid + "") != null
                    && mTeamCommentReport.memb.get(member.uid + "").get("summary") != null) {
                totalOtherScores += mTeamCommentReport.memb.get(member.uid + "").get("summary").get(type);
            }
        }

        return membCount == 0 ? 0 : totalOtherScores / membCount;
    }

    /**
     * Counts the members who left at least one record rating this person; in a record, cuid is the
     * rater and uid the rated person. The break makes several records from one rater count once.
     */
    private int getCommentCompleteCount(ArrayList<CommentMember> membList) {
        int completeCount = 0;

        for (CommentMember member : membList) {
            for (Record record : mTeamCommentReport.teamcmt.records) {
                if (member.uid == record.cuid && record.uid == mCommentMember.uid) {
                    completeCount++;
                    break;
                }
            }
        }

        return completeCount;
    }

    /**
     * Level 1 looks up to level 2, and level 2 has no one above. Any other level looks to level 1,
     * falling back to level 2 when level 1 is empty.
     */
    private ArrayList<CommentMember> getAboveLevelMemberList(){
        ArrayList<CommentMember> membList;
        ArrayList<CommentMember> members = new ArrayList<>();

        switch (mCommentMember.level) {
            case 1:
                membList = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, 2, true);
                break;
            case 2:
                membList = members;
                break;
            default:
                members = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, 1, true);
                if(members.size() == 0){
                    members = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, 2, true);
                }

                membList = members;
                break;
        }
        return membList;
    }

    /**
     * Mirror of getAboveLevelMemberList. Level 0 has no one below, and level 1 looks down to level
     * 0. Any other level looks to level 1, falling back to level 0 when level 1 is empty.
     */
    private ArrayList<CommentMember> getBelowLevelMemberList(){
        ArrayList<CommentMember> membList;
        ArrayList<CommentMember> members = new ArrayList<>();

        switch (mCommentMember.level) {
            case 0:
                membList = members;
                break;
            case 1:
                membList = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, 0, true);
                break;
            default:
                members = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, 1, true);
                if(members.size() == 0){
                    members = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, 0, true);
                }

                membList = members;
                break;
        }
        return membList;
    }

    /**
     * Builds the table rows in a fixed order: self, above, same level, below, and a total row.
     */
    private ArrayList<EstimateData> getEstimateData() {
        ArrayList<EstimateData> estimateList = new ArrayList<>();

        EstimateData data = new EstimateData();
        data.relationShip = "自评";
        // The self row is always present with one rater. It counts as complete only if a record
        // exists where the person rated themself.
        data.commenterCount = 1;
        data.completeCount = 0;

        ArrayList<CommentMember> membList;
        for (Record record : mTeamCommentReport.teamcmt.records) {
            if (mCommentMember.uid == record.cuid && record.uid == record.cuid) { //本人
                data.completeCount = 1;
                break;
            }
        }
        // The rate is truncated rather than rounded, so 2 of 3 gives 66%.
        data.completeRate = (int) ((float) data.completeCount / data.commenterCount * 100) + "%";
        estimateList.add(data);

        data = new EstimateData();
        membList = getAboveLevelMemberList();

        data.relationShip = "上级";
        data.commenterCount = membList.size();
        // A relation with no raters gets no row, so the table can have two to five rows.
        if(data.commenterCount != 0) {
            data.completeCount = getCommentCompleteCount(membList);
            data.completeRate = (int) ((float) data.completeCount / data.commenterCount * 100) + "%";
            estimateList.add(data);
        }

        data = new EstimateData();
        membList = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, mCommentMember.level, true);
        // The person is removed by equals so they are not counted as their own peer.
        membList.remove(mCommentMember);

        data.relationShip = "同级";
        data.commenterCount = membList.size();
        if(data.commenterCount != 0) {
            data.completeCount = getCommentCompleteCount(membList);
            data.completeRate = (int) ((float) data.completeCount / data.commenterCount * 100) + "%";
            estimateList.add(data);
        }

        data = new EstimateData();
        membList = getBelowLevelMemberList();

        data.relationShip = "下级";
        data.commenterCount = membList.size();
        if(data.commenterCount != 0 ) {
            data.completeCount = getCommentCompleteCount(membList);
            data.completeRate = (int) ((float) data.completeCount / data.commenterCount * 100) + "%";
            estimateList.add(data);
        }

        // The total sums only the rows that were added. The self row keeps commenterCount at 1 or
        // more, so the division never has a zero denominator. For example, self 1/1, above 1/2 and
        // same level 2/3 give 4/6, shown as 66%.
        data = new EstimateData();
        data.relationShip = "合计";
        for (EstimateData item : estimateList) {
            data.commenterCount += item.commenterCount;
            data.completeCount += item.completeCount;
        }
        data.completeRate = (int) ((float) data.completeCount / data.commenterCount * 100) + "%";
        estimateList.add(data);

        return estimateList;
    }


    /**
     * Builds the team position section: the person's total score, their rank text within the
     * level, a per-type rank list, and two bar charts comparing the person with the level average.
     */
    private View getTeamPositionView(int groupPosition, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.layout_team_position, parent, false);
        if (mTeamCommentReport == null) {
            return view;
        }
        TextView tvTotalScore = ViewHolder.get(view, R.id.tv_total_score);
        // Shows the stored "other" score unrounded. The person's entry in "overall" must exist.
        tvTotalScore.setText(mTeamCommentReport.overall.get(mCommentMember.uid + "").get("other") + "");

        String level = Utils.getLevelValue(mCommentMember.level);
        ArrayList<CommentMember> levelMembers = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, mCommentMember.level, true);

        TextView tvYourRank = ViewHolder.get(view, R.id.tv_your_rank);
        tvYourRank.setText(new StringBuilder().append("本次团队快评职级为").append(level).append("，")
                .append(level).append("总数为").append(levelMembers.size())
                .append("人，您在").append(level).append("中的排名为第").append(getOverallRank(levelMembers)).append("名")
                .toString()
        );

        TextView tvLevelRank = ViewHolder.get(view, R.id.tv_level_rank);
        tvLevelRank.setText("您的决策力、执行力、成长力、沟通力、组织力在本次团队快评" + Utils.getLevelValue(mCommentMember.level) + "职级中的各项排名如下：");

        ListViewForScrollView lvfsvJobMarketRank = ViewHolder.get(view, R.id.lvfsv_job_market_rank);
        lvfsvJobMarketRank.setAdapter(new JobMarketRankAdapter(this, getJobMarketRankList()));

        BarChart chart = ViewHolder.get(view, R.id.bc_total_rank);
        chart.setTouchEnabled(false);

        // Blanks every x-axis label; the bars are named by the text views set further down
        // instead.
        final AxisValueFormatter formatter = new AxisValueFormatter() {
            public String getFormattedValue(float value, AxisBase axis) {
                return "";
            }

            public int getDecimalDigits() {
                return 0;
            }
        };

        ArrayList<BarEntry> yVals = new ArrayList<>();
        // The entries at 0 and 5 hold -1 on an axis that starts at 0, so they draw nothing but
        // keep padding at both ends. The level average at 1 and the person's score at 4 leave a
        // gap between the two bars.
        yVals.add(new BarEntry(0, -1f)); //隐藏局部
        yVals.add(new BarEntry(1, getFloat(getOverallAverageScore(levelMembers, false))));
        yVals.add(new BarEntry(4, getFloat(mTeamCommentReport.overall.get(mCommentMember.uid + "").get("other"))));
        yVals.add(new BarEntry(5, -1f)); //隐藏局部

        String averageScore = Utils.getLevelValue(mCommentMember.level) + "综合平均分";
        LinearLayout llSummaryContainer = ViewHolder.get(view, R.id.ll_summary_container);
        // The container's second child is the text label for the average bar.
        TextView tvSummary = (TextView) llSummaryContainer.getChildAt(1);
        tvSummary.setText(averageScore);

        TextView tvRankName = ViewHolder.get(view, R.id.tv_rank_name);
        tvRankName.setText(averageScore);
        TextView tvAbilityName = ViewHolder.get(view, R.id.tv_ability_name);
        tvAbilityName.setText(averageScore);

        int colorLeft = getResources().getColor(R.color.colorPrimary);
        int colorRight = getResources().getColor(R.color.colorAccent);
        // One color per entry, in entry order: the two left entries take the primary color and the
        // two right entries the accent color.
        Integer[] colors = new Integer[]{colorLeft, colorLeft, colorRight, colorRight};

        setChartData(chart, formatter, yVals, Arrays.asList(colors));

        BarChart chartOther = ViewHolder.get(view, R.id.bc_level_summary_other_coment);
        chartOther.setTouchEnabled(false);
        if (mTeamCommentReport.memb != null && mTeamCommentReport.memb.get(mCommentMember.uid + "") != null
                && mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary") != null) {
            ArrayList<BarEntry> yVals2 = new ArrayList<>();
            // The person's own summary types drive both the bars and the labels, so iterating the
            // one set keeps each label on its bar group.
            Set<String> typeSet = mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary").keySet();

            ArrayList<Integer> colorList = new ArrayList<>();
            colorLeft = getResources().getColor(R.color.colorPrimary);
            colorRight = getResources().getColor(R.color.colorAccent);
            int transparent = getResources().getColor(android.R.color.transparent);

            int summaryCount = 0;
            int typeIndex = 0;
            LinearLayout llAbilityContainer = ViewHolder.get(view, R.id.ll_ability_container);
            for (String type : typeSet) {
                // Three entries per type: a hidden spacer, the level average and the person's
                // score. For example, two types fill x = 0 to 5, with 0 and 3 hidden.
                yVals2.add(new BarEntry(typeIndex++, -1f)); //隐藏局部
                yVals2.add(new BarEntry(typeIndex++, getFloat(getSummaryAverageScore(type, levelMembers, false))));
                yVals2.add(new BarEntry(typeIndex++, getFloat(mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary").get(type))));

                colorList.add(transparent); //隐藏局部
                colorList.add(colorLeft);
                colorList.add(colorRight);

                // Labels go into the container's children by index, so the layout must provide a
                // child for each summary type.
                TextView tvAbility = (TextView) llAbilityContainer.getChildAt(summaryCount++);
                tvAbility.setText(mIssueConfig.type.get(type).name);
            }

            setChartData(chartOther, formatter, yVals2, colorList);
        }

        return view;
    }

    /**
     * Applies the shared look to a bar chart and binds yVals with colors matched by index.
     * colorList must have at least as many entries as yVals.
     */
    private void setChartData(BarChart chart, final AxisValueFormatter formatter,
                              ArrayList<BarEntry> yVals, List<Integer> colorList) {
        chart.setDescription("");
        chart.setPinchZoom(false); // scaling can now only be done on x- and y-axis separately
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(8, false); // force 8 labels
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(5f);
        // Fixed 0 to 5 range, which keeps the -1 spacer entries out of view and gives both charts
        // the same scale.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(5f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // One x-axis label slot per entry; every slot shows blank text through the formatter.
        xAxis.setLabelCount(yVals.size());
        xAxis.setTextSize(13);
        xAxis.setValueFormatter(formatter);

        YAxis leftAxis2 = chart.getAxisLeft();
        leftAxis2.setTextSize(14);
        leftAxis2.setDrawGridLines(false);
        Legend mLegend = chart.getLegend();
        mLegend.setEnabled(false);

        BarDataSet set1;
        set1 = new BarDataSet(yVals, "Data Set");
        set1.setColors(colorList);
        set1.setDrawValues(false);

        BarData data = new BarData(set1);
        data.setValueTextSize(11f);
        chart.setData(data);
        chart.invalidate();

        chart.animateY(800); // 动画，800ms
        chart.setFitBars(true);

        for (IDataSet set : chart.getData().getDataSets())
            set.setDrawValues(true);
    }

    private ArrayList<JobMarketRank> getJobMarketRankList() {
        ArrayList<JobMarketRank> list = new ArrayList<>();
        // Rank per ability type within the member's level, the member included as in
        // getOverallRank. mIssueConfig must be loaded, or the list stays empty.
        if (mIssueConfig != null && mTeamCommentReport.memb != null && mTeamCommentReport.memb.get(mCommentMember.uid + "") != null
                && mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary") != null) {

            Set<String> typeSet = mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary").keySet();
            for (String type : typeSet) {
                JobMarketRank rank = new JobMarketRank();
                // mIssueConfig must hold an entry for every type key in the person's summary.
                rank.type_name = mIssueConfig.type.get(type).name;
                rank.type_def = mIssueConfig.type.get(type).def;
                rank.score = mTeamCommentReport.memb.get(mCommentMember.uid + "").get("summary").get(type);

                // The level members are fetched again for each type and passed to getTypeRank.
                ArrayList<CommentMember> membs = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, mCommentMember.level, true);
                rank.rank = getTypeRank(type, membs);

                list.add(rank);
            }
        }

        return list;
    }


    private View getAdvantagesAndDisadvantagesView(int groupPosition, ViewGroup parent) {

        View view = getLayoutInflater().inflate(R.layout.adapter_item_person_report_advantage_and_disadvantage, parent, false);
        // Both lists must be non-empty before anything is shown, and they name issues, so the
        // issue list must have arrived. Each list then shows at most five entries.
        if (mTeamCommentReport == null || mIssueMap.size() == 0 || getSwotList(0) == null || getSwotList(1) == null) {
            return view;
        }

        // Either list being empty hides both lists in this section.
        if (getSwotList(0).size() == 0 || getSwotList(1).size() == 0) {
            return view;
        }

        ListView listView = ViewHolder.get(view, R.id.lvfsv_advantage);

        ArrayList<Swot> advantageList = getSwotList(0);
        // Shows at most five: eight entries show the first five, three entries show all three.
        int advantageLength = Math.min(advantageList.size(), 5);

        listView.setAdapter(new SwotAdapter(this, SwotAdapter.TYPE_ADVANTAGE, advantageList.subList(0, advantageLength)));

        listView = ViewHolder.get(view, R.id.lvfsv_disadvantage);

        ArrayList<Swot> disAdvantageList = getSwotList(1);
        int disAdvantageLength = Math.min(disAdvantageList.size(), 5);

        listView.setAdapter(new SwotAdapter(this, SwotAdapter.TYPE_DISADVANTAGE, disAdvantageList.subList(0, disAdvantageLength)));

        return view;
    }

    //swotType为0时降序(优势),否则升序
    private Comparator getSwotComparator(final int swotType) {
        // Compares issue-id-to-score entries by score. Type 0 puts the highest scores first, and
        // any other value puts the lowest first.
        return new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> lhs, Map.Entry<String, Float> rhs) {
                return swotType == 0 ? Float.compare(rhs.getValue(), lhs.getValue())
                        : Float.compare(lhs.getValue(), rhs.getValue());
            }
        };
    }

    //获取members所作评价的平均issueMap
    private HashMap<String, Float> getAverageIssueMap(ArrayList<CommentMember> members) {
        // For each member, takes the first record in which they rated this person and turns its
        // issues into id-to-score floats. Those maps are then summed and divided by the number of
        // records found. For example, two raters scoring one issue 4 and 3 give 3.5. The method
        // returns null when none of the members rated the person.
        ArrayList<HashMap<String, Float>> recordIssueMapList = new ArrayList<>();

        for (CommentMember member : members) {
            for (Record record : mTeamCommentReport.teamcmt.records) {
                if (member.uid == record.cuid && record.uid == mCommentMember.uid) {
                    HashMap<String, Float> recordIssueMap = new HashMap<>();
                    for (HashMap<String, String> map : record.issues) {
                        Map.Entry<String, String> entry = map.entrySet().iterator().next();
                        // Scores are stored as strings and parsed here; a value that is not
                        // numeric would throw NumberFormatException.
                        recordIssueMap.put(entry.getKey(), Float.valueOf(entry.getValue()));
                    }
                    recordIssueMapList.add(recordIssueMap);
                    break;
                }
            }
        }

        // The first record's map becomes the running total. It was built in this method, so no
        // record data is changed.
        HashMap<String, Float> totalIssueMap = null;
        for (HashMap<String, Float> recordIssueMap : recordIssueMapList) {
            if (totalIssueMap == null) {
                totalIssueMap = recordIssueMap;
            } else {
                for (String key : recordIssueMap.keySet()) {
                    float floatValue = totalIssueMap.get(key);
                    totalIssueMap.put(key, floatValue + recordIssueMap.get(key));
                }
            }
        }

        if (totalIssueMap != null) {
            for (String key : totalIssueMap.keySet()) {
                // Divides by the number of raters found, not by members.size().
                totalIssueMap.put(key, totalIssueMap.get(key) / recordIssueMapList.size());
            }
        }

        return totalIssueMap;
    }

    /**
     * SWOT list from what the given raters scored. It is empty when none of them rated the person.
     */
    private ArrayList<Swot> getSwotList(int swotType, ArrayList<CommentMember> members) {

        ArrayList<Swot> list;
        HashMap<String, Float> totalIssueMap = getAverageIssueMap(members);
        if (totalIssueMap == null) {
            list = new ArrayList<>();
        } else {
            ArrayList<Map.Entry<String, Float>> issueList = new ArrayList<>(totalIssueMap.entrySet());
            Collections.sort(issueList, getSwotComparator(swotType));

            list = getSwotList(issueList, members);
        }
        return list;
    }

    //获取swot数据(0表示降序,1表示升序)
    private ArrayList<Swot> getSwotList(int swotType) {
        ArrayList<Swot> list;
        if (mTeamCommentReport.memb == null || mTeamCommentReport.memb.get(mCommentMember.uid + "") == null
                || mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues") == null) {

            list = new ArrayList<>();
        } else {
            ArrayList<Map.Entry<String, Float>> issueList = new ArrayList<>(mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues").entrySet());
            Collections.sort(issueList, getSwotComparator(swotType));

            ArrayList<CommentMember> members = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, mCommentMember.level, true);

            list = getSwotList(issueList, members);
        }

        return list;
    }

    /**
     * Turns the sorted entries into Swot rows in the same order. Every issue id must be in
     * mIssueMap, and the config must have the issue's type and norm.
     */
    private ArrayList<Swot> getSwotList(ArrayList<Map.Entry<String, Float>> issueList, ArrayList<CommentMember> members) {
        ArrayList<Swot> list = new ArrayList<>();
        for (Map.Entry<String, Float> issueEntry : issueList) {
            Swot item = new Swot();

            float issueScore = issueEntry.getValue();
            String issueId = issueEntry.getKey();
            Issue issue = mIssueMap.get(issueId);

            item.score = issueScore;
            item.norm = issue.norm;
            item.type_name = mIssueConfig.type.get(issue.type + "").name;
            item.norm_name = mIssueConfig.norm.get(issue.norm + "").name;
            item.norm_def = mIssueConfig.norm.get(issue.norm + "").def;
            item.norm_summary = mIssueConfig.norm.get(issue.norm + "").summary;
            item.subject = "题目：" + issue.title;

            // The range starts inverted (min 5, max 0) so the first score sets both ends. If no
            // member has a score for this issue, max stays 0 and min stays 5.
            float minScore = 5f;
            float maxScore = 0f;
            for (CommentMember member : members) {
                if (mTeamCommentReport.memb != null && mTeamCommentReport.memb.get(member.uid + "") != null
                        && mTeamCommentReport.memb.get(member.uid + "").get("issues") != null
                        && mTeamCommentReport.memb.get(member.uid + "").get("issues").get(issueId) != null) {
                    float score = mTeamCommentReport.memb.get(member.uid + "").get("issues").get(issueId);
                    if (score > maxScore) {
                        maxScore = score;
                    }
                    if (score < minScore) {
                        minScore = score;
                    }
                }
            }

            LogUtil.d("zhengzj maxScore:" + maxScore + " minScore:" + minScore + "members.size:" + members.size());
            item.otherMaxScore = maxScore;
            item.otherMinScore = minScore;
            // This is the full member count, including members with no score for the issue.
            item.sameLevelOtherCount = members.size();
            list.add(item);
        }
        return list;
    }


    /**
     * Builds the "how others see you" section. Each of above, same level and below gets its own
     * top and bottom five lists, averaged from that group's own records.
     */
    private View getOtherCommentDifferView(int groupPosition, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.adapter_item_person_report_other_diff, parent, false);
        if (mTeamCommentReport == null || mIssueMap.size() == 0) {
            return view;
        }
        ArrayList<LevelComment> levelComments = new ArrayList<>();

        ArrayList<CommentMember> members;

        members = getAboveLevelMemberList();
        if (members.size() > 0) {
            LevelComment levelComment = new LevelComment();
            levelComment.level = "上级眼中的您";
            levelComment.advantageList = getSwotList(0, members);
            levelComment.disadvantageList = getSwotList(1, members);
            // A group is shown only when its raters produced at least one entry.
            if (levelComment.advantageList.size() + levelComment.disadvantageList.size() != 0) {
                levelComments.add(levelComment);
            }
        }

        members = Utils.getLevelMembersInComment(mTeamCommentReport.teamcmt, mCommentMember.level, true);
        // The person's own ratings are excluded from the same-level view.
        members.remove(mCommentMember); //同级别时,剔除自己
        if (members.size() > 0) {
            LevelComment levelComment = new LevelComment();
            levelComment.level = "同级眼中的您";
            levelComment.advantageList = getSwotList(0, members);
            levelComment.disadvantageList = getSwotList(1, members);
            if (levelComment.advantageList.size() + levelComment.disadvantageList.size() != 0) {
                levelComments.add(levelComment);
            }
        }

        members = getBelowLevelMemberList();
        if (members.size() > 0) {
            LevelComment levelComment = new LevelComment();
            levelComment.level = "下级眼中的您";
            levelComment.advantageList = getSwotList(0, members);
            levelComment.disadvantageList = getSwotList(1, members);
            if (levelComment.advantageList.size() + levelComment.disadvantageList.size() != 0) {
                levelComments.add(levelComment);
            }
        }

        ListView listView = ViewHolder.get(view, R.id.lvfsv_other_comment_diff);
        listView.setAdapter(new BaseListAdapter<LevelComment>(this, levelComments) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_person_report_other_diff_item, parent, false);
                }
                LevelComment item = getItem(position);
                TextView tvLevelComment = ViewHolder.get(convertView, R.id.tv_level_comment);
                ListView lvAdvantage = ViewHolder.get(convertView, R.id.lvfsv_advantage);
                ListView lvDisadvantage = ViewHolder.get(convertView, R.id.lvfsv_disadvantage);

                tvLevelComment.setText(item.level);
                // Each nested list shows at most five entries, the same cap as the main advantages
                // section.
                lvAdvantage.setAdapter(new SwotAdapter(CommentPersonReportDetailActivity.this, SwotAdapter.TYPE_ADVANTAGE, item.advantageList.subList(0, item.advantageList.size() >= 5 ? 5 : item.advantageList.size()), false));
                lvDisadvantage.setAdapter(new SwotAdapter(CommentPersonReportDetailActivity.this, SwotAdapter.TYPE_DISADVANTAGE, item.disadvantageList.subList(0, item.disadvantageList.size() >= 5 ? 5 : item.disadvantageList.size()), false));

                return convertView;
            }
        });

        return view;
    }


    /**
     * Takes the mean self score and the mean of others' per-issue averages. These become the
     * origin that splits points into quadrants.
     */
    private void initOriginPoint() { //获取平均分,用作坐标原点
        float selfScore = 0;
        for (String score : mSelfCommentIssueList.values()) {
            selfScore += Float.valueOf(score);
        }
        // With no self scores this is 0f / 0, which is NaN, but then getQuadrantList has no points
        // to place.
        selfScore /= mSelfCommentIssueList.size();

        float otherScore = 0;
        HashMap<String, Float> issueMap = mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues");
        for (float score : issueMap.values()) {
            otherScore += score;
        }
        otherScore /= issueMap.size();

        // x holds others' average and y holds self average. The null issue id skips the distance
        // and quadrant fields.
        mOriginPoint = new Point(otherScore, selfScore, null);
    }


    private View getSelfCommentDifferView(int groupPosition, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.adapter_item_person_report_self_diff, parent, false);
        if (mTeamCommentReport == null || mIssueMap.size() == 0 || mTeamCommentReport.memb == null || mTeamCommentReport.memb.get(mCommentMember.uid + "") == null
                || mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues") == null) {
            return view;
        }
        // Must run before getQuadrantList, because every Point measures its distance and quadrant
        // against mOriginPoint.
        initOriginPoint();

        ListView listView = ViewHolder.get(view, R.id.lvfsv_quadrant);
        final ArrayList<Quadrant> quadrantList = getQuadrantList();

        if(quadrantList.size() == 0){
            ViewHolder.get(view,R.id.root_container).setVisibility(View.GONE);
        }

        listView.setAdapter(new BaseListAdapter<Quadrant>(this, quadrantList) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_person_report_self_diff_item, parent, false);
                }
                Quadrant item = getItem(position);
                TextView tvQuadrantTitle = ViewHolder.get(convertView, R.id.tv_quadrant_title);
                TextView tvQuadrantSummary = ViewHolder.get(convertView, R.id.tv_quadrant_summary);
                ListView lvQuadrantItem = ViewHolder.get(convertView, R.id.lvfsv_quadrant_item);

                // Right-hand quadrants (others rate high) carry swotType 0 and get the advantage
                // color; left-hand quadrants get the other color.
                if(item.swotType == 0){
                    ViewHolder.get(convertView, R.id.tv_quadrant_title).setBackgroundColor(getResources().getColor(R.color.youshi));
                } else {
                    ViewHolder.get(convertView, R.id.tv_quadrant_title).setBackgroundColor(getResources().getColor(R.color.lieshi));
                }

                tvQuadrantTitle.setText(item.quadrantTitle);
                tvQuadrantSummary.setText(item.quadrantSummary);
                lvQuadrantItem.setAdapter(new SelfAknowledgeDiffAdapter(CommentPersonReportDetailActivity.this, item.swotType, item.pointList));

                return convertView;
            }
        });

        final FrameLayout flCirclesContainer = ViewHolder.get(view, R.id.fl_circles_container);
        // drawCircles multiplies by the container's height, which is 0 until the view has been
        // laid out, so drawing is posted after a short delay.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawCircles(quadrantList, flCirclesContainer);
            }
        }, 150);

        return view;
    }

    /**
     * Places each self-rated issue in one of four quadrants around the origin. It keeps the three
     * points farthest from the origin per quadrant and builds each quadrant's summary text.
     */
    private ArrayList<Quadrant> getQuadrantList() {
        ArrayList<Quadrant> quadrantList = new ArrayList<>();
        Quadrant leftTopQuadrant = new Quadrant();
        Quadrant rightTopQuadrant = new Quadrant();
        Quadrant rightBottomQuadrant = new Quadrant();
        Quadrant leftBottomQuadrant = new Quadrant();

        HashMap<String, Float> otherCommentIssueList = mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues");
        for (String issueId : mSelfCommentIssueList.keySet()) {
            // x is others' average for the issue and y is the self score. Every self-rated issue
            // must also have an others' score, because the value is unboxed.
            Point point = new Point(otherCommentIssueList.get(issueId), Float.valueOf(mSelfCommentIssueList.get(issueId)), issueId);
            switch (point.quadrantType) {
                case QUADRANT_LEFT_TOP:
                    // A quadrant's title, color and type are set only when a point lands in it.
                    // Empty quadrants keep a blank title and no points, but all four are still
                    // returned in the order left-top, right-top, right-bottom, left-bottom.
                    leftTopQuadrant.quadrantTitle = "盲区（他评低－自评高）：";
                    leftTopQuadrant.pointList.add(point);
                    leftTopQuadrant.circle = R.drawable.circle_hong;
                    leftTopQuadrant.swotType = 1;
                    break;
                case QUADRANT_RIGHT_TOP:
                    rightTopQuadrant.quadrantTitle = "优势区（他评高－自评高）：";
                    rightTopQuadrant.pointList.add(point);
                    rightTopQuadrant.circle = R.drawable.circle_lan;
                    rightTopQuadrant.swotType = 0;
                    break;
                case QUADRANT_RIGHT_BOTTOM:
                    rightBottomQuadrant.quadrantTitle = "潜能区（他评高－自评低）：";
                    rightBottomQuadrant.pointList.add(point);
                    rightBottomQuadrant.circle = R.drawable.circle_huang;
                    rightBottomQuadrant.swotType = 0;
                    break;
                case QUADRANT_LEFT_BOTTOM:
                    leftBottomQuadrant.quadrantTitle = "劣势区（他评低－自评低）：";
                    leftBottomQuadrant.pointList.add(point);
                    leftBottomQuadrant.circle = R.drawable.circle_zi;
                    leftBottomQuadrant.swotType = 1;
                    break;
            }
        }

        quadrantList.add(leftTopQuadrant);
        quadrantList.add(rightTopQuadrant);
        quadrantList.add(rightBottomQuadrant);
        quadrantList.add(leftBottomQuadrant);

        Comparator comparator = getPointComparator();

        for (Quadrant quadrant : quadrantList) {
            Collections.sort(quadrant.pointList, comparator);
            // Sorting puts the farthest points first, so the cut keeps the three strongest gaps,
            // matching the three position slots per quadrant.
            if (quadrant.pointList.size() > 3) {
                quadrant.pointList = quadrant.pointList.subList(0, 3);
            }

            if (quadrant.pointList.size() > 0) {
                for (Point point : quadrant.pointList) {
                    quadrant.quadrantSummary += point.norm_name + "，";
                }
                // Removes the trailing separator, so norm names A and B give "A，B".
                quadrant.quadrantSummary = quadrant.quadrantSummary.substring(0, quadrant.quadrantSummary.length() - 1);
            }
        }

        LogUtil.d("zhengzj quadrantList size:" + quadrantList.size());
        return quadrantList;
    }

    /**
     * Adds one clickable circle per kept point at the fixed slot for its quadrant. Tapping a
     * circle shows its norm name in a popup.
     */
    private void drawCircles(ArrayList<Quadrant> quadrantList, final FrameLayout flCirclesContainer) {

        LogUtil.d("zhengzjs mScreenWidth:" + mScreenWidth + " 2dp:" + PixelUtil.dp2px(2f));

        for (Quadrant quadrant : quadrantList) {
            // The slot index restarts for each quadrant and never exceeds 2, because each quadrant
            // keeps at most three points.
            int index = 0;
            for (final Point point : quadrant.pointList) {

                ImageView imageView = new ImageView(this);
                imageView.setImageResource(quadrant.circle);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCirclePopup(view, point.norm_name);
                    }
                });

                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PixelUtil.dp2px(15f), PixelUtil.dp2px(15f));
                // For example, the second right-top circle on a 1080 px wide screen sits 0.8 *
                // 1080 = 864 px from the left and at 0.35 of the container's height.
                layoutParams.leftMargin = (int) (pointsX[point.quadrantType][index] * mScreenWidth);
                layoutParams.topMargin = (int) (pointsY[point.quadrantType][index] * flCirclesContainer.getHeight());

                flCirclesContainer.addView(imageView, layoutParams);
                index++;
            }
        }
    }

    /**
     * Alternative layout that places circles at random positions inside the half of a 250dp area
     * matching each point's side of the origin.
     */
    private void drawCircles_old(ArrayList<Quadrant> quadrantList, final FrameLayout flCirclesContainer) {

        int with = mScreenWidth;
        int height = PixelUtil.dp2px(250f);

        int margin = PixelUtil.dp2px(50f);
        Random r = new Random();
        for (Quadrant quadrant : quadrantList) {
            for (final Point point : quadrant.pointList) {

                // x is drawn from 0 to 110dp and raised to at least the 50dp margin. Points right
                // of the origin shift by half the width plus 100dp, and x is finally capped at
                // width minus 50dp.
                int x = r.nextInt(PixelUtil.dp2px(110f)); //limit 0~110dp
                if (x < margin){
                    x = margin;
                }
                if (point.x > mOriginPoint.x) {
                    x += with / 2 + PixelUtil.dp2px(100f);
                }
                x = Math.min(mScreenWidth - margin,x);

                // y is drawn from 0 up to 125dp − 50dp = 75dp, and points below the origin move
                // down by 125dp. The result is then clamped between 45dp and 200dp.
                int y = r.nextInt(height / 2 - margin);
                if (point.y < mOriginPoint.y) {
                    y += (height / 2);
                }
                y = Math.max(PixelUtil.dp2px(45f),y);
                y = Math.min(height - margin,y);

                LogUtil.d("zhengzj x:" + x + " y:" + y);

                ImageView imageView = new ImageView(this);
                imageView.setImageResource(quadrant.circle);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showCirclePopup(view, point.norm_name);
                    }
                });

                // Create layout parameters to define the position of the view
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(PixelUtil.dp2px(15f), PixelUtil.dp2px(15f));
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;

                flCirclesContainer.addView(imageView, layoutParams);
            }
        }
    }

    /**
     * Shows the text in an 80 × 20dp popup anchored to the tapped circle.
     */
    private void showCirclePopup(View view, String content) {
        TextView textView = (TextView) getLayoutInflater().inflate(R.layout.layout_circle_textview, null, false);
        textView.setText(content);

        final PopupWindow mPopupWindow = new PopupWindow(textView, PixelUtil.dp2px(80f), PixelUtil.dp2px(20f), true);
        mPopupWindow.setTouchable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2]; //获取在屏幕上的绝对坐标
        view.getLocationOnScreen(location);
        // Places the popup 30dp left of the circle's screen position and raises it by its own 20dp
        // height plus 5dp, so it sits just above the circle.
        mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - PixelUtil.dp2px(30f), location[1] - mPopupWindow.getHeight() - PixelUtil.dp2px(5f));
    }

    /**
     * Farthest first, so the cut to three points in getQuadrantList keeps the largest gaps between
     * self and others' scores.
     */
    private Comparator getPointComparator() {
        return new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.compare(rhs.distance, lhs.distance); // 按距原点的距离降序
            }
        };
    }

    /**
     * Plain Euclidean distance. For example, a point at (4.0, 2.0) with the origin at (3.0, 3.0)
     * gives √(1 + 1) ≈ 1.41.
     */
    private static double getDistanceBetweenPoints(Point o, Point p) {
        float dx = Math.abs(o.x - p.x);
        float dy = Math.abs(o.y - p.y);
        return Math.sqrt(dx * dx + dy * dy);
    }


    /**
     * Lists the two free-text answers (memo1 and memo2) from every record about this person,
     * leaving out the self-evaluation.
     */
    private View getAdvantagesAndDisadvantagesFeedbackView(int groupPosition, ViewGroup parent) {
        View view = getLayoutInflater().inflate(R.layout.adapter_item_person_report_advantage_and_disadvantage_feedback, parent, false);
        if (mTeamCommentReport == null) {
            return view;
        }
        ArrayList<String> memo1List = new ArrayList<>();
        ArrayList<String> memo2List = new ArrayList<>();

        for (Record record : mTeamCommentReport.teamcmt.records) {
            if (record.uid == mCommentMember.uid && record.uid != record.cuid) {//不是自评
                // Both lists are filled in the same pass, so the nth entries of each come from the
                // same record.
                memo1List.add(record.memo1);
                memo2List.add(record.memo2);
            }
        }

        ListView listView = ViewHolder.get(view, R.id.lvfsv_memo1);
        listView.setAdapter(new BaseListAdapter<String>(this, memo1List) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                return getMemoAdapterView(position, convertView, parent, getItem(position));
            }
        });

        listView = ViewHolder.get(view, R.id.lvfsv_memo2);
        listView.setAdapter(new BaseListAdapter<String>(this, memo2List) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                return getMemoAdapterView(position, convertView, parent, getItem(position));
            }
        });

        return view;
    }

    private View getMemoAdapterView(int position, View convertView, ViewGroup parent, String memo) {
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.layout_memo_textview, parent, false);
        }
        TextView memoView = (TextView) convertView;
        // Each row is prefixed with a label. A null memo prints as "null" through string
        // concatenation.
        memoView.setText("评价者：" + memo);

        return convertView;
    }

    //返回此Comparator按题目id升序
    private Comparator getSubjectScoreComparator() {
        return new Comparator<Map.Entry<String, Float>>() {
            @Override
            public int compare(Map.Entry<String, Float> lhs, Map.Entry<String, Float> rhs) {
                return lhs.getKey().compareTo(rhs.getKey());
            }
        };
    }

    /**
     * Builds the per-issue table: type, norm, a tappable title icon, the self score and the
     * others' score. There is one row per issue in the person's "issues" map, ordered by id
     * string.
     */
    private View getSubjectScoreDetailView(int groupPosition, ViewGroup parent) {

        View view = getLayoutInflater().inflate(R.layout.adapter_item_person_report_score_detail, parent, false);
        if (mTeamCommentReport == null || mIssueMap.size() == 0 || mTeamCommentReport.memb == null || mTeamCommentReport.memb.get(mCommentMember.uid + "") == null
                || mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues") == null) {
            return view;
        }

        String[] headers = new String[]{"分类", "基础指标", "题目", "自评", "他评"};

        TableHeaderAdapter headerAdapter = new TableHeaderAdapter(this) {
            @Override
            public View getHeaderView(int columnIndex, ViewGroup parentView)
            {
                TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.layout_header_textview, parentView, false);
                headerView.setText(headers[columnIndex]);
                headerView.setBackgroundColor(getResources().getColor(R.color.youshi));
                return headerView;
            }
        };

        ArrayList<Map.Entry<String, Float>> scoreList = new ArrayList<>(mTeamCommentReport.memb.get(mCommentMember.uid + "").get("issues").entrySet());
        Collections.sort(scoreList, getSubjectScoreComparator());

        TableView<Map.Entry<String, Float>> tvfsvScoreDetail = ViewHolder.get(view, R.id.tv_score_detail);
        tvfsvScoreDetail.setDataAdapter(new ScoreDetailAdapter(this, scoreList));
        tvfsvScoreDetail.setHeaderAdapter(headerAdapter);

        return view;
    }


    /**
     * One rater group for the other-diff section: its label and its SWOT lists sorted best-first
     * and worst-first.
     */
    private static class LevelComment {
        public String level;
        public ArrayList<Swot> advantageList;
        public ArrayList<Swot> disadvantageList;
    }

    /**
     * A plotted issue, with x as others' average and y as the self score. Distance, quadrant and
     * the issue's type and norm names are filled only when an issue id is given.
     */
    public static class Point {
        public float x;
        public float y;
        public int quadrantType;
        public double distance;
        public Issue issue;
        public String type_name;
        public String norm_name;
        public String norm_def;

        public Point(float x, float y, String issueId) {
            this.x = x;
            this.y = y;
            if (issueId != null) { //初始化mOriginPoint时issueId为null,不执行后面方法
                distance = getDistanceBetweenPoints(this, mOriginPoint);
                quadrantType = getQuadrantType();
                issue = mIssueMap.get(issueId);
                type_name = mIssueConfig.type.get(issue.type + "").name;
                norm_name = mIssueConfig.norm.get(issue.norm + "").name;
                norm_def = mIssueConfig.norm.get(issue.norm + "").def;
            }
        }

        /**
         * A point on the origin's x value counts as right, and one on its y value counts as
         * bottom.
         */
        private int getQuadrantType() {
            if (x < mOriginPoint.x) {
                return y > mOriginPoint.y ? QUADRANT_LEFT_TOP : QUADRANT_LEFT_BOTTOM;
            }

            return y > mOriginPoint.y ? QUADRANT_RIGHT_TOP : QUADRANT_RIGHT_BOTTOM;
        }
    }

    /**
     * One quadrant's display data: title, summary text, circle drawable, advantage or disadvantage
     * type, and up to three points.
     */
    private static class Quadrant {
        public String quadrantTitle = "";
        public String quadrantSummary = "";
        public int circle;
        public int swotType;
        public List<Point> pointList = new ArrayList<>();
    }

    /**
     * Quadrant kinds, also used as row indices into pointsX and pointsY.
     */
    public static final int QUADRANT_LEFT_TOP = 0;
    public static final int QUADRANT_RIGHT_TOP = 1;
    public static final int QUADRANT_RIGHT_BOTTOM = 2;
    public static final int QUADRANT_LEFT_BOTTOM = 3;

    /**
     * Table adapter whose rows are issue-id-to-others'-score entries. Each cell is built from the
     * issue looked up in mIssueMap.
     */
    public class ScoreDetailAdapter extends TableDataAdapter<Map.Entry<String, Float>> {

        public ScoreDetailAdapter(Context context, List<Map.Entry<String, Float>> data) {
            super(context, data);
        }

        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            final Map.Entry<String, Float> item = getRowData(rowIndex);
            final TextView renderedView = (TextView) getLayoutInflater().inflate(R.layout.layout_table_cell_textview, parentView, false);
            // Both a text cell and an image cell are inflated for every cell. Column 2 returns the
            // image, and all other columns return the text.
            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.layout_table_cell_imageview, parentView, false);

            // Every row's issue id must be in mIssueMap, because the issue is dereferenced in
            // columns 0, 1 and 2.
            final Issue issue = mIssueMap.get(item.getKey());

            switch (columnIndex) {
                case 0:
                    renderedView.setText(mIssueConfig.type.get(issue.type + "").name);
                    break;
                case 1:
                    renderedView.setText(mIssueConfig.norm.get(issue.norm + "").name);
                    break;
                case 2:
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WhatThisActivity.startActivity(CommentPersonReportDetailActivity.this, "题目", issue.title);
                        }
                    });
                    break;
                case 3:
                    String score = mSelfCommentIssueList.get(item.getKey());
                    // An issue the person did not self-rate shows "0.0".
                    if(TextUtils.isEmpty(score)){
                        score = "0.0";
                    }
                    renderedView.setText(score);
                    break;
                case 4:
                    renderedView.setText(getFloat(item.getValue()) + "");
                    break;
            }

            // Alternating backgrounds: even rows are transparent and odd rows use the hint color.
            if (rowIndex % 2 == 0) {
                renderedView.setBackgroundColor(Color.TRANSPARENT);
                imageView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                renderedView.setBackgroundColor(getResources().getColor(R.color.hint_color));
                imageView.setBackgroundColor(getResources().getColor(R.color.hint_color));
            }
            return columnIndex != 2 ? renderedView : imageView;
        }
    }

    /**
     * Rounds half-up to one decimal using the float's exact binary value. For example, 2.25
     * becomes 2.3 and 4.04 becomes 4.0.
     */
    private float getFloat(float f){
        BigDecimal b = new BigDecimal(f);
        return b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
