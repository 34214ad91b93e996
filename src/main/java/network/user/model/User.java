/*
 * Holds a user's identity, contact details, trade and two token strings as public fields on top of
 * BaseUser.
 */
package network.user.model;

import android.pattern.bean.BaseUser;

/**
 * 用户的实体类
 */
public class User extends BaseUser
{
    public String userid;
    public String name;
    public int    gender;
    public int    age;
    public String mobile;
    public String avatar;
    public String token;
    public String trade;

    public String rongToken;
}
