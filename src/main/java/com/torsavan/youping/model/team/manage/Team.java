/*
 * Holds a team with its name, group names, member count, status and an attached User.
 */
package com.torsavan.youping.model.team.manage;

import java.util.ArrayList;

public class Team {

    public long id;
    public String name;
    public long cuid;
    public ArrayList<String> groups;
    public long ctime;
    public long mtime;
    public int nummembs;
    public int status;
    public User user;
}
