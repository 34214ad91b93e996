/*
 * Caches each row's child views in a SparseArray stored under a dedicated tag id. Each id is then
 * found with findViewById only once per row, and the row's plain tag stays free.
 */
package android.pattern.adapter;

import android.pattern.R;
import android.util.SparseArray;
import android.view.View;

/**
 * Cached findViewById for adapter rows; the cache lives in a keyed tag of the row.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View view, int id) {
        Object tag = view.getTag(R.id.pattern_view_holder_tag);
        SparseArray<View> views;
        if (tag instanceof SparseArray) {
            views = (SparseArray<View>) tag;
        } else {
            views = new SparseArray<View>();
            view.setTag(R.id.pattern_view_holder_tag, views);
        }
        View child = views.get(id);
        if (child == null) {
            child = view.findViewById(id);
            if (child != null) {
                views.put(id, child);
            }
        }
        // The cast is unchecked, so a wrong T fails at the caller with ClassCastException.
        return (T) child;
    }
}
