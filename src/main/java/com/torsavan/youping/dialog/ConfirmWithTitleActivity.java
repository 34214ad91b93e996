/*
 * A reusable confirm dialog shows a title and message passed as intent extras. Confirm returns
 * RESULT_OK, cancel returns RESULT_CANCELED, and both close it. Callers open it through the static
 * launchers, from either an activity or a fragment. The launchers bundle the two strings with
 * getIntentData and fade the dialog in.
 */
package com.torsavan.youping.dialog;

import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.BaseFragment;
import android.pattern.dialog.BaseDialogActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavan.youping.R;

public class ConfirmWithTitleActivity extends BaseDialogActivity {
    /**
     * Default request code for the launchers that take none, so callers can match it in
     * onActivityResult.
     */
    public static final int ACTIVITY_REQUEST_CONFIRM = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_with_title, false);
        ButterKnife.bind(this);

    }

    @Override
    protected void initViews() {
        // The extras are read under the keys "title" and "content" that getIntentData writes, and
        // getStringExtra returns null for a missing key.
        TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(getIntent().getStringExtra("content"));

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_confirm:
                setResult(RESULT_OK);
                finish();
                break;

            case R.id.tv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                // Other views fall through to the base dialog's click handling.
                super.onClick(view);
                break;
        }
    }

    //*******tips:以下三个参数是需要传入的
    public static void startActivity(BaseActivity mActivity, String title, String content) {
        // The three-argument form sends ACTIVITY_REQUEST_CONFIRM, so every confirm dialog opened
        // this way shares one request code.
        startActivity(mActivity, title, content, ACTIVITY_REQUEST_CONFIRM);
    }

    public static void startActivity(BaseActivity mActivity, String title, String content, int requestCode) {
        mActivity.startActivityForResult(ConfirmWithTitleActivity.class, getIntentData(title, content), requestCode);
        mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * Builds the extras bundle, and its keys must stay in step with the ones initViews reads.
     */
    public static Bundle getIntentData(String title, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content",content);
        return bundle;
    }

    //******--fragment,可以看到activity的使用类的父类不再是activity了
    public static void startActivity(BaseFragment mFragment, String title, String content) {
        startActivity(mFragment, title, content, ACTIVITY_REQUEST_CONFIRM);
    }
    public static void startActivity(BaseFragment mFragment, String title, String content,int requestCode) {
        mFragment.startActivityForResult(ConfirmWithTitleActivity.class, getIntentData(title, content), requestCode);
        mFragment.mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
