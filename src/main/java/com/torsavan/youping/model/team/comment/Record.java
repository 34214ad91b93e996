/*
 * Holds one record tied to a team comment by tcid, with user ids, a list of string-to-string issue
 * maps, status and two memos.
 */
package com.torsavan.youping.model.team.comment;

import java.util.ArrayList;
import java.util.HashMap;

public class Record {
    public long ctime;
    public long mtime;
    public long tcid;
    public long cuid;
    public long uid;
    public ArrayList<HashMap<String, String>> issues;
    public int status;
    public String memo1;
    public String memo2;
}
