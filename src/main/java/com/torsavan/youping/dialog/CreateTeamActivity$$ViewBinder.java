/*
 * Binds the team-name field and the confirm and cancel views of a CreateTeamActivity by id, and
 * clears them again on unbind. In ButterKnife, findRequiredView throws when an id is absent from
 * the layout, so the layout must contain all three views.
 */
package com.torsavan.youping.dialog;

import android.pattern.widget.ExtendEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class CreateTeamActivity$$ViewBinder<T extends CreateTeamActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etTeamName, "field 'etTeamName'");
    target.etTeamName = finder.castView(view, R.id.etTeamName, "field 'etTeamName'");
    view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
    target.tvConfirm = finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
  }

  /**
   * After unbind the fields are null, so any later access needs a fresh bind.
   */
  @Override public void unbind(T target) {
    target.etTeamName = null;
    target.tvConfirm = null;
    target.tvCancel = null;
  }
}
