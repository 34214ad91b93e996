package com.torsavan.youping.activity;

import android.pattern.dialog.ConfirmActivity;
import android.text.Html;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseAuthenticateActivity;
import com.torsavan.youping.model.UserCampus;
import com.torsavan.youping.util.ActivityUtils;

/**
 * Verifies one study entry passed in as JSON. The user uploads proof on a second screen, then
 * submits.
 */
public class AuthenticateCampusActivity extends BaseAuthenticateActivity {
    private UserCampus mUserCampus;

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("学习经历认证");
        tvRemind.setText(Html.fromHtml("学习经历认证后将点亮 <img src=\"2130837749\"/> 图标，可提升您的友评信誉等级。",
                mImageGetter, null));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The "campus" extra must hold UserCampus JSON. If it is missing, Gson returns null and
        // the next line throws.
        mUserCampus = new Gson().fromJson(getIntent().getStringExtra("campus"), UserCampus.class);
        tvCampusOrCompany.setText(mUserCampus.campus.name + " " + mUserCampus.department);
        String[] xueliArray = getResources().getStringArray(R.array.xueli_list);
        // degree is used directly as an index into xueli_list, so it must be within that array's
        // bounds.
        tvXueliOrTitle.setText(xueliArray[mUserCampus.degree]);
        tvNotes.setText(getString(R.string.authentication_notes, "该学历认证", 5));
        ivMaterial.setImageResource(R.drawable.xuelirenzheng);
    }

    @Override
    protected RequestParams onSubmit() {
        RequestParams params = super.onSubmit();
        // A null from the base class stops the submit, and no upload is started.
        if (params == null) {
            return null;
        }
        mCampusController.uploadUserCampus(mUserCampus.id, params);
        return params;
    }

    @Override
    public void onUploadUserCampus(boolean success, UserCampus campus, String message) {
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
                // 115 is the same request code that the identity flow uses for its upload screen.
                startActivityForResult(AuthenticateCampusUploadActivity.class, ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_UPLOAD);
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
