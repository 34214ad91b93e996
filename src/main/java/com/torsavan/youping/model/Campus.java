/*
 * Plain data holder for a campus record, with public fields only and no logic.
 */
package com.torsavan.youping.model;

public class Campus {
    public long id;
    public String name;
    public String logo;
    public String logourl;
    public int count;
    public int status;
    public long ctime;
    public long mtime;
}
