/*
 * Gives activities a default receiver for team comment results. Each ITeamCommentCallback method
 * is accepted and ignored, so a subclass overrides only the results it needs and inherits the
 * login, analytics and failure-view handling of CommentActivity. Every callback carries a success
 * flag and a message alongside any payload.
 */
package com.torsavan.youping.activity.base;

import com.torsavan.youping.callback.ITeamCommentCallback;
import com.torsavan.youping.model.team.comment.TeamComment;

import java.util.ArrayList;

/**
 * Base class of team comment activity
 * 
 *
 */
public class BaseTeamCommentActivity extends CommentActivity implements ITeamCommentCallback {

    public BaseTeamCommentActivity() {
        super();
    }

    @Override
    public void onSubmitTeamComment(boolean results, String message) {
        
        
    }

    @Override
    public void onGetUserTeamCommentList(boolean results, ArrayList<TeamComment> teamCommentList,
            String message) {
        
        
    }

    @Override
    public void onCreateTeamComment(boolean results, TeamComment teamComment, String message) {
        
        
    }

    @Override
    public void onFinishTeamComment(boolean results, TeamComment teamComment, String message) {
        
        
    }

    @Override
    public void onGetTeamCommentDetail(boolean results, TeamComment teamComment, String message) {
        
        
    }

}
