/*
 * Plain data holder for a user profile with contact, location, certificate, identity, avatar and
 * status fields; unlike Who it stores birthdate as a long, adds idcert, and has no company, title
 * or certurl.
 */
package com.torsavan.youping.model.team.manage;

public class User {

    public long id;
    public String email;
    public String cellphone;
    public String telephone;
    public String realname;
    public long birthdate;
    public int gender;
    public String countrycode;
    public String country;
    public int province;
    public int city;
    public int county;
    public String address;
    public String cert;
    public long ctime;
    public long mtime;
    public int status;
    public String avatar;
    public String avatarurl;
    public String idcert;
    public String idno;
    public String industry;
}
