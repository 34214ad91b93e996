/*
 * Attaches ModifyPhoneSubmitActivity's six view fields to their layout views and detaches them
 * again: the new phone field, send-code button, code container, code field, password field and
 * submit button.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class ModifyPhoneSubmitActivity$$ViewBinder<T extends com.torsavan.youping.activity.ModifyPhoneSubmitActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id as required, then cast to its field's type and stored on target;
   * the quoted field name identifies the field in the error raised when a view is missing.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_new_phone_number, "field 'etNewPhoneNumber'");
    target.etNewPhoneNumber = finder.castView(view, R.id.et_new_phone_number, "field 'etNewPhoneNumber'");
    view = finder.findRequiredView(source, R.id.send_verify_code, "field 'sendVerifyCode'");
    target.sendVerifyCode = finder.castView(view, R.id.send_verify_code, "field 'sendVerifyCode'");
    view = finder.findRequiredView(source, R.id.verifyCodeContainer, "field 'verifyCodeContainer'");
    target.verifyCodeContainer = finder.castView(view, R.id.verifyCodeContainer, "field 'verifyCodeContainer'");
    view = finder.findRequiredView(source, R.id.verifyCodeEditText, "field 'verifyCodeEditText'");
    target.verifyCodeEditText = finder.castView(view, R.id.verifyCodeEditText, "field 'verifyCodeEditText'");
    view = finder.findRequiredView(source, R.id.et_old_pwd, "field 'etOldPwd'");
    target.etOldPwd = finder.castView(view, R.id.et_old_pwd, "field 'etOldPwd'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
  }

  /**
   * Nulls each of the six fields so the activity stops referencing the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.etNewPhoneNumber = null;
    target.sendVerifyCode = null;
    target.verifyCodeContainer = null;
    target.verifyCodeEditText = null;
    target.etOldPwd = null;
    target.tvSubmit = null;
  }
}
