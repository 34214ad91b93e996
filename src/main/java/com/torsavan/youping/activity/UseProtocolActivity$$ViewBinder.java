/*
 * Binds UseProtocolActivity's webView field to the view with id webView, which must exist in the
 * layout, and nulls the field on unbind.
 */
package com.torsavan.youping.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class UseProtocolActivity$$ViewBinder<T extends UseProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
