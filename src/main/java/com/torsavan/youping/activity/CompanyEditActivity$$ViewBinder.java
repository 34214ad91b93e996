/*
 * Connects CompanyEditActivity's view fields to the views in its layout and releases them again.
 * bind first lets the parent binder fill the inherited fields, then finds each view by id and
 * casts it to its field's type; a view missing from the layout makes bind fail with the quoted
 * field description. unbind clears the parent's fields first and then these eight, so the activity
 * no longer holds its views.
 */
package com.torsavan.youping.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class CompanyEditActivity$$ViewBinder<T extends CompanyEditActivity> extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.search_school, "field 'searchSchool'");
    target.searchSchool = finder.castView(view, R.id.search_school, "field 'searchSchool'");
    view = finder.findRequiredView(source, R.id.et_title, "field 'etTitle'");
    target.etTitle = finder.castView(view, R.id.et_title, "field 'etTitle'");
    view = finder.findRequiredView(source, R.id.ll_title_container, "field 'llTitleContainer'");
    target.llTitleContainer = finder.castView(view, R.id.ll_title_container, "field 'llTitleContainer'");
    view = finder.findRequiredView(source, R.id.start_time_container, "field 'startTimeContainer'");
    target.startTimeContainer = finder.castView(view, R.id.start_time_container, "field 'startTimeContainer'");
    view = finder.findRequiredView(source, R.id.end_time_container, "field 'endTimeContainer'");
    target.endTimeContainer = finder.castView(view, R.id.end_time_container, "field 'endTimeContainer'");
    view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete'");
    target.tvDelete = finder.castView(view, R.id.tvDelete, "field 'tvDelete'");
    view = finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'");
    target.tvSave = finder.castView(view, R.id.tvSave, "field 'tvSave'");
    // The tvCompany field is read from the tv_school id, so the edit layout must keep that id on
    // the view that shows the company name.
    view = finder.findRequiredView(source, R.id.tv_school, "field 'tvCompany'");
    target.tvCompany = finder.castView(view, R.id.tv_school, "field 'tvCompany'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // After unbind these fields are null, so any later callback that touches them would hit null.
    target.searchSchool = null;
    target.etTitle = null;
    target.llTitleContainer = null;
    target.startTimeContainer = null;
    target.endTimeContainer = null;
    target.tvDelete = null;
    target.tvSave = null;
    target.tvCompany = null;
  }
}
