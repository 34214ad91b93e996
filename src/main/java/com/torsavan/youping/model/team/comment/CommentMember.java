/*
 * Extends BaseMember with the profile of a member in a team comment, plus a ratings map keyed by
 * long and two memo strings; equality looks only at this class's own id field, not at the
 * inherited uid.
 */
package com.torsavan.youping.model.team.comment;

import com.torsavan.youping.model.team.BaseMember;

import java.util.HashMap;

public class CommentMember extends BaseMember {
    public long id;
    public String fullname;
    public String realname;
    public String firstname;
    public String lastname;
    public int gender;
    public int source; // 数据来源
    public String countrycode;
    public String country;
    public int province;
    public int city;
    public int county;
    public String address;
    public long birthdate;
    public String idno;
    public String telephone;
    public String cellphone; // 手机信息
    public String email; // 邮箱信息
    public String avatar;
    public String avatarurl;
    public String industry; // 行业
    public String title; // 职位
    public String cert;
    public String company;
    /**
     * Created empty with each object, so callers can put ratings without a null check.
     */
    public HashMap<Long, Float> ratingMap = new HashMap<Long, Float>();
    /**
     * Both memos start as empty strings rather than null.
     */
    public String memo1 = "";
    public String memo2 = "";

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so a subclass object never equals a CommentMember, and
        // null gives false.
        if (o == null || !o.getClass().equals(getClass())) {
            return false;
        }
        CommentMember that = (CommentMember) o;
        return this.id == that.id;
    }
}
