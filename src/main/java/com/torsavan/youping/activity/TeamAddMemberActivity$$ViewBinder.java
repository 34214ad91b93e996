/*
 * Connects the eight view fields of TeamAddMemberActivity to the views in its layout, and releases
 * them again. bind looks up each view by its resource id with findRequiredView and casts it into
 * the matching field. unbind sets those same fields back to null so the activity stops holding the
 * views. bind has to run after the layout is in place and before any of the fields is read.
 */
package com.torsavan.youping.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class TeamAddMemberActivity$$ViewBinder<T extends com.torsavan.youping.activity.TeamAddMemberActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of calls finds one view under source and casts it to the field's declared type. The
   * quoted text names the field, so a lookup failure points to the field whose view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.tv_improve_profile, "field 'tvImproveProfile'");
    target.tvImproveProfile = finder.castView(view, R.id.tv_improve_profile, "field 'tvImproveProfile'");
    view = finder.findRequiredView(source, R.id.ll_improve_profile_container, "field 'llImproveProfileContainer'");
    target.llImproveProfileContainer = finder.castView(view, R.id.ll_improve_profile_container, "field 'llImproveProfileContainer'");
    view = finder.findRequiredView(source, R.id.tv_invite, "field 'tvInvite'");
    target.tvInvite = finder.castView(view, R.id.tv_invite, "field 'tvInvite'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    view = finder.findRequiredView(source, R.id.ll_after_search_container, "field 'llAfterSearchContainer'");
    target.llAfterSearchContainer = finder.castView(view, R.id.ll_after_search_container, "field 'llAfterSearchContainer'");
    view = finder.findRequiredView(source, R.id.tv_colleague_recommend, "field 'tvColleagueRecommend'");
    target.tvColleagueRecommend = finder.castView(view, R.id.tv_colleague_recommend, "field 'tvColleagueRecommend'");
    view = finder.findRequiredView(source, R.id.ll_invite_container, "field 'llInviteContainer'");
    target.llInviteContainer = finder.castView(view, R.id.ll_invite_container, "field 'llInviteContainer'");
  }

  /**
   * Nulls exactly the fields that bind filled, so the two lists must be kept in step whenever a
   * binding is added or removed.
   */
  @Override public void unbind(T target) {
    target.search = null;
    target.tvImproveProfile = null;
    target.llImproveProfileContainer = null;
    target.tvInvite = null;
    target.listView = null;
    target.llAfterSearchContainer = null;
    target.tvColleagueRecommend = null;
    target.llInviteContainer = null;
  }
}
