package com.torsavan.youping.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class MineFragment$$ViewBinder<T extends com.torsavan.youping.fragment.MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = finder.castView(view, R.id.name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvCompanyTitle'");
    target.tvCompanyTitle = finder.castView(view, R.id.tv_title, "field 'tvCompanyTitle'");
    view = finder.findRequiredView(source, R.id.iv_level, "field 'ivLevel'");
    target.ivLevel = finder.castView(view, R.id.iv_level, "field 'ivLevel'");
    view = finder.findRequiredView(source, R.id.iv_authentication, "field 'ivAuthentication'");
    target.ivAuthentication = finder.castView(view, R.id.iv_authentication, "field 'ivAuthentication'");
    view = finder.findRequiredView(source, R.id.tv_estimation, "field 'tvEstimation'");
    target.tvEstimation = finder.castView(view, R.id.tv_estimation, "field 'tvEstimation'");
    view = finder.findRequiredView(source, R.id.tv_company, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_company, "field 'tvCompany'");
    view = finder.findRequiredView(source, R.id.my_reputation_level, "field 'myReputationLevel'");
    target.myReputationLevel = finder.castView(view, R.id.my_reputation_level, "field 'myReputationLevel'");
    view = finder.findRequiredView(source, R.id.my_signup_activity, "field 'mySignupActivity'");
    target.mySignupActivity = finder.castView(view, R.id.my_signup_activity, "field 'mySignupActivity'");
    view = finder.findRequiredView(source, R.id.tv_no_authentication, "field 'tvNoAuthentication'");
    target.tvNoAuthentication = finder.castView(view, R.id.tv_no_authentication, "field 'tvNoAuthentication'");
    view = finder.findRequiredView(source, R.id.tv_tucao, "field 'tvTucao'");
    target.tvTucao = finder.castView(view, R.id.tv_tucao, "field 'tvTucao'");
  }

  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.tvCompanyTitle = null;
    target.ivLevel = null;
    target.ivAuthentication = null;
    target.tvEstimation = null;
    target.tvCompany = null;
    target.myReputationLevel = null;
    target.mySignupActivity = null;
    target.tvNoAuthentication = null;
    target.tvTucao = null;
  }
}
