package com.torsavan.youping.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.BitmapUtil;
import android.pattern.util.LogUtil;
import android.pattern.util.PixelUtil;
import android.pattern.util.Utility;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.loopj.android.http.RequestParams;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.HttpConfig;
import com.torsavan.youping.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.model.Profile;

/**
 * Real-name verification. The user enters an ID number and uploads a proof picture, and the file
 * is sent through ProfileController.setProfile.
 */
public class AuthenticateIdentityActivity extends CommentActivity implements IProfileCallback {
    @Bind(R.id.tv_remind)
    TextView tvRemind;
    @Bind(R.id.iv_material)
    ImageView ivMaterial;
    @Bind(R.id.tv_upload)
    TextView tvUpload;
    @Bind(R.id.tv_submit)
    TextView tvSubmit;
    @Bind(R.id.et_name)
    TextView etName;
    @Bind(R.id.et_identify)
    EditText etIdentify;
    @Bind(R.id.tv_notes)
    TextView tvNotes;
    private ProfileController mProfileController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_authenticate_identity);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("身份实名认证");
        // The img src in the remind text is a drawable resource id
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // src must be a decimal resource id. Any other text throws NumberFormatException.
                int rId = Integer.parseInt(source);
                Drawable drawable = getResources().getDrawable(rId);
                // A drawable's bounds start empty, so without this the inline icon would be drawn
                // at zero size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        tvRemind.setText(Html.fromHtml("身份实名认证后将点亮 <img src=\"2130837750\"/> 图标，将获得对他人劣势评价的资格，同时提升您的友评信誉等级。", imageGetter, null));
        // This is a first guess from the cached user. onGetProfile replaces it with the profile's
        // realname.
        etName.setText(CommentApplication.getInstance().getCurrentUser().name);
        tvNotes.setText(getString(R.string.authentication_notes, "实名认证", 20));
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mProfileController = new ProfileController(this, this);
        // The result arrives in onGetProfile.
        mProfileController.getProfile(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                startActivityForResult(AuthenticateIdentityUploadActivity.class, ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_UPLOAD);
                break;
            case R.id.tv_submit:
                onSubmit();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onGetProfile(boolean success, Profile profile, String message) {
        if (success) {
            // On failure the cached name from initViews stays in place.
            etName.setText(profile.realname);
        } else {
            showCustomToast(message);
        }
    }

    /**
     * The checks run in order: ID empty, ID format, then picture chosen. Only the first failing
     * message is shown.
     */
    private void onSubmit() {
        String identifyNo = etIdentify.getText().toString();
        if (TextUtils.isEmpty(identifyNo)) {
            showCustomToast("请输入身份证号");
        } else if (!Utility.isIdentifyCard(identifyNo)) {
            showCustomToast("请输入正确身份证号");
        } else if (TextUtils.isEmpty(mPath)) {
            showCustomToast("请上传认证材料");
        } else {
            RequestParams params = HttpConfig.getSystemParams();
            params.put("realname", etName.getText().toString());
            params.put("idno", identifyNo);
            try {
                params.put("filecert", new File(mPath));
            } catch (FileNotFoundException e) {
                // The chosen picture is gone: it has to be chosen again.
                showCustomToast("请上传认证材料");
                return;
            }
            mProfileController.setProfile(params, true);
        }
    }

    @Override
    public void onSetProfile(boolean success, Profile profile, RequestParams params, String message) {
        if (success) {
            ConfirmActivity.startActivity(this, "提交成功，我们将在1-3个工作日内完成审核，请耐心等待！", "", null);
            // The shared profile in MainTabActivity is set to status 2 locally, without fetching
            // it again.
            MainTabActivity.mProfile.status = Utils.STATUS_PROCESSING;
            setResult(RESULT_OK);
            finish();
        } else {
            showCustomToast(message);
        }
    }

    /**
     * Path of the chosen proof picture. It stays null until the upload screen returns RESULT_OK
     * with request code 115.
     */
    private String mPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not OK are dropped for every request code and never reach super.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_UPLOAD:
                    mPath = data.getStringExtra("result");
                    LogUtil.d("mPath:" + mPath);
                    // The preview is scaled to fit within 140×200 dp, converted to pixels.
                    ivMaterial.setImageBitmap(BitmapUtil.loadBitmapToFitRect(mPath, PixelUtil.dp2px(140), PixelUtil.dp2px(200)));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    /**
     * The back key and the title-bar left button both go through the same quit check.
     */
    @Override
    public void onBackPressed() {
        showQuitRemind();
    }

    @Override
    public void onLeftClicked(View v) {
        showQuitRemind();
    }

    @Override
    protected void showQuitRemind() {
        String identifyNo = etIdentify.getText().toString();
        // With no picture and no ID number entered, the screen closes at once. Otherwise the base
        // class asks first. The name field is not considered.
        if (TextUtils.isEmpty(mPath) && TextUtils.isEmpty(identifyNo)) {
            finish();
        } else {
            super.showQuitRemind();
        }
    }
}
