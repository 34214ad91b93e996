/*
 * Binds the password and phone fields of ForgetPwdActivity by id and clears both on unbind. There
 * is no parent binder, so only these two fields are handled; the phone view is cast to the
 * TextView type of its field.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class ForgetPwdActivity$$ViewBinder<T extends com.torsavan.youping.activity.ForgetPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.userPasswordEditText, "field 'mPasswordEditText'");
    target.mPasswordEditText = finder.castView(view, R.id.userPasswordEditText, "field 'mPasswordEditText'");
    view = finder.findRequiredView(source, R.id.userPhoneEditText, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.userPhoneEditText, "field 'mPhoneEditText'");
  }

  @Override public void unbind(T target) {
    target.mPasswordEditText = null;
    target.mPhoneEditText = null;
  }
}
