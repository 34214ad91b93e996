/*
 * Binds the eight annotated view fields of TeamActivity to views found in a source and clears them
 * again. bind must run once the layout holding these ids is in place, and unbind drops the
 * references so the activity no longer holds the views.
 */
package com.torsavan.youping.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.widget.CusTabView;

public class TeamActivity$$ViewBinder<T extends com.torsavan.youping.activity.TeamActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each view is looked up as required, so a layout missing any of these ids fails here with an
    // error naming the field. The view is then cast to the field's declared type, and one local is
    // reused for every lookup.
    View view;
    view = finder.findRequiredView(source, R.id.tabView, "field 'tabView'");
    target.tabView = finder.castView(view, R.id.tabView, "field 'tabView'");
    view = finder.findRequiredView(source, R.id.tab_container, "field 'tabContainer'");
    target.tabContainer = finder.castView(view, R.id.tab_container, "field 'tabContainer'");
    view = finder.findRequiredView(source, R.id.lv_member_list, "field 'lvMemberList'");
    target.lvMemberList = finder.castView(view, R.id.lv_member_list, "field 'lvMemberList'");
    view = finder.findRequiredView(source, R.id.tv_delete_team, "field 'tvDeleteTeam'");
    target.tvDeleteTeam = finder.castView(view, R.id.tv_delete_team, "field 'tvDeleteTeam'");
    view = finder.findRequiredView(source, R.id.tv_start_comment, "field 'tvStartComment'");
    target.tvStartComment = finder.castView(view, R.id.tv_start_comment, "field 'tvStartComment'");
    view = finder.findRequiredView(source, R.id.ll_manager_container, "field 'llManagerContainer'");
    target.llManagerContainer = finder.castView(view, R.id.ll_manager_container, "field 'llManagerContainer'");
    view = finder.findRequiredView(source, R.id.tv_quit_team, "field 'tvQuitTeam'");
    target.tvQuitTeam = finder.castView(view, R.id.tv_quit_team, "field 'tvQuitTeam'");
    view = finder.findRequiredView(source, R.id.tv_team_help, "field 'tvTeamHelp'");
    target.tvTeamHelp = finder.castView(view, R.id.tv_team_help, "field 'tvTeamHelp'");
  }

  @Override
  public void unbind(T target) {
    // Nulls the same eight fields that bind set, so any use of them after this point sees null.
    target.tabView = null;
    target.tabContainer = null;
    target.lvMemberList = null;
    target.tvDeleteTeam = null;
    target.tvStartComment = null;
    target.llManagerContainer = null;
    target.tvQuitTeam = null;
    target.tvTeamHelp = null;
  }
}
