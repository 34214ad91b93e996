/*
 * Extends BaseMember with a group name and a User.
 */
package com.torsavan.youping.model.team.manage;

import com.torsavan.youping.model.team.BaseMember;

public class TeamMember extends BaseMember {

    public String group;
    public User user;

    public TeamMember() {
        super();
        // Sets user to an empty User, so it is never null right after construction.
        user = new User();
    }
}
