/*
 * Base for one-screen guide dialogs: subclasses only set a layout, and any click routed to onClick
 * sets RESULT_OK and closes the guide. The static launchers open a given subclass for a result
 * with a fade in and fade out.
 */
package com.torsavan.youping.dialog;

import android.pattern.BaseActivity;
import android.pattern.BaseFragment;
import android.pattern.dialog.BaseDialogActivity;
import android.pattern.util.LogUtil;
import android.view.View;

public class BaseGuideActivity extends BaseDialogActivity {
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    public static void startActivity(BaseActivity mActivity, Class<? extends BaseGuideActivity> cls, int requestCode) {
        LogUtil.d("mActivityRequestCode:" + requestCode);
        mActivity.startActivityForResult(cls,requestCode);
        mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * The fragment starts the dialog for its own result, but the fade has to be set on its host
     * activity, mActivity.
     */
    public static void startActivity(BaseFragment mFragment, Class<? extends BaseGuideActivity> cls, int requestCode) {
        mFragment.startActivityForResult(cls,requestCode);
        mFragment.mActivity.overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        setResult(RESULT_OK);
        finish();

    }
}
