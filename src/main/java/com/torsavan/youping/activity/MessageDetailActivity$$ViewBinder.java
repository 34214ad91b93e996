/*
 * Connects MessageDetailActivity's lvMessage field to the R.id.lv_message list view when bind
 * runs, and sets it back to null in unbind so the activity no longer holds the view.
 */
package com.torsavan.youping.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class MessageDetailActivity$$ViewBinder<T extends com.torsavan.youping.activity.MessageDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lv_message, "field 'lvMessage'");
  }

  @Override public void unbind(T target) {
    target.lvMessage = null;
  }
}
