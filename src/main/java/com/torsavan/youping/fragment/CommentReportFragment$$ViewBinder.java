/*
 * Binds the report fragment's empty-state text, comment list and report container by id, casting
 * each to its field type. unbind nulls the three fields again. CommentReportFragment.onDestroyView
 * calls ButterKnife.unbind, which reaches this unbind, so the views are not kept after the
 * fragment's view is destroyed.
 */
package com.torsavan.youping.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class CommentReportFragment$$ViewBinder<T extends CommentReportFragment>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is absent, so a mismatched layout fails here at bind
        // time.
        view = finder.findRequiredView(source, R.id.tv_no_content, "field 'tvNoContent'");
        target.tvNoContent = finder.castView(view, R.id.tv_no_content, "field 'tvNoContent'");
        view = finder.findRequiredView(source, R.id.lv_comment_list, "field 'lvCommentList'");
        target.lvCommentList = finder.castView(view, R.id.lv_comment_list, "field 'lvCommentList'");
        view = finder.findRequiredView(source, R.id.appraise_report, "field 'appraiseReport'");
        target.appraiseReport = finder.castView(view, R.id.appraise_report, "field 'appraiseReport'");
    }

    @Override
    public void unbind(T target) {
        target.tvNoContent = null;
        target.lvCommentList = null;
        target.appraiseReport = null;
    }
}
