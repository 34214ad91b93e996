/*
 * Binds TuCaoActivity's text input, remaining-count label and submit view by id, and releases them
 * on unbind.
 */
package com.torsavan.youping.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class TuCaoActivity$$ViewBinder<T extends TuCaoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is missing from source, and castView checks the view
   * against the field type, so a layout without these ids fails here rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = finder.castView(view, R.id.etContent, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.left_words_count, "field 'leftWordsCount'");
    target.leftWordsCount = finder.castView(view, R.id.left_words_count, "field 'leftWordsCount'");
    view = finder.findRequiredView(source, R.id.submit, "field 'submit'");
    target.submit = finder.castView(view, R.id.submit, "field 'submit'");
  }

  /**
   * Nulls the three fields so the activity drops its view references.
   */
  @Override public void unbind(T target) {
    target.etContent = null;
    target.leftWordsCount = null;
    target.submit = null;
  }
}
