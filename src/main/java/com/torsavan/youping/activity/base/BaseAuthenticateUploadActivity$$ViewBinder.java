/*
 * Butter Knife view binder for BaseAuthenticateUploadActivity. bind first lets the parent binder
 * fill in the inherited views, then finds each of this screen's seven views by id and casts it
 * into the matching public field. unbind reverses this: the parent clears its fields first, then
 * this binder sets its own to null.
 */
package com.torsavan.youping.activity.base;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class BaseAuthenticateUploadActivity$$ViewBinder<T extends BaseAuthenticateUploadActivity> extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Inherited views are bound first, so the parent's fields are already set when these are
    // filled.
    super.bind(finder, target, source);

    View view;
    // The quoted field name appears only in the error that findRequiredView raises when the layout
    // has no view with this id.
    view = finder.findRequiredView(source, R.id.tv_remind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tv_remind, "field 'tvRemind'");
    view = finder.findRequiredView(source, R.id.tv_method_one, "field 'tvMethodOne'");
    target.tvMethodOne = finder.castView(view, R.id.tv_method_one, "field 'tvMethodOne'");
    view = finder.findRequiredView(source, R.id.tv_method_one_demo, "field 'tvMethodOneDemo'");
    target.tvMethodOneDemo = finder.castView(view, R.id.tv_method_one_demo, "field 'tvMethodOneDemo'");
    view = finder.findRequiredView(source, R.id.tv_method_two, "field 'tvMethodTwo'");
    target.tvMethodTwo = finder.castView(view, R.id.tv_method_two, "field 'tvMethodTwo'");
    view = finder.findRequiredView(source, R.id.tv_method_two_demo, "field 'tvMethodTwoDemo'");
    target.tvMethodTwoDemo = finder.castView(view, R.id.tv_method_two_demo, "field 'tvMethodTwoDemo'");
    view = finder.findRequiredView(source, R.id.tv_camera, "field 'tvCamera'");
    target.tvCamera = finder.castView(view, R.id.tv_camera, "field 'tvCamera'");
    view = finder.findRequiredView(source, R.id.tv_album, "field 'tvAlbum'");
    target.tvAlbum = finder.castView(view, R.id.tv_album, "field 'tvAlbum'");
  }

  @Override public void unbind(T target) {
    // Setting the fields to null releases the views while the target object may still be
    // referenced.
    super.unbind(target);

    target.tvRemind = null;
    target.tvMethodOne = null;
    target.tvMethodOneDemo = null;
    target.tvMethodTwo = null;
    target.tvMethodTwoDemo = null;
    target.tvCamera = null;
    target.tvAlbum = null;
  }
}
