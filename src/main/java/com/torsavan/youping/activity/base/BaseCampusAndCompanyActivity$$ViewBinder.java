package com.torsavan.youping.activity.base;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

/**
 * Binds the base class's views for all of its subclasses. Each of them is optional
 * (findOptionalView), since every subclass layout holds only some of them: the date labels sit in
 * the edit screens, the section titles in the list screens.
 */
public class BaseCampusAndCompanyActivity$$ViewBinder<T extends BaseCampusAndCompanyActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.tv_start_year, null);
    target.tvStartYear = finder.castView(view, R.id.tv_start_year, "field 'tvStartYear'");
    view = finder.findOptionalView(source, R.id.tv_end_year, null);
    target.tvEndYear = finder.castView(view, R.id.tv_end_year, "field 'tvEndYear'");
    view = finder.findOptionalView(source, R.id.tv_company_title, null);
    target.tvCompanyTitle = finder.castView(view, R.id.tv_company_title, "field 'tvCompanyTitle'");
    view = finder.findOptionalView(source, R.id.tv_campus_title, null);
    target.tvCampusTitle = finder.castView(view, R.id.tv_campus_title, "field 'tvCampusTitle'");
  }

  @Override public void unbind(T target) {
    target.tvStartYear = null;
    target.tvEndYear = null;
    target.tvCompanyTitle = null;
    target.tvCampusTitle = null;
  }
}
