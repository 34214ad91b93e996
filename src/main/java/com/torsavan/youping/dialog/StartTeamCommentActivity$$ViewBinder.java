/*
 * Wires the three views of the team quick-comment dialog into its fields: bind looks up each id in
 * the source and casts it to the field's type, and unbind sets the same three fields back to null.
 */
package com.torsavan.youping.dialog;

import android.pattern.widget.ExtendEditText;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class StartTeamCommentActivity$$ViewBinder<T extends StartTeamCommentActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error raised when the id is not in the
        // layout.
        view = finder.findRequiredView(source, R.id.etTeamName, "field 'etTeamName'");
        target.etTeamName = finder.castView(view, R.id.etTeamName, "field 'etTeamName'");
        view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
        target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
        view = finder.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm'");
        target.tvConfirm = finder.castView(view, R.id.tv_confirm, "field 'tvConfirm'");
    }

    @Override
    public void unbind(T target) {
        target.etTeamName = null;
        target.tvCancel = null;
        target.tvConfirm = null;
    }
}
