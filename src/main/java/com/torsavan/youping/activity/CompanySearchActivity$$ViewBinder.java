/*
 * Binds the search box, the create-company button and the result list of CompanySearchActivity by
 * id, after the parent binder has bound the inherited views. unbind reverses this: the parent's
 * fields first, then these three are set to null. A view missing from the layout makes bind fail
 * with the quoted field description.
 */
package com.torsavan.youping.activity;

import android.pattern.widget.ListViewForScrollView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class CompanySearchActivity$$ViewBinder<T extends CompanySearchActivity> extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.search, "field 'search'");
    target.search = finder.castView(view, R.id.search, "field 'search'");
    view = finder.findRequiredView(source, R.id.tv_create_school, "field 'tvCreateSchool'");
    target.tvCreateSchool = finder.castView(view, R.id.tv_create_school, "field 'tvCreateSchool'");
    view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
    target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.search = null;
    target.tvCreateSchool = null;
    target.listView = null;
  }
}
