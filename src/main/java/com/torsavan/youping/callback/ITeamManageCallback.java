/*
 * Result hooks for team and team-member operations; every method takes a boolean result and a
 * String message, and most add a Team, a list, a Profile or an id.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;

import java.util.ArrayList;

import network.user.model.Profile;

public interface ITeamManageCallback {
	void onGetTeamList(boolean result, ArrayList<Team> teamList, String message);

	void onGetTeam(boolean result, Team team, String message);

	void onCreateTeam(boolean result, Team team, String message);

	void onModifyTeam(boolean result, Team team, String message);

	void onDeleteTeam(boolean result, String message);

	void onGetTeamMemberList(boolean result,
			ArrayList<TeamMember> teamMemberList, String message);

	void onSetTeamMember(boolean result, Profile teamMember, String message);

	/**
	 * Unlike the other member hooks, this one reports the member as a long id, not a Profile or
	 * TeamMember.
	 */
	void onDeleteTeamMember(boolean result, long teamMemberId, String message);
}
