/*
 * Binds the six profile views of a ProfileActivity on top of the views its base class binds, and
 * clears them again on unbind.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class ProfileActivity$$ViewBinder<T extends ProfileActivity>
    extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first so the inherited campus and company views are set before the
    // profile fields; unbind mirrors this by calling super before nulling its own fields.
    super.bind(finder, target, source);

    View view;
    // Each field is found by id and cast to its declared type; a missing id makes findRequiredView
    // fail with the quoted field name.
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_real_name, "field 'tvRealName'");
    target.tvRealName = finder.castView(view, R.id.tv_real_name, "field 'tvRealName'");
    view = finder.findRequiredView(source, R.id.tv_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.tv_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.tv_industry, "field 'tvIndustry'");
    target.tvIndustry = finder.castView(view, R.id.tv_industry, "field 'tvIndustry'");
    view = finder.findRequiredView(source, R.id.tv_mobile, "field 'tvMobile'");
    target.tvMobile = finder.castView(view, R.id.tv_mobile, "field 'tvMobile'");
    view = finder.findRequiredView(source, R.id.tv_email, "field 'tvEmail'");
    target.tvEmail = finder.castView(view, R.id.tv_email, "field 'tvEmail'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.avatar = null;
    target.tvRealName = null;
    target.tvGender = null;
    target.tvIndustry = null;
    target.tvMobile = null;
    target.tvEmail = null;
  }
}
