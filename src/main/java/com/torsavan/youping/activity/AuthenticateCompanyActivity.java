package com.torsavan.youping.activity;

import android.pattern.dialog.ConfirmActivity;
import android.text.Html;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAuthenticateActivity;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.util.ActivityUtils;

/**
 * Verifies one work entry passed in as JSON. The user uploads proof on a second screen, then
 * submits.
 */
public class AuthenticateCompanyActivity extends BaseAuthenticateActivity {
    private UserCompany mUserCompany;

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("工作经历认证");
        tvRemind.setText(Html.fromHtml("工作经历认证后将点亮 <img src=\"2130837749\"/> 图标，可提升您的友评信誉等级。",
                mImageGetter, null));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The "company" extra must hold UserCompany JSON. If it is missing, Gson returns null and
        // the next line throws.
        mUserCompany = new Gson().fromJson(getIntent().getStringExtra("company"), UserCompany.class);
        tvCampusOrCompany.setText(mUserCompany.company.name);
        tvXueliOrTitle.setText(mUserCompany.title);
        tvNotes.setText(getString(R.string.authentication_notes, "该工作经历认证", 5));
        ivMaterial.setImageResource(R.drawable.workrenzheng);
    }

    @Override
    protected RequestParams onSubmit() {
        RequestParams params = super.onSubmit();
        // A null from the base class stops the submit, and no upload is started.
        if (params == null) {
            return null;
        }
        mCompanyController.uploadUserCompany(mUserCompany.id, params);
        return params;
    }

    @Override
    public void onUploadUserCompany(boolean success, UserCompany company, String message) {
        if (success) {
            // On success, show the review notice, report RESULT_OK to the caller and close.
            ConfirmActivity.startActivity(this, "提交成功，我们将在1-3个工作日内完成审核，请耐心等待！", "", null);
            setResult(RESULT_OK);
            finish();
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                // Same request code 115 as the study and identity upload screens.
                startActivityForResult(AuthenticateCompanyUploadActivity.class, ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_UPLOAD);
                break;
            case R.id.tv_submit:
                onSubmit();
                break;
            default:
                super.onClick(v);
                break;
        }
    }
}
