/*
 * Butter Knife view binder for BaseAuthenticateActivity: bind first lets the parent binder fill in
 * the inherited views, then looks up each of this screen's eight views by id and stores it in the
 * activity's public field. unbind clears the same fields after the parent has cleared its own.
 */
package com.torsavan.youping.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class BaseAuthenticateActivity$$ViewBinder<T extends BaseAuthenticateActivity> extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent views are bound first, so the parent's fields are set before this screen's fields.
    super.bind(finder, target, source);

    View view;
    // The quoted field name is used only in the error text that findRequiredView raises when the
    // id is missing from the layout.
    view = finder.findRequiredView(source, R.id.tv_remind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tv_remind, "field 'tvRemind'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_campus_or_company, "field 'tvCampusOrCompany'");
    target.tvCampusOrCompany = finder.castView(view, R.id.tv_campus_or_company, "field 'tvCampusOrCompany'");
    view = finder.findRequiredView(source, R.id.tv_xueli_or_title, "field 'tvXueliOrTitle'");
    target.tvXueliOrTitle = finder.castView(view, R.id.tv_xueli_or_title, "field 'tvXueliOrTitle'");
    view = finder.findRequiredView(source, R.id.iv_material, "field 'ivMaterial'");
    target.ivMaterial = finder.castView(view, R.id.iv_material, "field 'ivMaterial'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload'");
    target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
    view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
    target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
    view = finder.findRequiredView(source, R.id.tv_notes, "field 'tvNotes'");
    target.tvNotes = finder.castView(view, R.id.tv_notes, "field 'tvNotes'");
  }

  @Override public void unbind(T target) {
    // Clearing the fields lets the views be freed while the target is still alive.
    super.unbind(target);

    target.tvRemind = null;
    target.tvName = null;
    target.tvCampusOrCompany = null;
    target.tvXueliOrTitle = null;
    target.ivMaterial = null;
    target.tvUpload = null;
    target.tvSubmit = null;
    target.tvNotes = null;
  }
}
