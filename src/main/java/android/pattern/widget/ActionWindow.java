package android.pattern.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A panel that slides up at the bottom of the screen; a touch outside closes it.
 */
public class ActionWindow extends PopupWindow {

    public View mContentView;
    private final View mAnchor;

    /** anchor may be null: the window of the content view's activity is used then. */
    public ActionWindow(View anchor, View contentView) {
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContentView = contentView;
        mAnchor = anchor;
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public void popup() {
        View anchor = mAnchor;
        if (anchor == null) {
            Context context = mContentView.getContext();
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            anchor = ((Activity) context).getWindow().getDecorView();
        }
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
