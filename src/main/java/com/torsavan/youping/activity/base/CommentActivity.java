/*
 * Base activity that reports resume and pause to analytics, builds a loading dialog the user
 * cannot dismiss, and drives re-login. autoLogin reads stored credentials and either opens the
 * sign-in screen or posts them through requestLogin. The response handler stores the returned
 * token and uid on a new current user and calls loginSuccess, which reaches the onValidTokenGot
 * hook; errors go to loginFailure instead. isInvalidToken lets subclasses spot a 401 response code
 * and restart that cycle. The class also shows or hides an optional load-failed view and asks for
 * confirmation before unsaved edits are discarded.
 */
package com.torsavan.youping.activity.base;

import android.content.Intent;
import android.pattern.BaseActivity;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.LogUtil;
import android.pattern.widget.ProgressingDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.SignInActivity;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.HttpConfig;

import java.util.ArrayList;

import network.user.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    /**
     * Fourteen array resource IDs in fixed order, so a position picks one resource. Inserting or
     * reordering entries shifts which resource every later position reaches.
     */
    public int[] mIndustryDetailArray = {
            R.array.industry_list_it,
            R.array.industry_list_finance,
            R.array.industry_list_wenhuachuanmei,
            R.array.industry_list_service,
            R.array.industry_list_education,
            R.array.industry_list_electronic,
            R.array.industry_list_building,
            R.array.industry_list_sale,
            R.array.industry_list_medical_care,
            R.array.industry_list_student,

            R.array.industry_machine,
            R.array.industry_law,
            R.array.industry_energy, R.array.industry_agriculture
    };

    @Override
    protected void onResume() {
        super.onResume();

        // Called after super so each resume is paired with the onPause report below and analytics
        // can count session time per screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
    }

    @Override
    protected void initViews() {
        // Non-cancelable on both back and outside touch, so a request in progress cannot be
        // dismissed from the screen while it runs.
        mLoadingDialog = new ProgressingDialog(this);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void autoLogin() {
        autoLogin(true);
    }

    @Override
    public void autoLogin(boolean showProgress) {
        // The list must hold at least two entries, username at index 0 and password at index 1, or
        // get throws.
        ArrayList<String> accountInfoList = SignInActivity.getAccountInfo();

        String userName = accountInfoList.get(0);
        String password = accountInfoList.get(1);

        // With either credential empty this screen is replaced by sign-in rather than stacked
        // under it; otherwise the login is posted with isHiddenSignIn false.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            startActivity(SignInActivity.class);
            finish();
        } else {
            requestLogin(userName, password, showProgress);
        }
    }

    @Override
    public void showCustomToast(String toast) {
        if (!TextUtils.equals(toast, "请重新登录")) {    // “请重新登录”不弹提示
            super.showCustomToast(toast);
        }
    }

    /**
     * Shorthand that never hides sign-in, so any failure toasts and opens the sign-in screen.
     */
    protected void requestLogin(String userName, String password, boolean showProgress) {
        requestLogin(userName, password, showProgress, false);
    }

    protected void requestLogin(String userName, String password, boolean showProgress,
            final boolean isHiddenSignIn) {
        // Both fields must be non-empty to post. Any other case opens sign-in only when
        // isHiddenSignIn is false.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            RequestParams params = HttpConfig.getSystemParams();
            params.put("username", userName);
            params.put("password", password);
            params.put("countrycode", "CN");

            HttpRequest.post("/v1/auth/signin", params, new HttpRequest.HttpResponseHandler(this, showProgress) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);

                    try {
                        // A reply such as {"code":3,"msg":"..."} counts as a login failure even
                        // though the HTTP request succeeded; only code 0 is success.
                        if (response.getInt("code") != 0) {
                            String info = response.getString("msg");
                            loginFailure(info, isHiddenSignIn);
                        } else {
                            LogUtil.d("loginSuccess");

                            // A fresh User is installed before token and uid are written through
                            // getCurrentUser, and loginSuccess runs only after both are set.
                            CommentApplication.getInstance().setUser(new User());
                            CommentApplication.getInstance().getCurrentUser().token = response.getString("token");
                            CommentApplication.getInstance().getCurrentUser().id = response.getLong("uid");

                            loginSuccess();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A reply missing code, msg, token or uid lands here and is reported as a
                        // failure with the parser's message.
                        String info = "JSON Parse Error: " + e.getMessage();
                        loginFailure(info, isHiddenSignIn);
                    }
                }

                @Override
                public void onFailure(String response) {
                    super.onFailure(response);

                    loginFailure(response, isHiddenSignIn);
                }

                @Override
                public void onFailure(int statusCode, JSONObject response) {
                    super.onFailure(statusCode, response);

                    // HTTP error replies are turned into text by HttpConfig before the common
                    // failure path runs.
                    String message = HttpConfig.getMessage(response);
                    loginFailure(message, isHiddenSignIn);
                }
            });
        } else if (!TextUtils.isEmpty(userName)) {
            showSignInUI(isHiddenSignIn);
        } else {
            showSignInUI(isHiddenSignIn);
        }
    }

    /**
     * Request code 100 is shared with loginFailure. onActivityResult passes it to the superclass.
     */
    private void showSignInUI(boolean isHiddenSignIn) {
        if (!isHiddenSignIn) {
            Intent intent = new Intent(this, SignInActivity.class);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    public void loginSuccess() {
        onValidTokenGot();
    }

    @Override
    public void loginFailure(final String info, boolean isHiddenSignIn) {
        if (!isHiddenSignIn) {
            showCustomToast(info);

            // SignInActivity handles its own failures in place. Any other screen opens sign-in and
            // closes itself.
            if (!(CommentActivity.this instanceof SignInActivity)) {
                Intent intent = new Intent(this, SignInActivity.class);
                startActivityForResult(intent, 100);

                finish();
            }
        }
    }

    /**
     * Example: {"code":401} calls autoLogin with progress shown and returns true, while {"code":0}
     * returns false. If code cannot be read, it returns true without starting a login.
     */
    public boolean isInvalidToken(JSONObject response) {
        boolean isInvalidToken = true;

        try {
            // 401: token invalid, log in again
            if (response.getInt("code") == 401) {
                autoLogin();
            } else {
                isInvalidToken = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return isInvalidToken;
    }

    /**
     * Hook reached through loginSuccess once a token is stored. It is empty here so subclasses can
     * override it to retry their request.
     */
    protected void onValidTokenGot() {

    }

    @Override
    public void showLoadFaiedUI(final String info) {
        // Both views are optional, so on a layout without them these calls do nothing.
        View view = findViewById(R.id.load_failed_container);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }

        TextView failNotice = (TextView) findViewById(R.id.fail_notice);
        if (failNotice != null) {
            failNotice.setText(info);
        }
    }

    @Override
    public void hideLoadFailedUI() {
        View view = findViewById(R.id.load_failed_container);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void showQuitRemind() {
        // The answer returns through onActivityResult with the quit request code.
        ConfirmActivity.startActivity(this, "编辑信息尚未保存, 确定退出？", ActivityUtils.ACTIVITY_REQUEST_CONFIRM_QUIT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped here and never reach the superclass.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_CONFIRM_QUIT:
                    // finish runs 500 ms later on the inherited handler rather than immediately.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);

                    break;

                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
