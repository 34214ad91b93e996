/*
 * Result hooks for team comment operations: four carry a TeamComment or a list of them, while
 * onSubmitTeamComment carries only the boolean result and message.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.team.comment.TeamComment;

import java.util.ArrayList;

public interface ITeamCommentCallback {
	void onGetTeamCommentDetail(boolean result, TeamComment teamComment,
			String message);

	void onGetUserTeamCommentList(boolean result,
			ArrayList<TeamComment> teamCommentList, String message);

	void onCreateTeamComment(boolean result, TeamComment teamComment,
			String message);

	void onFinishTeamComment(boolean result, TeamComment teamComment,
			String message);

	void onSubmitTeamComment(boolean result, String message);
}
