package com.torsavan.youping.activity;

import android.pattern.dialog.ShowPictureActivity;
import android.view.View;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAuthenticateUploadActivity;

/**
 * Upload screen for the study flow. Only the remind wording and the two sample pictures differ
 * from the base.
 */
public class AuthenticateCampusUploadActivity extends BaseAuthenticateUploadActivity {

    @Override
    protected void initViews() {
        super.initViews();
        tvRemind.setText(getString(R.string.authentication_upload_remind, "学习"));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each demo link shows a sample of that kind of accepted proof.
            case R.id.tv_method_one_demo:
                ShowPictureActivity.startActivity(this, R.drawable.xueweizheng);
                break;
            case R.id.tv_method_two_demo:
                ShowPictureActivity.startActivity(this, R.drawable.biyezheng);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
