/*
 * Binds the report detail screen's list, team report title and text, and team report row into a
 * CommentReportDetailActivity by resource id, casting each view to its field's type.
 * findRequiredView fails if an id is missing from the source, and unbind nulls the same four
 * fields so no view is kept after unbinding.
 */
package com.torsavan.youping.activity;

import android.pattern.widget.ListViewForScrollView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class CommentReportDetailActivity$$ViewBinder<T extends CommentReportDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup's quoted field name appears in the failure message for that view.
    view = finder.findRequiredView(source, R.id.lv_report_list, "field 'lvReportList'");
    target.lvReportList = finder.castView(view, R.id.lv_report_list, "field 'lvReportList'");
    view = finder.findRequiredView(source, R.id.tv_team_report_title, "field 'tvTeamReportTitle'");
    target.tvTeamReportTitle = finder.castView(view, R.id.tv_team_report_title, "field 'tvTeamReportTitle'");
    view = finder.findRequiredView(source, R.id.tv_team_report, "field 'tvTeamReport'");
    target.tvTeamReport = finder.castView(view, R.id.tv_team_report, "field 'tvTeamReport'");
    view = finder.findRequiredView(source, R.id.rl_team_report, "field 'rlTeamReport'");
    target.rlTeamReport = finder.castView(view, R.id.rl_team_report, "field 'rlTeamReport'");
  }

  @Override
  public void unbind(T target) {
    target.lvReportList = null;
    target.tvTeamReportTitle = null;
    target.tvTeamReport = null;
    target.rlTeamReport = null;
  }
}
