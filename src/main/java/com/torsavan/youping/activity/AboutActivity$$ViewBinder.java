package com.torsavan.youping.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

/**
 * findRequiredView fails when an id is absent from the layout, so after bind every field here is
 * non-null.
 */
public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_version, "field 'tvVersion'");
        target.tvVersion = finder.castView(view, R.id.tv_version, "field 'tvVersion'");
        view = finder.findRequiredView(source, R.id.tv_appraise, "field 'tvAppraise'");
        target.tvAppraise = finder.castView(view, R.id.tv_appraise, "field 'tvAppraise'");
        view = finder.findRequiredView(source, R.id.tv_wechat_no, "field 'tvWechatNo'");
        target.tvWechatNo = finder.castView(view, R.id.tv_wechat_no, "field 'tvWechatNo'");
        view = finder.findRequiredView(source, R.id.tv_goverment_website, "field 'tvGovermentWebsite'");
        target.tvGovermentWebsite = finder.castView(view, R.id.tv_goverment_website, "field 'tvGovermentWebsite'");
        view = finder.findRequiredView(source, R.id.tv_service_protocal, "field 'tvServiceProtocal'");
        target.tvServiceProtocal = finder.castView(view, R.id.tv_service_protocal, "field 'tvServiceProtocal'");
    }

    /**
     * Every field set in bind is cleared here, so the views may only be used between bind and
     * unbind.
     */
    @Override public void unbind(T target) {
        target.tvVersion = null;
        target.tvAppraise = null;
        target.tvWechatNo = null;
        target.tvGovermentWebsite = null;
        target.tvServiceProtocal = null;
    }
}
