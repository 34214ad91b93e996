package com.torsavan.youping.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

/**
 * Binds all seven fields. etName is declared as a TextView, so any TextView in the layout
 * satisfies its cast, an EditText included.
 */
public class AuthenticateIdentityActivity$$ViewBinder<T extends AuthenticateIdentityActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_remind, "field 'tvRemind'");
        target.tvRemind = finder.castView(view, R.id.tv_remind, "field 'tvRemind'");
        view = finder.findRequiredView(source, R.id.iv_material, "field 'ivMaterial'");
        target.ivMaterial = finder.castView(view, R.id.iv_material, "field 'ivMaterial'");
        view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload'");
        target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
        view = finder.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit'");
        target.tvSubmit = finder.castView(view, R.id.tv_submit, "field 'tvSubmit'");
        view = finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etName = finder.castView(view, R.id.et_name, "field 'etName'");
        view = finder.findRequiredView(source, R.id.et_identify, "field 'etIdentify'");
        target.etIdentify = finder.castView(view, R.id.et_identify, "field 'etIdentify'");
        view = finder.findRequiredView(source, R.id.tv_notes, "field 'tvNotes'");
        target.tvNotes = finder.castView(view, R.id.tv_notes, "field 'tvNotes'");
    }

    /**
     * All seven fields are null after unbind. Code such as showQuitRemind, which reads etIdentify,
     * must not run after this.
     */
    @Override public void unbind(T target) {
        target.tvRemind = null;
        target.ivMaterial = null;
        target.tvUpload = null;
        target.tvSubmit = null;
        target.etName = null;
        target.etIdentify = null;
        target.tvNotes = null;
    }
}
