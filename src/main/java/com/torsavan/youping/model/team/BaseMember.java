/*
 * Holds the member fields shared by CommentMember and TeamMember, which both extend it.
 */
package com.torsavan.youping.model.team;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseMember {

    public long tid;
    public long uid;
    public int cuid;
    public int status;
    public int role;
    public ArrayList<Integer> groups;
    public long ctime;
    public long mtime;
    public float overallAbility;
    public HashMap<String, Float> abilityMap;
    /**
     * Starts at -1 instead of the int default 0, so an unset level differs from level 0.
     */
    public int level = -1;
}
