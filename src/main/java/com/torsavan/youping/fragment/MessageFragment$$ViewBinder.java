package com.torsavan.youping.fragment;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

public class MessageFragment$$ViewBinder<T extends com.torsavan.youping.fragment.MessageFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_no_message, "field 'tvNoMessage'");
    target.tvNoMessage = finder.castView(view, R.id.tv_no_message, "field 'tvNoMessage'");
    view = finder.findRequiredView(source, R.id.lv_message, "field 'lvMessage'");
    target.lvMessage = finder.castView(view, R.id.lv_message, "field 'lvMessage'");
    view = finder.findRequiredView(source, R.id.rotate_header_web_view_frame, "field 'rotateHeaderWebViewFrame'");
    target.rotateHeaderWebViewFrame = finder.castView(view, R.id.rotate_header_web_view_frame, "field 'rotateHeaderWebViewFrame'");
  }

  @Override
  public void unbind(T target) {
    target.tvNoMessage = null;
    target.lvMessage = null;
    target.rotateHeaderWebViewFrame = null;
  }
}
