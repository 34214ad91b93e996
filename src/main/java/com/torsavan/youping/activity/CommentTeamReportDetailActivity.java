/*
 * Renders a team's overall quick-review report as the child rows of an expandable list, picking
 * one of four section builders from the group position. Each builder inflates a new layout and
 * leaves it blank while mTeamCommentReport is null. Otherwise it fills nested
 * ListViewForScrollView and TableView widgets from the report's teamcmt, team, memb and overall
 * data. Static helpers bucket members by level or by group name, comparators order members and
 * score rows, and uid lookups join the report's uid-string keys back to the members in
 * teamcmt.membs. When a report arrives, the member named in the intent selects which level's issue
 * ids go to the issue controller.
 */
package com.torsavan.youping.activity;

import android.content.Context;
import android.graphics.Color;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.LogUtil;
import android.pattern.widget.ListViewForScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCommentReportDetailActivity;
import com.torsavan.youping.adapter.GroupAbilityRankAdapter;
import com.torsavan.youping.adapter.LevelAbilityRankAdapter;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.report.TeamCommentReport;
import com.torsavan.youping.util.Utils;

import de.codecrafters.tableview.TableDataAdapter;
import de.codecrafters.tableview.TableHeaderAdapter;
import de.codecrafters.tableview.TableView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every section builder reads the inherited mTeamCommentReport at the moment the list asks for a
 * row, so each view reflects whatever report is held then.
 */
public class CommentTeamReportDetailActivity extends BaseCommentReportDetailActivity{
    protected void initViews(){
        // The report list resource is assigned before super.initViews() runs, so the field already
        // holds the team list when the base initialization executes.
        mReportListResId = R.array.team_report_list;
        super.initViews();
        setTitle("团队整体快评报告");
    }

    /**
     * Ignores convertView and childPosition and builds a new section view from groupPosition
     * alone. Positions 0, 1 and 2 map to general situation, advantages and disadvantages, and
     * per-level ability ranks; 3 and any higher position fall through to the
     * acknowledgement-difference tables.
     */
    @Override
    public View getChildView(int groupPosition, final int childPosition,
        boolean isLastChild, View convertView, ViewGroup parent) {
        View renderedView = null;
        switch (groupPosition){
            case 0:
                renderedView = getGeneralSituationView(groupPosition, parent);
                break;
            case 1:
                renderedView = getTeamAdvantagesAndDisadvantagesView(groupPosition, parent);
                break;
            case 2:
                renderedView = getEachLevelAbilityRankView(groupPosition, parent);
                break;
            default:
                renderedView = getTeamMemberAknowlegeDiffView(groupPosition, parent);
                break;
        }

        return renderedView;
    }

    @Override
    public void onGetTeamCommentReport(boolean success, TeamCommentReport teamCommentReport, String message) {
        // The base handler runs first; the lookup below reads mTeamCommentReport.teamcmt and is
        // done only when success is true.
        super.onGetTeamCommentReport(success, teamCommentReport, message);
        if (success){
            // load the issue config for the level of the member passed in the intent
            CommentMember commentMember = Utils.getCommentMemberInComment(mTeamCommentReport.teamcmt,
                getIntent().getLongExtra("comment_member_uid", 0L));
            // The member's level indexes teamcmt.issues, and that entry is serialized to JSON with
            // Gson before being sent, e.g. a member at level 1 sends the JSON of issues.get(1). A
            // uid missing from the intent defaults to 0, and the lookup must yield a member, since
            // its level is read without a null check.
            String ids = new Gson().toJson(mTeamCommentReport.teamcmt.issues.get(commentMember.level));
            mIssueController.getIssueConfig(ids);
        }
    }

    /**
     * Get-or-create: returns the list stored under group, first inserting an empty one if absent,
     * so callers can append without checking. Because the map is a LinkedHashMap, a key's position
     * is fixed by the first member that creates it.
     */
    private static ArrayList<CommentMember> getGroupMemberList(LinkedHashMap<String, ArrayList<CommentMember>> memberHashMap, String group){
        ArrayList<CommentMember> memberList = memberHashMap.get(group);

        if (memberList == null){
            memberList = new ArrayList<CommentMember>();
            memberHashMap.put(group, memberList);
        }

        return memberList;
    }

