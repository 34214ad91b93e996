/*
 * Holds a team comment with its Team, member list and records, plus issues as a list of long lists
 * and ptp mapping strings to long lists.
 */
package com.torsavan.youping.model.team.comment;

import com.torsavan.youping.model.team.manage.Team;

import java.util.ArrayList;
import java.util.HashMap;

public class TeamComment {

    public long id;
    public long tid;
    public long cuid;
    public String title;
    public long ctime;
    public long mtime;
    public int status;
    public ArrayList<ArrayList<Long>> issues;
    public HashMap<String, ArrayList<Long>> ptp;
    public Team team;
    public ArrayList<CommentMember> membs;
    public ArrayList<Record> records;
}
