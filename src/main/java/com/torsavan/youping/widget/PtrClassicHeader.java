package com.torsavan.youping.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.R;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Header of PtrClassicFrameLayout. Besides the library's classic header it can show a title of
 * its own while the content is pulled down, before the release line is reached. Past that line,
 * while refreshing and when done, the library's texts show as usual.
 */
public class PtrClassicHeader extends PtrClassicDefaultHeader {

    private CharSequence mTitleText;

    public PtrClassicHeader(Context context) {
        super(context);
    }

    public void setTitleText(CharSequence titleText) {
        mTitleText = titleText;
        // The library's text column is narrow; let it grow to the title's width.
        View textColumn = findViewById(R.id.ptr_classic_header_rotate_view_header_text);
        ViewGroup.LayoutParams params = textColumn.getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        textColumn.setLayoutParams(params);
        showTitleText();
    }

    private void showTitleText() {
        TextView title = (TextView) findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        if (mTitleText != null && !TextUtils.equals(title.getText(), mTitleText)) {
            title.setText(mTitleText);
        }
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        super.onUIRefreshPrepare(frame);
        showTitleText();
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        super.onUIPositionChange(frame, isUnderTouch, status, indicator);
        if (status == PtrFrameLayout.PTR_STATUS_PREPARE && !indicator.isOverOffsetToRefresh()) {
            showTitleText();
        }
    }
}
