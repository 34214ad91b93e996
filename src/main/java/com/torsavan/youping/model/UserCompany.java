/*
 * Links a user to a company through uid and companyid, with title, summary, certificates and a
 * time span, and can carry the full Company in company.
 */
package com.torsavan.youping.model;

public class UserCompany {

    public long id;
    public long uid;
    public long companyid;
    public String title;
    public String summary;
    public String cert;
    public String certurl;
    public String filecert;
    public int status;
    public long begintime;
    public long overtime;
    public long ctime;
    public long mtime;
    public Company company;
}
