/*
 * Gives fragments a reference to their host activity and a fixed setup order. onAttach records the
 * host when it is a BaseActivity, and onCreateView falls back to getActivity() if it is still
 * unset. It then runs initViews and then initEvents, and returns whatever the subclass put in
 * mView. findViewById, the toast helper and the starters all work through mView, mActivity or
 * getActivity(), so they rely on that setup having run.
 */
package android.pattern;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Base of the app's fragments. A subclass inflates its layout into mView, binds it, then returns
 * super.onCreateView(...), which runs initViews() and initEvents() and returns mView.
 */
public abstract class BaseFragment extends Fragment {

    /** The host activity, set in onAttach. */
    public BaseActivity mActivity;
    protected View mView;
    protected LayoutInflater mInflater;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // This is a second chance to find the host. mActivity stays null when the host is not a
        // BaseActivity, and showCustomToast handles that case.
        if (mActivity == null && getActivity() instanceof BaseActivity) {
            mActivity = (BaseActivity) getActivity();
        }
        initViews();
        initEvents();
        // This is null unless the subclass assigned mView before calling super, in which case the
        // fragment has no view.
        return mView;
    }

    protected void initViews() {
    }

    protected void initEvents() {
    }

    public View findViewById(int id) {
        // Before mView is set, lookups return null instead of throwing.
        return mView == null ? null : mView.findViewById(id);
    }

    public void showCustomToast(String text) {
        if (mActivity != null) {
            mActivity.showCustomToast(text);
        } else if (!TextUtils.isEmpty(text)) {
            // Without a BaseActivity host, the toast uses the application context. Empty text
            // shows nothing on either branch.
            Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivity(Class<?> cls, Bundle extras) {
        startActivity(intentFor(cls, extras));
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(intentFor(cls, null), requestCode);
    }

    public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
        startActivityForResult(intentFor(cls, extras), requestCode);
    }

    private Intent intentFor(Class<?> cls, Bundle extras) {
        // The intent's context comes from getActivity(), so these starters are meant for an
        // attached fragment.
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return intent;
    }
}
