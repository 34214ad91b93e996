/*
 * ButterKnife binder that copies twelve views from the layout into AuthenticationActivity's fields
 * and later clears them. bind first lets the base binder fill the inherited fields, then looks up
 * each view by id and casts it to the type of its field. unbind releases the base fields and then
 * nulls the same twelve fields, so the activity holds no references to the layout's views
 * afterwards.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class AuthenticationActivity$$ViewBinder<T extends AuthenticationActivity>
        extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from the layout, and names the quoted field
    // description in its error. castView then checks the view against the field's type, so any
    // change to the layout ids or field types has to be matched here.
    view = finder.findRequiredView(source, R.id.work_experience_list, "field 'workExperienceList'");
    target.workExperienceList = finder.castView(view, R.id.work_experience_list, "field 'workExperienceList'");
    view = finder.findRequiredView(source, R.id.education_experience_list, "field 'educationExperienceList'");
    target.educationExperienceList = finder.castView(view, R.id.education_experience_list, "field 'educationExperienceList'");
    view = finder.findRequiredView(source, R.id.tabView, "field 'tabView'");
    target.tabView = finder.castView(view, R.id.tabView, "field 'tabView'");
    view = finder.findRequiredView(source, R.id.tab_container, "field 'tabContainer'");
    target.tabContainer = finder.castView(view, R.id.tab_container, "field 'tabContainer'");
    view = finder.findRequiredView(source, R.id.authenticate_now, "field 'authenticateNow'");
    target.authenticateNow = finder.castView(view, R.id.authenticate_now, "field 'authenticateNow'");
    // The two identity containers and the identity title are the views AuthenticationActivity
    // shows or hides for each tab, so they must exist in the layout even while hidden.
    view = finder.findRequiredView(source, R.id.ll_identify_authenticating_container, "field 'llIdentifyAuthenticatingContainer'");
    target.llIdentifyAuthenticatingContainer = finder.castView(view, R.id.ll_identify_authenticating_container, "field 'llIdentifyAuthenticatingContainer'");
    view = finder.findRequiredView(source, R.id.authentication_container, "field 'authenticationContainer'");
    target.authenticationContainer = finder.castView(view, R.id.authentication_container, "field 'authenticationContainer'");
    view = finder.findRequiredView(source, R.id.tv_identify_name, "field 'tvIdentifyName'");
    target.tvIdentifyName = finder.castView(view, R.id.tv_identify_name, "field 'tvIdentifyName'");
    view = finder.findRequiredView(source, R.id.tv_identify_no, "field 'tvIdentifyNo'");
    target.tvIdentifyNo = finder.castView(view, R.id.tv_identify_no, "field 'tvIdentifyNo'");
    view = finder.findRequiredView(source, R.id.iv_identify_material, "field 'ivIdentifyMaterial'");
    target.ivIdentifyMaterial = finder.castView(view, R.id.iv_identify_material, "field 'ivIdentifyMaterial'");
    view = finder.findRequiredView(source, R.id.ll_identify_authented_container, "field 'llIdentifyAuthentedContainer'");
    target.llIdentifyAuthentedContainer = finder.castView(view, R.id.ll_identify_authented_container, "field 'llIdentifyAuthentedContainer'");
    view = finder.findRequiredView(source, R.id.tv_identify_title, "field 'tvIdentifyTitle'");
    target.tvIdentifyTitle = finder.castView(view, R.id.tv_identify_title, "field 'tvIdentifyTitle'");
  }

  @Override public void unbind(T target) {
    // The fields cleared below must be the same ones bound above, or views remain referenced after
    // unbinding.
    super.unbind(target);

    target.workExperienceList = null;
    target.educationExperienceList = null;
    target.tabView = null;
    target.tabContainer = null;
    target.authenticateNow = null;
    target.llIdentifyAuthenticatingContainer = null;
    target.authenticationContainer = null;
    target.tvIdentifyName = null;
    target.tvIdentifyNo = null;
    target.ivIdentifyMaterial = null;
    target.llIdentifyAuthentedContainer = null;
    target.tvIdentifyTitle = null;
  }
}
