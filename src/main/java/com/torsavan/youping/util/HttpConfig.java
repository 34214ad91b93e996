/*
 * Extends NetworkConfig with the relative endpoint paths of the server API, grouped by resource:
 * feedback, messages, issues and their config, campus and company lookup and search, the user's
 * campuses, companies and roledex, team comments with their records, teams, team members with
 * invite, accept and decline, and the team comment report.
 */
package com.torsavan.youping.util;

import android.pattern.util.NetworkConfig;

public class HttpConfig extends NetworkConfig {

    /**
     * Each value starts with /v1 and has a leading slash and no trailing slash, so it is a path
     * and not a full address.
     */
    public static final String API_FEEDBACK = "/v1/feedback";
    public static final String API_MESSAGE_LIST = "/v1/msg/listing";
    public static final String API_ISSUE = "/v1/issue";
    public static final String API_ISSUE_LIST = "/v1/issue/listing";
    public static final String API_ISSUE_CONFIG = "/v1/issue/config";
    public static final String API_CAMPUS = "/v1/campus";
    public static final String API_SEARCH_CAMPUS = "/v1/search/campus";
    public static final String API_COMPANY_LISTING = "/v1/user/company/listing";
    public static final String API_USER_CAMPUS = "/v1/user/campus";
    public static final String API_USER_COMPUS_LISTING = "/v1/user/campus/listing";
    public static final String API_COMPNAY = "/v1/company";
    public static final String API_SEARCH_COMPANY = "/v1/search/company";
    public static final String API_USER_COMPANY = "/v1/user/company";
    public static final String API_USER_ROLEDEX = "/v1/user/roledex";
    /**
     * Listing endpoints mostly end in /listing, but not all of them do.
     */
    public static final String API_USER_TEAM_COMMENT_LIST = "/v1/user/teamcmt/listing";
    public static final String API_TEAM_COMMENT = "/v1/teamcmt";
    public static final String API_TEAM_COMMENT_RECORD = "/v1/teamcmt/record";
    public static final String API_TEAM = "/v1/team";
    /**
     * This one ends in /v1/user/teams instead of a /listing suffix.
     */
    public static final String API_TEAM_LISTING = "/v1/user/teams";
    public static final String API_COLLEAGUE_RECOMMAND = "/v1/colleague/rcmd";
    /**
     * The member paths below all share the /v1/team/member prefix, each adding one action segment
     * to it.
     */
    public static final String API_TEAM_MEMBER = "/v1/team/member";
    public static final String API_TEAM_MEMBER_LIST = "/v1/team/member/listing";
    public static final String API_TEAM_MEMBER_INVITE = "/v1/team/member/invite";
    public static final String API_TEAM_MEMBER_ACCEPT = "/v1/team/member/accept";
    public static final String API_TEAM_MEMBER_DECLINE = "/v1/team/member/decline";
    public static final String API_REPORT_TEAM_COMMENT = "/v1/report/teamcmt";
}
