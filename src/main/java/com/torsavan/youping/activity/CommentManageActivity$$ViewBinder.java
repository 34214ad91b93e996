/*
 * Binds the management screen's nine views into the fields of a CommentManageActivity and clears
 * them again. bind looks each view up by resource id in the given source and casts it to the
 * field's declared type. unbind sets every field back to null, so the binder and the activity's
 * @Bind fields must list the same ids.
 */
package com.torsavan.youping.activity;

import android.pattern.widget.ListViewForScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class CommentManageActivity$$ViewBinder<T extends CommentManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, so every one
    // of these views must exist in the source being bound.
    view = finder.findRequiredView(source, R.id.iv_progress, "field 'ivProgress'");
    target.ivProgress = finder.castView(view, R.id.iv_progress, "field 'ivProgress'");
    view = finder.findRequiredView(source, R.id.tv_progress, "field 'tvProgress'");
    target.tvProgress = finder.castView(view, R.id.tv_progress, "field 'tvProgress'");
    view = finder.findRequiredView(source, R.id.tv_total_member_count, "field 'tvTotalMemberCount'");
    target.tvTotalMemberCount = finder.castView(view, R.id.tv_total_member_count, "field 'tvTotalMemberCount'");
    view = finder.findRequiredView(source, R.id.tv_unfinished_member_count, "field 'tvUnfinishedMemberCount'");
    target.tvUnfinishedMemberCount = finder.castView(view, R.id.tv_unfinished_member_count, "field 'tvUnfinishedMemberCount'");
    view = finder.findRequiredView(source, R.id.rv_unfinished_list, "field 'rvUnfinishedList'");
    target.rvUnfinishedList = finder.castView(view, R.id.rv_unfinished_list, "field 'rvUnfinishedList'");
    view = finder.findRequiredView(source, R.id.rv_finished_list, "field 'rvFinishedList'");
    target.rvFinishedList = finder.castView(view, R.id.rv_finished_list, "field 'rvFinishedList'");
    view = finder.findRequiredView(source, R.id.tv_finish_team_comment, "field 'tvFinishTeamComment'");
    target.tvFinishTeamComment = finder.castView(view, R.id.tv_finish_team_comment, "field 'tvFinishTeamComment'");
    view = finder.findRequiredView(source, R.id.tv_unfinished, "field 'tvUnfinished'");
    target.tvUnfinished = finder.castView(view, R.id.tv_unfinished, "field 'tvUnfinished'");
    view = finder.findRequiredView(source, R.id.tv_finished, "field 'tvFinished'");
    target.tvFinished = finder.castView(view, R.id.tv_finished, "field 'tvFinished'");
  }

  @Override
  public void unbind(T target) {
    // Nulling every bound field leaves the activity with no references to the old view hierarchy,
    // so code running after unbinding must not touch these fields.
    target.ivProgress = null;
    target.tvProgress = null;
    target.tvTotalMemberCount = null;
    target.tvUnfinishedMemberCount = null;
    target.rvUnfinishedList = null;
    target.rvFinishedList = null;
    target.tvFinishTeamComment = null;
    target.tvUnfinished = null;
    target.tvFinished = null;
  }
}
