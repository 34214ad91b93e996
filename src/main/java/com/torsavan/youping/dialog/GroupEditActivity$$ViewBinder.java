/*
 * Binds the group list and the confirm and cancel views of a GroupEditActivity by id, and clears
 * them on unbind. In ButterKnife, findRequiredView throws when an id is missing, so the layout
 * must hold all three views.
 */
package com.torsavan.youping.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class GroupEditActivity$$ViewBinder<T extends GroupEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_list_view, "field 'rvListView'");
    target.rvListView = finder.castView(view, R.id.rv_list_view, "field 'rvListView'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
  }

  /**
   * Nulling the fields means later access needs a fresh bind.
   */
  @Override public void unbind(T target) {
    target.rvListView = null;
    target.tvConfirm = null;
    target.tvCancel = null;
  }
}
