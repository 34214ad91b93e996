/*
 * Binds the detail activity's four annotated views and clears them again. bind looks up each view
 * by its id in the given source, casts it to the field's declared type and stores it straight into
 * the activity's fields. Those fields are package-private, so this class has to stay in the same
 * package. unbind drops the references afterwards.
 */
package com.torsavan.youping.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.widget.CusTabView;

public class TeamCommentDetailActivity$$ViewBinder<T extends TeamCommentDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with a message naming the field if the id is absent, so the
        // layout must contain all four ids before any field is used.
        View view;
        view = finder.findRequiredView(source, R.id.tv_comment_manage, "field 'tvCommentManage'");
        target.tvCommentManage = finder.castView(view, R.id.tv_comment_manage, "field 'tvCommentManage'");
        view = finder.findRequiredView(source, R.id.tabView, "field 'tabView'");
        target.tabView = finder.castView(view, R.id.tabView, "field 'tabView'");
        view = finder.findRequiredView(source, R.id.tab_container, "field 'tabContainer'");
        target.tabContainer = finder.castView(view, R.id.tab_container, "field 'tabContainer'");
        view = finder.findRequiredView(source, R.id.lv_member_list, "field 'lvMemberList'");
        target.lvMemberList = finder.castView(view, R.id.lv_member_list, "field 'lvMemberList'");
    }

    @Override
    public void unbind(T target) {
        // Nulling the fields stops the activity from holding on to views once unbinding has been
        // requested.
        target.tvCommentManage = null;
        target.tabView = null;
        target.tabContainer = null;
        target.lvMemberList = null;
    }
}
