/*
 * Plain data holder for a person as carried by Message.who and Message.whom: contact details,
 * location codes, certificate, company and title, avatar, id number, industry and status, with no
 * logic.
 */
package com.torsavan.youping.model.message;

public class Who {

    public long id;
    public String email;
    public String cellphone;
    public String telephone;
    public String realname;
    public int birthdate;
    public int gender;
    public String countrycode;
    public String country;
    public int province;
    public int city;
    public int county;
    public String address;
    public String cert;
    public String certurl;
    public String company;
    public String title;
    public long ctime;
    public long mtime;
    public int status;
    public String avatar;
    public String avatarurl;
    public String idno;
    public String industry;
}