    /**
     * Buckets members by group name, resolving each group index through team.groups. A member with
     * null or empty groups goes under the noGroup label. A member in several groups is added to
     * each of those lists, e.g. groups [0, 2] put it in the lists for team.groups.get(0) and
     * team.groups.get(2), so one member can appear more than once across the map.
     */
    private static LinkedHashMap<String, ArrayList<CommentMember>> getGroupMemberMap(Team team, ArrayList<CommentMember> membs, String noGroup){
        ArrayList<CommentMember> memberList;
        LinkedHashMap<String, ArrayList<CommentMember>> memberHashMap = new LinkedHashMap<String, ArrayList<CommentMember>>();
        for (CommentMember member : membs) {
            if (member.groups == null || member.groups.size() == 0){
                memberList = getGroupMemberList(memberHashMap, noGroup);
                memberList.add(member);
            }else {
                for (int group : member.groups) {
                    memberList = getGroupMemberList(memberHashMap, team.groups.get(group));
                    memberList.add(member);
                }
            }
        }

        return memberHashMap;
    }

    /**
     * Buckets members by level in first-seen order, e.g. levels 2, 1, 2 give keys 2 then 1, with
     * two members under 2. Each member lands in exactly one list.
     */
    private static LinkedHashMap<Integer, ArrayList<CommentMember>> getLevelMemberMap(ArrayList<CommentMember> membs){
        LinkedHashMap<Integer, ArrayList<CommentMember>> memberHashMap = new LinkedHashMap<Integer, ArrayList<CommentMember>>();
        ArrayList<CommentMember> membList;
        for (CommentMember member : membs) {
            membList = memberHashMap.get(member.level);
            if (membList == null){
                membList = new ArrayList<CommentMember>();
                memberHashMap.put(member.level, membList);
            }
            membList.add(member);
        }

        return memberHashMap;
    }

