/*
 * ButterKnife binder for AuthenticateIdentityUploadActivity. bind lets the base binder fill the
 * inherited fields first, then finds the tv_remind view and casts it into tvRemind. unbind
 * releases the base fields and then clears tvRemind.
 */
package com.torsavan.youping.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity$$ViewBinder;

public class AuthenticateIdentityUploadActivity$$ViewBinder<T extends AuthenticateIdentityUploadActivity>
        extends BaseCampusAndCompanyActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.tv_remind, "field 'tvRemind'");
    target.tvRemind = finder.castView(view, R.id.tv_remind, "field 'tvRemind'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.tvRemind = null;
  }
}
