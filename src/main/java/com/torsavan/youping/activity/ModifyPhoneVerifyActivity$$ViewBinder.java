/*
 * Connects the five views of the phone-verification screen to the matching fields of a
 * ModifyPhoneVerifyActivity and clears them again. bind must run before the activity touches those
 * fields, and after unbind it must not use them.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class ModifyPhoneVerifyActivity$$ViewBinder<T extends ModifyPhoneVerifyActivity>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each pair of lines finds the view by id in source and casts it to the field's declared type.
   * findRequiredView fails when an id is absent, and its message names the quoted field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_remind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tv_remind, "field 'tvRemind'");
    view = finder.findRequiredView(source, R.id.verifyCodeEditText, "field 'verifyCodeEditText'");
    target.verifyCodeEditText = finder.castView(view, R.id.verifyCodeEditText, "field 'verifyCodeEditText'");
    view = finder.findRequiredView(source, R.id.send_verify_code, "field 'sendVerifyCode'");
    target.sendVerifyCode = finder.castView(view, R.id.send_verify_code, "field 'sendVerifyCode'");
    view = finder.findRequiredView(source, R.id.verifyCodeContainer, "field 'verifyCodeContainer'");
    target.verifyCodeContainer = finder.castView(view, R.id.verifyCodeContainer, "field 'verifyCodeContainer'");
    view = finder.findRequiredView(source, R.id.tv_next, "field 'tvNext'");
    target.tvNext = finder.castView(view, R.id.tv_next, "field 'tvNext'");
  }

  /**
   * Nulling every field drops this activity's references to the layout's views.
   */
  @Override public void unbind(T target) {
    target.tvRemind = null;
    target.verifyCodeEditText = null;
    target.sendVerifyCode = null;
    target.verifyCodeContainer = null;
    target.tvNext = null;
  }
}
