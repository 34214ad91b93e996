/*
 * Connects the person-comment screen's view fields to the views in its inflated layout. bind looks
 * up each id in source through the Finder, casts the view to the field's declared type and stores
 * it in the target. unbind clears the same fields, so the activity stops holding those views once
 * its layout is released. The two methods must list the same fields.
 */
package com.torsavan.youping.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.widget.RoundProgressBar;

/**
 * castView returns a type inferred from each receiving field, so the assignments need no explicit
 * casts; this annotation silences the unchecked-cast warnings that come with that.
 */
@SuppressWarnings("unchecked")
public class TeamCommentPersonActivity$$ViewBinder<T extends TeamCommentPersonActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each required lookup throws if the id is absent from source. The quoted field name is only
     * used in that error message, so a layout missing any of these ids fails here rather than
     * later with a null field.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The layout id tv_name feeds the field tvLevelAndCount; the id and the field name differ,
        // so a rename on either side must keep this pairing.
        view = finder.findRequiredView(source, R.id.tv_name, "field 'tvLevelAndCount'");
        target.tvLevelAndCount = finder.castView(view, R.id.tv_name, "field 'tvLevelAndCount'");
        view = finder.findRequiredView(source, R.id.tv_comment_name, "field 'tvCommentName'");
        target.tvCommentName = finder.castView(view, R.id.tv_comment_name, "field 'tvCommentName'");
        view = finder.findRequiredView(source, R.id.rpb_progressbar, "field 'rpbProgressbar'");
        target.rpbProgressbar = finder.castView(view, R.id.rpb_progressbar, "field 'rpbProgressbar'");
        view = finder.findRequiredView(source, R.id.tv_issue_content, "field 'tvIssueContent'");
        target.tvIssueContent = finder.castView(view, R.id.tv_issue_content, "field 'tvIssueContent'");
        view = finder.findRequiredView(source, R.id.tv_issue_no, "field 'tvIssueNo'");
        target.tvIssueNo = finder.castView(view, R.id.tv_issue_no, "field 'tvIssueNo'");
        view = finder.findRequiredView(source, R.id.tv_previous_issue, "field 'tvPreviousIssue'");
        target.tvPreviousIssue = finder.castView(view, R.id.tv_previous_issue, "field 'tvPreviousIssue'");
        view = finder.findRequiredView(source, R.id.tv_next_issue, "field 'tvNextIssue'");
        target.tvNextIssue = finder.castView(view, R.id.tv_next_issue, "field 'tvNextIssue'");
        view = finder.findRequiredView(source, R.id.tv_issue_title, "field 'tvIssueTitle'");
        target.tvIssueTitle = finder.castView(view, R.id.tv_issue_title, "field 'tvIssueTitle'");
        view = finder.findRequiredView(source, R.id.et_content, "field 'etContent'");
        target.etContent = finder.castView(view, R.id.et_content, "field 'etContent'");
        view = finder.findRequiredView(source, R.id.left_words_count, "field 'leftWordsCount'");
        target.leftWordsCount = finder.castView(view, R.id.left_words_count, "field 'leftWordsCount'");
        view = finder.findRequiredView(source, R.id.fl_branks_issue_container, "field 'flBranksIssueContainer'");
        target.flBranksIssueContainer = finder.castView(view, R.id.fl_branks_issue_container, "field 'flBranksIssueContainer'");
        view = finder.findRequiredView(source, R.id.rv_matrix_list, "field 'rvMatrixList'");
        target.rvMatrixList = finder.castView(view, R.id.rv_matrix_list, "field 'rvMatrixList'");
        view = finder.findRequiredView(source, R.id.tv_self_comment_group_and_level, "field 'tvSelfCommentGroupAndLevel'");
        target.tvSelfCommentGroupAndLevel = finder.castView(view, R.id.tv_self_comment_group_and_level, "field 'tvSelfCommentGroupAndLevel'");
        view = finder.findRequiredView(source, R.id.tv_blank_issue_progress, "field 'tvBlankIssueProgress'");
        target.tvBlankIssueProgress = finder.castView(view, R.id.tv_blank_issue_progress, "field 'tvBlankIssueProgress'");
        view = finder.findRequiredView(source, R.id.tv_blank_issue_comment, "field 'tvBlankIssueComment'");
        target.tvBlankIssueComment = finder.castView(view, R.id.tv_blank_issue_comment, "field 'tvBlankIssueComment'");
        // vBlankOccupy is declared as a plain View, so the found view is stored directly with no
        // castView step.
        view = finder.findRequiredView(source, R.id.v_blank_occupy, "field 'vBlankOccupy'");
        target.vBlankOccupy = view;
    }

    /**
     * Sets to null each of the sixteen fields assigned in bind. A field added to bind needs a
     * matching line here, or the activity keeps a reference to that view.
     */
    @Override
    public void unbind(T target) {
        target.tvLevelAndCount = null;
        target.tvCommentName = null;
        target.rpbProgressbar = null;
        target.tvIssueContent = null;
        target.tvIssueNo = null;
        target.tvPreviousIssue = null;
        target.tvNextIssue = null;
        target.tvIssueTitle = null;
        target.etContent = null;
        target.leftWordsCount = null;
        target.flBranksIssueContainer = null;
        target.rvMatrixList = null;
        target.tvSelfCommentGroupAndLevel = null;
        target.tvBlankIssueProgress = null;
        target.tvBlankIssueComment = null;
        target.vBlankOccupy = null;
    }
}
