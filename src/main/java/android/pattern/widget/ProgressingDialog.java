/*
 * Builds a dialog themed with pattern_ProgressingDialog whose whole content is the
 * pattern_progressing_dialog layout, ready to show.
 */
package android.pattern.widget;

import android.app.Dialog;
import android.content.Context;
import android.pattern.R;

/**
 * A small "loading" dialog with a spinner.
 */
public class ProgressingDialog extends Dialog {

    public ProgressingDialog(Context context) {
        super(context, R.style.pattern_ProgressingDialog);
        setContentView(R.layout.pattern_progressing_dialog);
    }
}
