/*
 * Wires the edit screen's widgets for a study-experience record. bind first lets the base binder
 * fill the inherited fields, then looks up each of ten views by id and casts it into the matching
 * field of the target. unbind clears the same ten fields after the base has cleared its own. The
 * two methods must stay paired, so a field added to one needs the same id and name in the other.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class CampusEditActivity$$ViewBinder<T extends CampusEditActivity> extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        super.bind(finder, target, source);

        View view;
        // findRequiredView fails with the quoted field description if the layout lacks this id, so
        // every id used here must exist in the edit screen's layout; note that the field etZhuanye
        // is bound to R.id.et_title.
        view = finder.findRequiredView(source, R.id.search_school, "field 'searchSchool'");
        target.searchSchool = finder.castView(view, R.id.search_school, "field 'searchSchool'");
        view = finder.findRequiredView(source, R.id.et_title, "field 'etZhuanye'");
        target.etZhuanye = finder.castView(view, R.id.et_title, "field 'etZhuanye'");
        view = finder.findRequiredView(source, R.id.ll_title_container, "field 'zhuanyeContainer'");
        target.zhuanyeContainer = finder.castView(view, R.id.ll_title_container, "field 'zhuanyeContainer'");
        view = finder.findRequiredView(source, R.id.tv_xueli, "field 'tvXueli'");
        target.tvXueli = finder.castView(view, R.id.tv_xueli, "field 'tvXueli'");
        view = finder.findRequiredView(source, R.id.xueli_container, "field 'xueliContainer'");
        target.xueliContainer = finder.castView(view, R.id.xueli_container, "field 'xueliContainer'");
        view = finder.findRequiredView(source, R.id.start_time_container, "field 'startTimeContainer'");
        target.startTimeContainer = finder.castView(view, R.id.start_time_container, "field 'startTimeContainer'");
        view = finder.findRequiredView(source, R.id.end_time_container, "field 'endTimeContainer'");
        target.endTimeContainer = finder.castView(view, R.id.end_time_container, "field 'endTimeContainer'");
        view = finder.findRequiredView(source, R.id.tvDelete, "field 'tvDelete'");
        target.tvDelete = finder.castView(view, R.id.tvDelete, "field 'tvDelete'");
        view = finder.findRequiredView(source, R.id.tvSave, "field 'tvSave'");
        target.tvSave = finder.castView(view, R.id.tvSave, "field 'tvSave'");
        view = finder.findRequiredView(source, R.id.tv_school, "field 'tvSchool'");
        target.tvSchool = finder.castView(view, R.id.tv_school, "field 'tvSchool'");
    }

    @Override
    public void unbind(T target) {
        super.unbind(target);

        // Nulling each field drops the activity's references to its views once it is unbound, so
        // stale views are not reached through the target.
        target.searchSchool = null;
        target.etZhuanye = null;
        target.zhuanyeContainer = null;
        target.tvXueli = null;
        target.xueliContainer = null;
        target.startTimeContainer = null;
        target.endTimeContainer = null;
        target.tvDelete = null;
        target.tvSave = null;
        target.tvSchool = null;
    }
}