    private View getGeneralSituationView(int groupPosition, ViewGroup parent) {
        View renderedView = getLayoutInflater().inflate(R.layout.adapter_item_team_report_general_situation, parent, false);
        // With no report loaded, the inflated layout is returned unfilled.
        if (mTeamCommentReport == null){
        }else {
            TextView tvTeamName = ViewHolder.get(renderedView, R.id.tv_team_name);
            TextView tvTeamMembCount = ViewHolder.get(renderedView, R.id.tv_team_memb_count);
            tvTeamName.setText(mTeamCommentReport.teamcmt.team.name);
            // The total counts every member in teamcmt.membs, finished or not.
            tvTeamMembCount.setText("团队总人数: " + mTeamCommentReport.teamcmt.membs.size() + "人");

            // getFinishedMembs returns a list of lists indexed by Utils.UNFINISHED_LIST_INDEX and
            // FINISHED_LIST_INDEX. Each is sorted in place by LevelComparator, so higher levels
            // come first in both.
            ArrayList<ArrayList<CommentMember>> commentList = Utils.getFinishedMembs(mTeamCommentReport.teamcmt);
            for (ArrayList<CommentMember> commentMembers : commentList) {
                Collections.sort(commentMembers, new LevelComparator());
            }

            // A status list is shown only when it is non-empty. Otherwise its whole container is
            // set to GONE, so no heading with a zero count appears.
            if (commentList.get(Utils.UNFINISHED_LIST_INDEX).size() > 0){
                BaseListAdapter<CommentMember> unfinishedAdapter = new BaseListAdapter<CommentMember>(this, commentList.get(Utils.UNFINISHED_LIST_INDEX)) {
                    @Override
                    public View bindView(int position, View convertView, ViewGroup parent) {
                        return CommentManageActivity.getAdapterView(
                            mTeamCommentReport.teamcmt.team, convertView,
                            parent, getItem(position));
                    }
                };
                ListViewForScrollView unfinishedListView = ViewHolder.get(renderedView, R.id.lvfsv_unfinished_member_list);
                unfinishedListView.setAdapter(unfinishedAdapter);
                TextView tvUnfinishedCommentMembs = ViewHolder.get(renderedView, R.id.tv_unfinished_comment_membs);
                tvUnfinishedCommentMembs.setText("未完成评价(" + unfinishedAdapter.getCount() + "人)");
            }else {
                ViewHolder.get(renderedView, R.id.ll_unfinished_comment_membs_container).setVisibility(View.GONE);
            }

            if (commentList.get(Utils.FINISHED_LIST_INDEX).size() > 0){
                BaseListAdapter<CommentMember> finishedAdapter = new BaseListAdapter<CommentMember>(this, commentList.get(Utils.FINISHED_LIST_INDEX)) {
                    @Override
                    public View bindView(int position, View convertView, ViewGroup parent) {
                        return CommentManageActivity.getAdapterView(
                            mTeamCommentReport.teamcmt.team,
                            convertView, parent, getItem(position));
                    }
                };
                ((ListViewForScrollView) ViewHolder.get(renderedView, R.id.lvfsv_finished_member_list)).setAdapter(finishedAdapter);
                TextView tvFinishedCommentMembs = ViewHolder.get(renderedView, R.id.tv_finished_comment_membs);
                tvFinishedCommentMembs.setText("完成评价(" + finishedAdapter.getCount() + "人)");
            }else {
                ViewHolder.get(renderedView, R.id.ll_finished_comment_membs_container).setVisibility(View.GONE);
            }

            // The level map is built from all team members, not only finished ones, and is final
            // so the anonymous adapter can capture it. Its keys are copied into a list and sorted
            // descending with t2 - t1, so levels 1, 3, 2 become 3, 2, 1; the subtraction cannot
            // overflow while level values stay small.
            final LinkedHashMap<Integer, ArrayList<CommentMember>> levelMemberHashMap = getLevelMemberMap(mTeamCommentReport.teamcmt.membs);
            ArrayList<Integer> levelList = new ArrayList<Integer>(levelMemberHashMap.keySet());
            Collections.sort(levelList, new Comparator<Integer>() {
                @Override
                public int compare(Integer t1, Integer t2) {
                    return t2 - t1;
                }
            });
            final BaseListAdapter<Integer> levelAdapter = new BaseListAdapter<Integer>(this, levelList) {
                @Override
                public View bindView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null){
                        convertView = mInflater.inflate(R.layout.adapter_item_team_report_item_level, parent, false);
                    }
                    TextView nameView = ViewHolder.get(convertView, R.id.tv_name);
                    TextView levelView = ViewHolder.get(convertView, R.id.tv_level);
                    Integer level = getItem(position);
                    ArrayList<CommentMember> membs = levelMemberHashMap.get(level);

                    // The name view is cleared before appending because a recycled convertView
                    // still holds the previous row's text. Names are joined with '、' and have no
                    // trailing separator, e.g. members A and B give 'A、B'.
                    nameView.setText("");
                    for (int i = 0; i < membs.size(); i++) {
                        nameView.append(membs.get(i).realname);
                        if (i < membs.size() - 1){
                            nameView.append("、");
                        }
                    }

                    // Utils.getLevelValue turns the numeric level into the label shown beside the
                    // names.
                    levelView.setText(Utils.getLevelValue(level));

                    return convertView;
                }
            };

            ((ListViewForScrollView) ViewHolder.get(renderedView, R.id.lvfsv_level_list)).setAdapter(levelAdapter);

            //获取小分队信息
            String noGroup = getString(R.string.no_group);
            // Groups reuse the level row layout, with tv_level holding the group name instead of a
            // level label. Members without groups appear under the no_group string, and group rows
            // keep first-seen order rather than being sorted.
            final LinkedHashMap<String, ArrayList<CommentMember>> groupMemberHashMap = getGroupMemberMap(mTeamCommentReport.teamcmt.team, mTeamCommentReport.teamcmt.membs, noGroup);
            BaseListAdapter<String> groupAdapter = new BaseListAdapter<String>(this, new ArrayList<String>(groupMemberHashMap.keySet())) {
                @Override
                public View bindView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null){
                        convertView = mInflater.inflate(R.layout.adapter_item_team_report_item_level, parent, false);
                    }
                    TextView nameView = ViewHolder.get(convertView, R.id.tv_name);
                    TextView groupView = ViewHolder.get(convertView, R.id.tv_level);
                    String group = getItem(position);
                    groupView.setText(group);
                    ArrayList<CommentMember> membs = groupMemberHashMap.get(group);

                    nameView.setText("");
                    for (int i = 0; i < membs.size(); i++) {
                        nameView.append(membs.get(i).realname);
                        if (i < membs.size() - 1){
                            nameView.append("、");
                        }
                    }

