package com.torsavan.youping.activity;

import android.pattern.dialog.ShowPictureActivity;
import android.view.View;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAuthenticateUploadActivity;

/**
 * Upload screen for the work flow, with its own proof labels and sample pictures.
 */
public class AuthenticateCompanyUploadActivity extends BaseAuthenticateUploadActivity {

    @Override
    protected void initViews() {
        super.initViews();
        tvRemind.setText(getString(R.string.authentication_upload_remind, "工作"));
        // These replace the base class labels for the two accepted kinds of proof.
        tvMethodOne.setText("1.名片，");
        tvMethodTwo.setText("2.工牌，");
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
                ShowPictureActivity.startActivity(this, R.drawable.mingpian);
                break;
            case R.id.tv_method_two_demo:
                ShowPictureActivity.startActivity(this, R.drawable.gongpai);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
