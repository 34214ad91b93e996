/*
 * Connects the nine view fields of the team comment fragment to views in its inflated layout, and
 * clears them again. The bind method finds each id under source, requires it to exist and casts it
 * to the field's declared type. The unbind method sets the same nine fields back to null.
 * ButterKnife.bind in the fragment's onCreateView leads to bind, and ButterKnife.unbind in
 * onDestroyView leads to unbind, so the fields hold views only between those two calls.
 */
package com.torsavan.youping.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class TeamCommentFragment$$ViewBinder<T extends com.torsavan.youping.fragment.TeamCommentFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Here source is the root view that the fragment inflated. findRequiredView fails if the id is
   * absent from that layout, and the quoted field name labels that failure. castView fails when
   * the found view is not of the field's type, such as a ListViewForScrollView for lvOngoingList.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local variable is reused for each lookup, and every assignment happens right after its
    // own lookup. A failure part way through therefore leaves the earlier fields set and the later
    // ones unset.
    view = finder.findRequiredView(source, R.id.tv_ongoing_title, "field 'tvOngoingTitle'");
    target.tvOngoingTitle = finder.castView(view, R.id.tv_ongoing_title, "field 'tvOngoingTitle'");
    view = finder.findRequiredView(source, R.id.lv_ongoing_list, "field 'lvOngoingList'");
    target.lvOngoingList = finder.castView(view, R.id.lv_ongoing_list, "field 'lvOngoingList'");
    view = finder.findRequiredView(source, R.id.tv_finished_title, "field 'tvFinishedTitle'");
    target.tvFinishedTitle = finder.castView(view, R.id.tv_finished_title, "field 'tvFinishedTitle'");
    view = finder.findRequiredView(source, R.id.lv_finished_list, "field 'lvFinishedList'");
    target.lvFinishedList = finder.castView(view, R.id.lv_finished_list, "field 'lvFinishedList'");
    view = finder.findRequiredView(source, R.id.my_appraise, "field 'myAppraise'");
    target.myAppraise = finder.castView(view, R.id.my_appraise, "field 'myAppraise'");
    view = finder.findRequiredView(source, R.id.tv_team_comment_manage, "field 'tvTeamCommentManage'");
    target.tvTeamCommentManage = finder.castView(view, R.id.tv_team_comment_manage, "field 'tvTeamCommentManage'");
    view = finder.findRequiredView(source, R.id.ll_team_comment_manage_container, "field 'llTeamCommentManageContainer'");
    target.llTeamCommentManageContainer = finder.castView(view, R.id.ll_team_comment_manage_container, "field 'llTeamCommentManageContainer'");
    view = finder.findRequiredView(source, R.id.rotate_header_scroll_view, "field 'rotateHeaderScrollView'");
    target.rotateHeaderScrollView = finder.castView(view, R.id.rotate_header_scroll_view, "field 'rotateHeaderScrollView'");
    view = finder.findRequiredView(source, R.id.rotate_header_web_view_frame, "field 'rotateHeaderWebViewFrame'");
    target.rotateHeaderWebViewFrame = finder.castView(view, R.id.rotate_header_web_view_frame, "field 'rotateHeaderWebViewFrame'");
  }

  /**
   * Clears the same nine fields that bind set, so the fragment stops holding views from a
   * destroyed layout. Any field added to bind needs a matching line here.
   */
  @Override public void unbind(T target) {
    target.tvOngoingTitle = null;
    target.lvOngoingList = null;
    target.tvFinishedTitle = null;
    target.lvFinishedList = null;
    target.myAppraise = null;
    target.tvTeamCommentManage = null;
    target.llTeamCommentManageContainer = null;
    target.rotateHeaderScrollView = null;
    target.rotateHeaderWebViewFrame = null;
  }
}
