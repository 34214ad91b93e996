/*
 * Binds the one Switch of a SettingsMessageRemindActivity by id and nulls the field on unbind.
 * Binding fails if the layout lacks that id.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class SettingsMessageRemindActivity$$ViewBinder<T extends SettingsMessageRemindActivity>
    implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.s_receive_msg, "field 'sReceiveMsg'");
    target.sReceiveMsg = finder.castView(view, R.id.s_receive_msg, "field 'sReceiveMsg'");
  }

  @Override public void unbind(T target) {
    target.sReceiveMsg = null;
  }
}
