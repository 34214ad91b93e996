/*
 * Collects one line of text for the calling activity. The starter passes a hint and uses request
 * code 201, and initViews puts that hint on the input field. The OK handler trims the text and
 * returns it in the "result" extra. Cancel returns RESULT_CANCELED, and a touch outside the window
 * does not close the screen.
 */
package android.pattern.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.BaseActivity;
import android.pattern.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * A one-line text input. OK returns RESULT_OK with the text in the extra "result".
 */
public class InputActivity extends BaseDialogActivity {

    private static final int REQUEST_INPUT = 201;

    private static final String EXTRA_HINT = "hint";

    private EditText mInput;

    /** Started with request code 201. */
    public static void startActivity(BaseActivity activity, String hint) {
        Intent intent = new Intent(activity, InputActivity.class);
        intent.putExtra(EXTRA_HINT, hint);
        activity.startActivityForResult(intent, REQUEST_INPUT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pattern_activity_input, false);
    }

    @Override
    protected void initViews() {
        // Kept in a field because the OK listener reads it later. initViews runs before
        // initEvents, so the field is set by then.
        mInput = (EditText) findViewById(R.id.pattern_input_text);
        mInput.setHint(getIntent().getStringExtra(EXTRA_HINT));
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.pattern_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty.
                String text = mInput.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    // Empty input keeps the screen open and reuses the hint as the toast prompt.
                    // With no hint, the toast shows nothing.
                    showCustomToast(getIntent().getStringExtra(EXTRA_HINT));
                    return;
                }
                Intent data = new Intent();
                data.putExtra("result", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        findViewById(R.id.pattern_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
