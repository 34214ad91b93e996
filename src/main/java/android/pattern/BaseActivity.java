package android.pattern;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.pattern.widget.ProgressingDialog;
import android.pattern.widget.TopView;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. Once a layout is set (setContentView or addContentView) the views
 * are bound with ButterKnife, then initViews() and initEvents() run, in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /** Main-thread handler for delayed work. */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /** Width of the display in px, set in onCreate. */
    public int mScreenWidth;
    /** Shown by HttpRequest while a request with progress runs; created on demand when null. */
    public ProgressingDialog mLoadingDialog;
    /** The "no network" prompt HttpRequest shows; may be null. */
    public Dialog mNoNetDialog;
    /** The top bar that addContentView puts above the screen's layout. */
    protected TopView mTopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    protected void initViews() {
    }

    protected void initEvents() {
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentReady();
    }

    /**
     * Shows the layout below the library's top bar (id navibar_layout).
     */
    public void addContentView(int layoutResID) {
        super.setContentView(R.layout.pattern_base_activity);
        mTopView = (TopView) findViewById(R.id.navibar_layout);
        mTopView.setTitle(getTitle());
        ViewGroup frame = (ViewGroup) findViewById(R.id.pattern_content_frame);
        frame.addView(LayoutInflater.from(this).inflate(layoutResID, frame, false), 0);
        findViewById(R.id.load_failed_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideLoadFailedUI();
            }
        });
        onContentReady();
    }

    private void onContentReady() {
        ButterKnife.bind(this);
        initViews();
        initEvents();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTopView != null) {
            mTopView.setTitle(title);
        }
    }

    /** Called from layouts through android:onClick="onClick"; subclasses handle their ids. */
    public void onClick(View v) {
    }

    /** The top bar's left (back) button. */
    public void onLeftClicked(View v) {
        onBackPressed();
    }

    /** The top bar's right button. */
    public void onRightClicked(View v) {
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(intentFor(cls, extras));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intentFor(cls, extras), requestCode);
    }

    private Intent intentFor(Class<?> cls, Bundle extras) {
        Intent intent = new Intent(this, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }

    public void showCustomToast(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void showCustomToast(int resId) {
        showCustomToast(getString(resId));
    }

    /** A validation alert. */
    public void showAlertCrouton(String text) {
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
        }
    }

    public void hideSoftInputView() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Dismisses the loading dialog and the no-network prompt. */
    public void dismissAlertDialog() {
        dismissQuietly(mLoadingDialog);
        dismissQuietly(mNoNetDialog);
    }

    private static void dismissQuietly(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (RuntimeException e) {
            // the window is already gone
        }
    }

    /** Called by NetworkConfig.isHttpResultSuccess when the server rejects the token. */
    public void autoLogin() {
    }

    public void autoLogin(boolean showProgress) {
    }

    public void loginSuccess() {
    }

    public void loginFailure(String info, boolean isHiddenSignIn) {
        if (!isHiddenSignIn) {
            showCustomToast(info);
        }
    }

    /** Called by HttpRequest when a request got no answer from the server. */
    public void showLoadFaiedUI(String info) {
    }

    public void hideLoadFailedUI() {
    }
}
