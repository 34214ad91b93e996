/*
 * Links a user to a campus through the uid and campusid ids, and can also carry the full Campus
 * object in campus.
 */
package com.torsavan.youping.model;

public class UserCampus {
    public long id;
    public long uid;
    public long campusid;
    public String cert;
    public String certurl;
    public int degree;
    public String department;
    public int status;
    public long begintime;
    public long overtime;
    public long ctime;
    public long mtime;
    /**
     * Nothing in this class keeps this object in step with campusid.
     */
    public Campus campus;
}
