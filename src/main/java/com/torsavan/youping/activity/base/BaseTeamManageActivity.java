/*
 * Supplies empty defaults for every ITeamManageCallback method: fetching, creating, modifying,
 * listing and deleting teams, and fetching, setting and deleting members. A subclass overrides
 * only the results its screen handles, and the rest are dropped without effect. Sign-in, token and
 * analytics behaviour come from CommentActivity. Each callback receives a success flag, a message
 * and, where it applies, the team, list, profile or id.
 */
package com.torsavan.youping.activity.base;

import com.torsavan.youping.callback.ITeamManageCallback;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;

import java.util.ArrayList;

import network.user.model.Profile;

/**
 * Base class of team manage activity
 * 
 *
 */
public class BaseTeamManageActivity extends CommentActivity implements ITeamManageCallback {

    public BaseTeamManageActivity() {
        super();
    }

    @Override
    public void onGetTeam(boolean results, Team teamBean, String message) {
        
        
    }

    @Override
    public void onGetTeamMemberList(boolean results, ArrayList<TeamMember> usersList, String message) {
        
        
    }

    @Override
    public void onDeleteTeamMember(boolean results, long id, String message) {
        
        
    }

    @Override
    public void onSetTeamMember(boolean results, Profile teamMemberBean, String message) {
        
        
    }
    
    @Override
    public void onCreateTeam(boolean results, Team teamBean, String message) {
        
        
    }
    
    @Override
    public void onModifyTeam(boolean results, Team teamBean, String message) {
        
        
    }
    
    @Override
    public void onGetTeamList(boolean results, ArrayList<Team> teamList, String message) {
        
        
    }

    @Override
    public void onDeleteTeam(boolean results, String message) {
        
        
    }
    
}
