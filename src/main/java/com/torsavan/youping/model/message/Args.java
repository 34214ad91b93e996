/*
 * Gathers in one object fields that also appear across Team, TeamComment and CommentMember, such
 * as team, groups, the member list, the issues lists and the ptp map, with no logic of its own.
 */
package com.torsavan.youping.model.message;

import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.manage.Team;

import java.util.ArrayList;
import java.util.HashMap;

public class Args {
    public long id;
    public long ctime;
    public long mtime;
    public long tid;
    public long cuid;
    public Team team;
    public String name;
    public int nummembs;
    public int status;
    public ArrayList<String> groups;
    public HashMap<String, ArrayList<Long>> ptp;
    public ArrayList<ArrayList<Long>> issues;
    public String title;

    public ArrayList<CommentMember> membs;
}
