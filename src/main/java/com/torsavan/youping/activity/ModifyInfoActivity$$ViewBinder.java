/*
 * Binds ModifyInfoActivity's save button, name field and hint text to their views by id in bind,
 * each view being required and cast to the field's type, and sets all three fields back to null in
 * unbind.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class ModifyInfoActivity$$ViewBinder<T extends com.torsavan.youping.activity.ModifyInfoActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.save, "field 'save'");
    target.save = finder.castView(view, R.id.save, "field 'save'");
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.tvHint, "field 'tvHint'");
    target.tvHint = finder.castView(view, R.id.tvHint, "field 'tvHint'");
  }

  @Override public void unbind(T target) {
    target.save = null;
    target.etName = null;
    target.tvHint = null;
  }
}
