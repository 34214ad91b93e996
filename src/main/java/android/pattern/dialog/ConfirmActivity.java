/*
 * Shows a confirmation screen and reports the choice as an activity result. The static starters
 * pack the message and the two button labels into extras. onCreate sets the layout so that outside
 * touches do not close it, then initViews fills the texts and initEvents wires the buttons. Each
 * button sets its result and finishes. Back finishes without a set result, which Android reports
 * as RESULT_CANCELED.
 */
package android.pattern.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * A message with OK and Cancel. OK returns RESULT_OK; Cancel or back returns RESULT_CANCELED.
 */
public class ConfirmActivity extends BaseDialogActivity {

    /** The request code of the starters that take no code. */
    private static final int REQUEST_CONFIRM = 200;

    private static final String EXTRA_MESSAGE = "message";
    private static final String EXTRA_OK = "ok";
    private static final String EXTRA_CANCEL = "cancel";

    public static void startActivity(BaseActivity activity, String message, int requestCode) {
        // Passes empty labels rather than null, so both buttons show with their default texts.
        startActivity(activity, message, "", "", requestCode);
    }

    /** Started with request code 200. A null cancelText shows only the OK button. */
    public static void startActivity(BaseActivity activity, String message, String okText, String cancelText) {
        startActivity(activity, message, okText, cancelText, REQUEST_CONFIRM);
    }

    public static void startActivity(BaseActivity activity, String message, String okText, String cancelText,
            int requestCode) {
        Intent intent = new Intent(activity, ConfirmActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_OK, okText);
        intent.putExtra(EXTRA_CANCEL, cancelText);
        // Because an Intent is passed, the result returns to that activity's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With false, a touch outside the window does not dismiss it, so a result comes only from
        // a button or back.
        setContentView(R.layout.pattern_activity_confirm, false);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.pattern_confirm_message)).setText(intent.getStringExtra(EXTRA_MESSAGE));

        String ok = intent.getStringExtra(EXTRA_OK);
        ((TextView) findViewById(R.id.pattern_confirm_ok)).setText(TextUtils.isEmpty(ok) ? "确定" : ok);

        TextView cancel = (TextView) findViewById(R.id.pattern_confirm_cancel);
        String cancelText = intent.getStringExtra(EXTRA_CANCEL);
        // Null and empty differ here. Null hides Cancel, empty shows it with the default text, and
        // any other value is used as given.
        if (cancelText == null) {
            cancel.setVisibility(View.GONE);
        } else {
            cancel.setText(cancelText.length() == 0 ? "取消" : cancelText);
        }
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.pattern_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
        findViewById(R.id.pattern_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