                    return convertView;
                }
            };

            ((ListViewForScrollView) ViewHolder.get(renderedView, R.id.lvfsv_group_list)).setAdapter(groupAdapter);
        }

        return renderedView;
    }

    private View getTeamAdvantagesAndDisadvantagesView(int groupPosition, ViewGroup parent) {
        View renderedView = getLayoutInflater()
            .inflate(R.layout.adapter_item_team_report_advantage_disadvantage, parent, false);
        // If any of these four parts is missing, the section stays blank. levels must hold at
        // least three maps, since indices 0, 1 and 2 are read below for the basic, middle and high
        // levels.
        if (mTeamCommentReport == null || mTeamCommentReport.team == null ||
            mTeamCommentReport.team.summary == null || mTeamCommentReport.team.levels == null){
        }else {
            //团队综合能力排名
            BaseListAdapter<Map.Entry<String, Float>> adapter = new GroupAbilityRankAdapter(this, new ArrayList<Map.Entry<String, Float>>(mTeamCommentReport.team.summary.entrySet()));
           
            ListViewForScrollView lisView = ViewHolder.get(renderedView, R.id.lvfsv_team_total_ability_rank);
            lisView.setAdapter(adapter);

            //基层团队综合排名
            BaseListAdapter<Map.Entry<String, Float>> adapter1 = new GroupAbilityRankAdapter(this, new ArrayList<Map.Entry<String, Float>>(mTeamCommentReport.team.levels.get(0).entrySet()));
            ListViewForScrollView lisView1 = ViewHolder.get(renderedView, R.id.lvfsv_basic_level_total_ability_rank);
            lisView1.setAdapter(adapter1);

            //中层团队综合排名
            BaseListAdapter<Map.Entry<String, Float>> adapter2 = new GroupAbilityRankAdapter(this, new ArrayList<Map.Entry<String, Float>>(mTeamCommentReport.team.levels.get(1).entrySet()));
            ListViewForScrollView lisView2 = ViewHolder.get(renderedView, R.id.lvfsv_middle_level_total_ability_rank);
            lisView2.setAdapter(adapter2);

            //高层团队综合排名
            BaseListAdapter<Map.Entry<String, Float>> adapter3 = new GroupAbilityRankAdapter(this, new ArrayList<Map.Entry<String, Float>>(mTeamCommentReport.team.levels.get(2).entrySet()));
            ListViewForScrollView lisView3 = ViewHolder.get(renderedView, R.id.lvfsv_high_level_total_ability_rank);
            lisView3.setAdapter(adapter3);

            //小分队综合排名
            final ArrayList<Integer> validGroups = getValidGroups();

            if (validGroups.size() != 0){
                // The adapter walks every name in teamcmt.team.groups, so the row position is also
                // the group index. That same position then indexes the score maps in
                // mTeamCommentReport.team.groups, which assumes both lists share one order.
                BaseListAdapter<String> groupAdapter = new BaseListAdapter<String>(this, mTeamCommentReport.teamcmt.team.groups) {
                    @Override
                    public View bindView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null){
                            convertView = mInflater.inflate(R.layout.adapter_item_team_report_item_group_ability,
                                parent, false);
                        }
                        TextView tvGroupNameView = ViewHolder.get(convertView, R.id.tv_group_name);
                        tvGroupNameView.setText(getItem(position));

                        // position is autoboxed for contains, so the test compares Integer values.
                        // Groups without members are set GONE rather than removed, which keeps
                        // positions aligned with group indices. The else branch restores VISIBLE
                        // because a recycled row may have been hidden earlier.
                        if (!validGroups.contains(position)){
                            convertView.setVisibility(View.GONE);
                        }else {
                            convertView.setVisibility(View.VISIBLE);
                            ListViewForScrollView lisView = ViewHolder.get(convertView, R.id.lvfsv_group_list);
                            lisView.setAdapter(new GroupAbilityRankAdapter(CommentTeamReportDetailActivity.this, new ArrayList<Map.Entry<String, Float>>(mTeamCommentReport.team.groups.get(position).entrySet())));
                        }

                        return convertView;
                    }
                };
                ListViewForScrollView lisView4 = ViewHolder.get(renderedView, R.id.lvfsv_group_total_ability_rank);
                lisView4.setAdapter(groupAdapter);
            }
        }

        return renderedView;
    }

    /**
     * Collects the distinct group indices across all members in first-seen order, skipping members
     * whose groups list is null. contains is a linear scan, so the cost grows with members times
     * groups.
     */
    private ArrayList<Integer> getValidGroups() {
        ArrayList<Integer> groups = new ArrayList<Integer>();
        for (CommentMember member : mTeamCommentReport.teamcmt.membs) {
            if (member.groups == null){
                continue;
            }
            for (int group : member.groups) {
                if (!groups.contains(group)){
                    groups.add(group);
                }
            }
        }

        return groups;
    }

    /**
     * Sorts members by one chosen ability score, highest first. The position is fixed at
     * construction, so each ability column needs its own instance.
     */
    public static class CommentMemberAbilityComparator implements Comparator<CommentMember>{
        private int mAbilityPosition;

        public CommentMemberAbilityComparator(int abilityrPosition) {
            mAbilityPosition = abilityrPosition;
        }

        public int compare(CommentMember t1, CommentMember t2) {
            // Position 0 ranks by overallAbility. Any other position ranks by abilityMap under
            // that position as a string, so 3 reads key "3"; that key must be present, or unboxing
            // the null throws. The order is descending by score.
            return mAbilityPosition == 0 ? Float.compare(t2.overallAbility, t1.overallAbility) : Float.compare(t2.abilityMap.get(""+ mAbilityPosition), t1.abilityMap.get(""+ mAbilityPosition));
        }
    }

    private View getEachLevelAbilityRankView(int groupPosition, ViewGroup parent) {
        View renderedView = getLayoutInflater()
            .inflate(R.layout.adapter_item_team_report_each_level_ability_rank, parent, false);
        // Without the per-member ability data in memb, this section stays blank.
        if (mTeamCommentReport == null || mTeamCommentReport.memb == null){
        }else {
            final ArrayList<CommentMember> basicLevelList = new ArrayList<CommentMember>();
            final ArrayList<CommentMember> middleLevelList = new ArrayList<CommentMember>();
            final ArrayList<CommentMember> highLevelList = new ArrayList<CommentMember>();

            // Each memb key is a member uid string, and its value holds a 'summary' ability map.
            // The matching CommentMember from teamcmt.membs is updated in place with that map and
            // with its 'other' overall score, so these fields stay on the shared member objects
            // after this view is built. Every key must match a member, because getMember returns
            // null for an unknown uid and fields are then written on it.
            for (Map.Entry<String, LinkedHashMap<String, LinkedHashMap<String, Float>>> entry : mTeamCommentReport.memb.entrySet()) {
                CommentMember member = getMember(entry.getKey());
                member.abilityMap = entry.getValue().get("summary");
                LogUtil.d("reportdbg abilityMap:" + member.abilityMap.toString());
                member.overallAbility = getMemberOverallAbilityValue(entry.getKey());
                // Only LEVEL_BASIC and LEVEL_MIDDLE have their own lists. Every other level value,
                // including unexpected ones, goes into the high-level list.
                switch (member.level){
                    case Utils.LEVEL_BASIC:
                        basicLevelList.add(member);
                        break;
                    case Utils.LEVEL_MIDDLE:
                        middleLevelList.add(member);
                        break;
                    default:
                        highLevelList.add(member);
                        break;
                }
            }

            // One row per ability name. Each row's position is passed to LevelAbilityRankAdapter
            // together with one level's member list, so the three adapters below differ only in
            // the list they capture.
            final String[] abilityRankArray = getResources().getStringArray(R.array.report_ability_rank_list);
            //基层成员各方面能力的排名
            BaseListAdapter<String> adapter = new BaseListAdapter<String>(this, Arrays.asList(abilityRankArray)) {
                @Override
                public View bindView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null){
                        convertView = mInflater.inflate(R.layout.adapter_item_team_report_item_group_ability_rank,
                            parent, false);
                    }
                    TextView tvRankNameView = ViewHolder.get(convertView, R.id.tv_rank_name);
                    tvRankNameView.setText(getItem(position));
                    ListViewForScrollView lisView = ViewHolder.get(convertView, R.id.lvfsv_rank_list);
                    lisView.setAdapter(new LevelAbilityRankAdapter(CommentTeamReportDetailActivity.this, position, basicLevelList));
                    return convertView;
                }
            };
            ListViewForScrollView listView = ViewHolder.get(renderedView, R.id.lvfsv_basic_level_total_ability_rank);
            listView.setAdapter(adapter);
            // The adapter is still attached, but an empty level hides both its list and its
            // heading.
            if (basicLevelList.size() == 0){
                listView.setVisibility(View.GONE);
                ViewHolder.get(renderedView, R.id.tv_basic_level).setVisibility(View.GONE);
            }

            //中层成员各方面能力的排名
            BaseListAdapter<String> adapter1 = new BaseListAdapter<String>(this, Arrays.asList(abilityRankArray)) {
                @Override
                public View bindView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null){
                        convertView = mInflater.inflate(R.layout.adapter_item_team_report_item_group_ability_rank,
                            parent, false);
                    }
                    TextView tvRankNameView = ViewHolder.get(convertView, R.id.tv_rank_name);
                    tvRankNameView.setText(getItem(position));
                    ListViewForScrollView lisView = ViewHolder.get(convertView, R.id.lvfsv_rank_list);
                    lisView.setAdapter(new LevelAbilityRankAdapter(CommentTeamReportDetailActivity.this, position, middleLevelList));
                    return convertView;
                }
            };
            ListViewForScrollView listView1 = ViewHolder.get(renderedView, R.id.lvfsv_middle_level_total_ability_rank);
            listView1.setAdapter(adapter1);
            if (middleLevelList.size() == 0){
                listView1.setVisibility(View.GONE);
                ViewHolder.get(renderedView, R.id.tv_middle_level).setVisibility(View.GONE);
            }

            //高层成员各方面能力的排名
            BaseListAdapter<String> adapter2 = new BaseListAdapter<String>(this, Arrays.asList(abilityRankArray)) {
                @Override
                public View bindView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null){
                        convertView = mInflater.inflate(R.layout.adapter_item_team_report_item_group_ability_rank,
                            parent, false);
                    }
                    TextView tvRankNameView = ViewHolder.get(convertView, R.id.tv_rank_name);
                    tvRankNameView.setText(getItem(position));
                    ListViewForScrollView lisView = ViewHolder.get(convertView, R.id.lvfsv_rank_list);
                    lisView.setAdapter(new LevelAbilityRankAdapter(CommentTeamReportDetailActivity.this, position, highLevelList));
                    return convertView;
                }
            };
            ListViewForScrollView listView2 = ViewHolder.get(renderedView, R.id.lvfsv_high_level_total_ability_rank);
            listView2.setAdapter(adapter2);
            // Same hiding rule as for the basic and middle levels.
            if (highLevelList.size() == 0){
                listView2.setVisibility(View.GONE);
                ViewHolder.get(renderedView, R.id.tv_high_level).setVisibility(View.GONE);
            }
        }

        return renderedView;
    }

    /**
     * Orders members by level, highest first, e.g. levels 1 and 3 put the level-3 member first.
     * Used to sort both the finished and the unfinished member lists.
     */
    public static class LevelComparator implements Comparator<CommentMember> {
        public int compare(CommentMember t1, CommentMember t2) {
            return t2.level - t1.level;
        }
    }

    public static class AknowledgeDiffComparator implements Comparator<OverAll> {
        @Override
        public int compare(OverAll t1, OverAll t2) {
            // Ranks rows by the gap between the other and self scores, largest first. The gap is
            // scaled by 10 and truncated to int before comparing, so only tenths count: self 8.0
            // and other 6.5 give 15, while gaps of 1.52 and 1.58 also both give 15 and tie.
            // Collections.sort is stable, so tied rows keep their input order.
            return (int) Math.abs(t2.otherScore * 10  - t2.selfScore * 10) - (int) Math.abs(t1.otherScore * 10  - t1.selfScore * 10);
        }
    }

    private View getTeamMemberAknowlegeDiffView(int groupPosition, ViewGroup parent) {
        View renderedView = getLayoutInflater().inflate(R.layout.
            adapter_item_team_report_team_member_acknowlege_diff, parent, false);

        if (mTeamCommentReport == null){
        }else {
            ArrayList<String> selfHigherList = new ArrayList<String>();
            ArrayList<String> otherHigherList = new ArrayList<String>();
            ArrayList<String> selfEqualOtherList = new ArrayList<String>();

            // overall must be non-null here, since its size is logged before any check.
            LogUtil.d("reportdbg overall total count:" + mTeamCommentReport.overall.size());

            float selfScore;
            float otherScore;

            // A missing score map, or a missing 'self' or 'other' entry, counts as 0 before
            // classification.
            for (Map.Entry<String, LinkedHashMap<String, Float>> entry : mTeamCommentReport.overall.entrySet()) {
                selfScore = 0;
                if (entry.getValue() != null && entry.getValue().get("self") != null){
                    selfScore = entry.getValue().get("self");
                }

                otherScore = 0;
                if (entry.getValue() != null && entry.getValue().get("other") != null){
                    otherScore = entry.getValue().get("other");
                }

                // Scores within 0.5 of each other count as matching, whichever is larger. Self 7.2
                // and other 6.8 differ by 0.4 and land in the close list, while self 8 and other 7
                // differ by 1 and go to the self-higher list. A difference of exactly 0.5 is not
                // close. A member with neither score has 0 and 0 and is counted as close.
                if (Math.abs(selfScore - otherScore) < 0.5){
                    selfEqualOtherList.add(entry.getKey());
                }else if (selfScore > otherScore){
                    selfHigherList.add(entry.getKey());
                }else {
                    otherHigherList.add(entry.getKey());
                }
            }

            LogUtil.d("reportdbg selfEqualOtherList:" + selfEqualOtherList.size() + " selfHigherList:" + selfHigherList.size() + " otherHigherList:" + otherHigherList.size());

            // The uid lists become table rows and are then sorted by gap, largest first.
            ArrayList<OverAll> selfHigherOverAllList = getOverAllList(selfHigherList);
            ArrayList<OverAll> otherHigherOverAllList = getOverAllList(otherHigherList);
            ArrayList<OverAll> selfEqualOtherOverAllList =getOverAllList(selfEqualOtherList);

            Collections.sort(selfHigherOverAllList, new AknowledgeDiffComparator());
            Collections.sort(otherHigherOverAllList, new AknowledgeDiffComparator());
            Collections.sort(selfEqualOtherOverAllList, new AknowledgeDiffComparator());

            // The four headers match the four columns that OverAllTableDataAdapter fills. One
            // header adapter instance is set on all three tables.
            final String[] headers = new String[]{"序号", "姓名", "自评综合分", "他评综合分"};
            TableHeaderAdapter headerAdapter =  new TableHeaderAdapter(this) {
                @Override
                public View getHeaderView(int columnIndex, ViewGroup parentView) {
                    TextView headerView = (TextView) getLayoutInflater().inflate(R.layout.layout_header_textview,
                        parentView, false);
                    headerView.setText(headers[columnIndex]);
                    return headerView;
                }
            };

            TableView<OverAll> selfHigherView = ViewHolder.get(renderedView, R.id.thv_self_higher);
            TextView tvSelfHigherView = ViewHolder.get(renderedView, R.id.tv_self_higher);
            selfHigherView.setDataAdapter(new OverAllTableDataAdapter(this, selfHigherOverAllList));
            selfHigherView.setHeaderAdapter(headerAdapter);
            // An empty category hides both its table and its title, but the adapters are attached
            // regardless.
            if (selfHigherOverAllList.size() == 0){
                selfHigherView.setVisibility(View.GONE);
                tvSelfHigherView.setVisibility(View.GONE);
            }

            TableView<OverAll> otherHigherView = ViewHolder.get(renderedView, R.id.thv_other_higher);
            TextView tvOtherHigherView = ViewHolder.get(renderedView, R.id.tv_other_higher);
            otherHigherView.setDataAdapter(new OverAllTableDataAdapter(this, otherHigherOverAllList));
            otherHigherView.setHeaderAdapter(headerAdapter);
            if (otherHigherOverAllList.size() == 0){
                otherHigherView.setVisibility(View.GONE);
                tvOtherHigherView.setVisibility(View.GONE);
            }

            TableView<OverAll> selfEqualOtherView = ViewHolder.get(renderedView, R.id.thv_self_close_to_other);
            TextView tvSelfEqualOtherView = ViewHolder.get(renderedView, R.id.tv_self_close_to_other);
            selfEqualOtherView.setDataAdapter(new OverAllTableDataAdapter(this, selfEqualOtherOverAllList));
            selfEqualOtherView.setHeaderAdapter(headerAdapter);
            if (selfEqualOtherOverAllList.size() == 0){
                selfEqualOtherView.setVisibility(View.GONE);
                tvSelfEqualOtherView.setVisibility(View.GONE);
            }
        }

        return renderedView;
    }

    /**
     * Builds one row per uid in list order, re-reading the self and other scores from overall with
     * the same 0 defaults used for classification. number records the 1-based input position, e.g.
     * the third uid gets 3. The later sort may reorder the rows, and the table numbers rows from
     * their index instead.
     */
    private ArrayList<OverAll> getOverAllList(ArrayList<String> uIdList) {
        ArrayList<OverAll> overAllList = new ArrayList<OverAll>();
        OverAll overAll;
        for (int i = 0; i < uIdList.size(); i++) {
            overAll = new OverAll();
            overAll.number = i + 1;
            overAll.name = getMemberName(uIdList.get(i));

            overAll.selfScore = 0;
            if (mTeamCommentReport.overall != null && mTeamCommentReport.overall.get(uIdList.get(i)) != null && mTeamCommentReport.overall.get(uIdList.get(i)).get("self") != null){
                overAll.selfScore = mTeamCommentReport.overall.get(uIdList.get(i)).get("self");
            }

            overAll.otherScore = 0;
            if (mTeamCommentReport.overall != null && mTeamCommentReport.overall.get(uIdList.get(i)) != null && mTeamCommentReport.overall.get(uIdList.get(i)).get("other") != null){
                overAll.otherScore = mTeamCommentReport.overall.get(uIdList.get(i)).get("other");
            }

            overAllList.add(overAll);
        }
        return overAllList;
    }

    /**
     * Scans overall linearly for the uid and returns its 'other' score, or 0 when the uid is
     * absent. An entry that exists but lacks 'other' throws when the null is unboxed.
     */
    private float getMemberOverallAbilityValue(String uid){
        float score = 0;
        for (Map.Entry<String, LinkedHashMap<String, Float>> entry : mTeamCommentReport.overall.entrySet()) {
            if (TextUtils.equals(entry.getKey(), uid)){
                score = entry.getValue().get("other");
                break;
            }
        }
        return score;
    }

    /**
     * The uid string is parsed with Integer.valueOf, so a non-numeric or out-of-range key throws
     * NumberFormatException. The first member whose uid equals the parsed value supplies realname;
     * an unknown uid returns an empty string.
     */
    private String getMemberName(String uid){
        String name = "";
        for (CommentMember member : mTeamCommentReport.teamcmt.membs) {
            if (member.uid == Integer.valueOf(uid)){
                name = member.realname;
                break;
            }
        }
        return name;
    }

    /**
     * Uses the same parsing and matching as getMemberName but returns the member object itself, or
     * null when no uid matches.
     */
    private CommentMember getMember(String uid){
        CommentMember memb = null;
        for (CommentMember member : mTeamCommentReport.teamcmt.membs) {
            if (member.uid == Integer.valueOf(uid)){
                memb = member;
                break;
            }
        }
        return memb;
    }

    /**
     * One table row: a running number, the member name and the two overall scores.
     */
    private static class OverAll{
        public int number;
        public String name;
        public float selfScore;
        public float otherScore;
    }

    /**
     * Renders OverAll rows as four text columns.
     */
    public static class OverAllTableDataAdapter extends TableDataAdapter<OverAll> {

        public OverAllTableDataAdapter(final Context context, final List<OverAll> data) {
            super(context, data);
        }

        @Override
        public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
            // Every cell inflates a new TextView. In this static nested class, getLayoutInflater
            // and getResources resolve to TableDataAdapter's methods, not the activity's.
            final OverAll overAll = getRowData(rowIndex);
            TextView renderedView = (TextView) getLayoutInflater().inflate(R.layout.layout_table_cell_textview,
                parentView, false);

            // A column index outside 0 to 3 leaves the cell's text as the layout sets it.
            switch (columnIndex) {
                case 0:
                    // The sequence column comes from the row index, so after sorting, row 0 shows
                    // 1.
                    renderedView.setText(rowIndex + 1 + "");
                    break;
                case 1:
                    renderedView.setText(overAll.name);
                    break;
                case 2:
                    // Floats are shown through string concatenation, e.g. 7.5f renders as 7.5 and
                    // 8f as 8.0.
                    renderedView.setText(overAll.selfScore + "");
                    break;
                case 3:
                    renderedView.setText(overAll.otherScore + "");
                    break;
            }

            // Rows are striped: even indices are transparent and odd ones are filled with
            // hint_color, so rowIndex 0 is plain and rowIndex 1 is tinted.
            if (rowIndex % 2 == 0){
                renderedView.setBackgroundColor(Color.TRANSPARENT);
            }else {
                renderedView.setBackgroundColor(getResources().getColor(R.color.hint_color));
            }

            return renderedView;
        }
    }
}
