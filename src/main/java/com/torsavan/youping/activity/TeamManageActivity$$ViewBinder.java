/*
 * Wires the five view fields of TeamManageActivity to their layout views by resource id, and
 * clears them again on unbind. bind must run after the activity's layout is in place, because
 * every lookup is required; until then the fields stay null.
 */
package com.torsavan.youping.activity;

import android.pattern.widget.ListViewForScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

public class TeamManageActivity$$ViewBinder<T extends TeamManageActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls first finds the view under the id in source, where ButterKnife's
   * findRequiredView throws if it is absent, then casts it to the field's declared type; the
   * quoted field name only labels the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_team_create, "field 'tvTeamCreate'");
    target.tvTeamCreate = finder.castView(view, R.id.tv_team_create, "field 'tvTeamCreate'");
    view = finder.findRequiredView(source, R.id.ll_team_comment_manage_container, "field 'llTeamCommentManageContainer'");
    target.llTeamCommentManageContainer = finder.castView(view, R.id.ll_team_comment_manage_container, "field 'llTeamCommentManageContainer'");
    view = finder.findRequiredView(source, R.id.lv_comment_list, "field 'lvCommentList'");
    target.lvCommentList = finder.castView(view, R.id.lv_comment_list, "field 'lvCommentList'");
    view = finder.findRequiredView(source, R.id.rotate_header_scroll_view, "field 'rotateHeaderScrollView'");
    target.rotateHeaderScrollView = finder.castView(view, R.id.rotate_header_scroll_view, "field 'rotateHeaderScrollView'");
    view = finder.findRequiredView(source, R.id.rotate_header_web_view_frame, "field 'rotateHeaderWebViewFrame'");
    target.rotateHeaderWebViewFrame = finder.castView(view, R.id.rotate_header_web_view_frame, "field 'rotateHeaderWebViewFrame'");
  }

  /**
   * Sets every field that bind assigned back to null, so the activity keeps no reference to its
   * old views.
   */
  @Override public void unbind(T target) {
    target.tvTeamCreate = null;
    target.llTeamCommentManageContainer = null;
    target.lvCommentList = null;
    target.rotateHeaderScrollView = null;
    target.rotateHeaderWebViewFrame = null;
  }
}
