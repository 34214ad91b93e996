/*
 * Plain data holder for an issue: id, title, integer codes and timestamps, with no logic.
 */
package com.torsavan.youping.model.issue;

public class Issue {

    public long id;
    public String title;
    public int type;
    public int level;
    public int norm;
    public int status;
    public long ctime;
    public long mtime;
}
