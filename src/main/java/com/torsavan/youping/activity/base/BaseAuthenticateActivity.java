/*
 * Screen for submitting an image as proof of identity. It loads the profile to show the real name,
 * and takes the chosen image path from an upload activity's result. onSubmit wraps the image in
 * request parameters for subclasses to send. mPath links these steps: it decides whether submit
 * can build params and whether leaving asks for confirmation first. mImageGetter lets Html text
 * embed drawables by numeric resource id.
 */
package com.torsavan.youping.activity.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.pattern.util.BitmapUtil;
import android.pattern.util.LogUtil;
import android.pattern.util.PixelUtil;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.HttpConfig;

import java.io.File;
import java.io.FileNotFoundException;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.model.Profile;

/**
 * 认证材料提交相关页面
 */
public class BaseAuthenticateActivity extends BaseCampusAndCompanyActivity implements IProfileCallback {

    //region Bind Widgets
    @Bind(R.id.tv_remind)
    public TextView tvRemind;
    @Bind(R.id.tv_name)
    public TextView tvName;
    @Bind(R.id.tv_campus_or_company)
    public TextView tvCampusOrCompany;
    @Bind(R.id.tv_xueli_or_title)
    public TextView tvXueliOrTitle;
    @Bind(R.id.iv_material)
    public ImageView ivMaterial;
    @Bind(R.id.tv_upload)
    public TextView tvUpload;
    @Bind(R.id.tv_submit)
    public TextView tvSubmit;
    @Bind(R.id.tv_notes)
    public TextView tvNotes;
    //endregion

    private ProfileController mProfileController = new ProfileController(this, this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_base_authenticate);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The result arrives asynchronously in onGetProfile.
        mProfileController.getProfile(false);
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }


    @Override
    public void onGetProfile(boolean result, Profile profile, String message) {
        if (result) {
            // Only the real name is used from the profile.
            tvName.setText(profile.realname);
        } else {
            // On failure, message is shown to the user as it is.
            showCustomToast(message);
        }
    }

    @Override
    public void onSetProfile(boolean result, Profile profile, RequestParams requestParams, String message) {

    }

    //region 提交按钮上传图片 --------------------------------------------------------------------------------------------------------------
    protected String mPath;

    // 未选择材料或文件不存在时返回null
    protected RequestParams onSubmit() {
        // Returns null in two cases: no image was picked (a toast is shown), or the file at mPath
        // no longer exists; callers must check for null before sending.
        RequestParams params = null;
        if (TextUtils.isEmpty(mPath)) {
            showCustomToast("请上传认证材料");
        } else {
            params = HttpConfig.getSystemParams();
            try {
                // put throws FileNotFoundException when the file is missing; the params built so
                // far are then dropped.
                params.put("filecert", new File(mPath));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                params = null;
            }
        }
        return params;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored completely and not passed to super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 获取认证材料图片路径
                case ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_UPLOAD:
                    // Reads the "result" extra that
                    // BaseAuthenticateUploadActivity.returnPicturePath sets.
                    mPath = data.getStringExtra("result");
                    LogUtil.d("mPath:" + mPath);
                    // The thumbnail is scaled to fit a box 140 dp wide and 200 dp high.
                    ivMaterial.setImageBitmap(BitmapUtil.loadBitmapToFitRect(mPath, PixelUtil.dp2px(140.0F), PixelUtil.dp2px(200.0F)));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
    //endregion

    @Override
    public void onBackPressed() {
        // Back and the left bar button share one exit path, so both go through the same check.
        showQuitRemind();
    }

    @Override
    public void onLeftClicked(View v) {
        showQuitRemind();
    }

    @Override
    protected void showQuitRemind() {
        // Asks for confirmation only if an image was picked; with nothing picked, the screen
        // closes at once.
        if (!TextUtils.isEmpty(mPath)) {
            super.showQuitRemind();
        } else {
            finish();
        }
    }

    protected final Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The img source must be a decimal resource id; anything else makes parseInt throw
            // NumberFormatException.
            int id = Integer.parseInt(source);
            Drawable d = getResources().getDrawable(id);
            // Html draws a drawable inside its bounds, so without this the image would have no
            // size; it is set to the drawable's natural size.
            d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            return d;
        }
    };
}
