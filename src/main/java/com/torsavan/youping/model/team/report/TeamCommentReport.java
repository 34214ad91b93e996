/*
 * Bundles a TeamComment with report scores: memb nests three LinkedHashMap levels down to floats,
 * overall nests two levels, and team holds a report.Team.
 */
package com.torsavan.youping.model.team.report;

import com.torsavan.youping.model.team.comment.TeamComment;

import java.util.LinkedHashMap;

public class TeamCommentReport {

    public TeamComment teamcmt;
    public LinkedHashMap<String, LinkedHashMap<String, LinkedHashMap<String, Float>>> memb;
    public LinkedHashMap<String, LinkedHashMap<String, Float>> overall;
    public Team team;
}
