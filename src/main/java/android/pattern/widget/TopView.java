package android.pattern.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.pattern.BaseActivity;
import android.pattern.R;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The top bar of BaseActivity: a left (back) button, the title and a right button (hidden until
 * an icon is set). The buttons call the activity's onLeftClicked / onRightClicked.
 */
public class TopView extends RelativeLayout {

    private final TextView mLeft;
    private final TextView mTitle;
    private final TextView mRight;

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pattern_top_view, this, true);
        mLeft = (TextView) findViewById(R.id.pattern_top_left);
        mTitle = (TextView) findViewById(R.id.pattern_top_title);
        mRight = (TextView) findViewById(R.id.pattern_top_right);
        mLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = activity();
                if (activity != null) {
                    activity.onLeftClicked(v);
                }
            }
        });
        mRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity activity = activity();
                if (activity != null) {
                    activity.onRightClicked(v);
                }
            }
        });
    }

    private BaseActivity activity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /** Shows the left button with this icon. */
    public void setLeftBackground(int resId) {
        mLeft.setText(null);
        mLeft.setBackgroundResource(resId);
        mLeft.setVisibility(VISIBLE);
        mLeft.setEnabled(true);
    }

    /** Shows the right button with this icon. */
    public void setRightBackground(int resId) {
        mRight.setText(null);
        mRight.setBackgroundResource(resId);
        mRight.setVisibility(VISIBLE);
    }

    /** Hides both buttons. */
    public void clearActionBar() {
        mLeft.setVisibility(INVISIBLE);
        mRight.setVisibility(INVISIBLE);
    }

    /** Shows or hides (and disables) the left button. */
    public void setLeftEnabled(boolean enabled) {
        mLeft.setEnabled(enabled);
        mLeft.setVisibility(enabled ? VISIBLE : INVISIBLE);
    }
}
