/*
 * Plain data holder for a company record, with public fields only and no logic or validation.
 */
package com.torsavan.youping.model;

public class Company {

    public long id;
    public String name;
    public int count;
    public int status;
    public String address;
    public String logo;
    public String logourl;
    public long ctime;
    public long mtime;
}
