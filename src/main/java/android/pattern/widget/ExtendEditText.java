package android.pattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The EditText used in the app's forms.
 */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
