package android.pattern.dialog;

import android.pattern.BaseActivity;

/**
 * Base of the dialog-like screens: the layout is shown without the top bar.
 */
public abstract class BaseDialogActivity extends BaseActivity {

    /**
     * Sets the layout, then binds the views and runs initViews() and initEvents().
     *
     * @param finishOnTouchOutside whether a touch outside a floating dialog window closes it
     */
    public void setContentView(int layoutResID, boolean finishOnTouchOutside) {
        setFinishOnTouchOutside(finishOnTouchOutside);
        setContentView(layoutResID);
    }
}
