/*
 * Binds the school search screen's query box, create-school link and result list into the target
 * after the base binder runs, and unbind nulls the same three fields after the base clears its
 * own; findRequiredView fails with the quoted description if an id is absent from the layout.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class CampusSearchActivity$$ViewBinder<T extends CampusSearchActivity> extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        view = finder.findRequiredView(source, R.id.search, "field 'search'");
        target.search = finder.castView(view, R.id.search, "field 'search'");
        view = finder.findRequiredView(source, R.id.tv_create_school, "field 'tvCreateSchool'");
        target.tvCreateSchool = finder.castView(view, R.id.tv_create_school, "field 'tvCreateSchool'");
        view = finder.findRequiredView(source, R.id.list_view, "field 'listView'");
        target.listView = finder.castView(view, R.id.list_view, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        target.search = null;
        target.tvCreateSchool = null;
        target.listView = null;
    }
}
