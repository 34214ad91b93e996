/*
 * Stand-in for antistatic.spinnerwheel.adapters.ArrayWheelAdapter (android-spinnerwheel, not
 * served by any registry), written from the app's call sites: the items of a wheel, shown with
 * toString(), and the size of their text.
 */
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.util.TypedValue;

public class ArrayWheelAdapter<T> {

    private final Context context;
    private final T[] items;
    private int textSize = 24;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.context = context;
        this.items = items;
    }

    public int getItemsCount() {
        return items != null ? items.length : 0;
    }

    /** Text of the item at index, or "" outside the items or for a null item. */
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return "";
        }
        return items[index].toString();
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        this.textSize = size;
    }

    public int getTextSize() {
        return textSize;
    }

    /** The text size converted to pixels with the adapter's context. */
    public float getTextSizePixels() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                context.getResources().getDisplayMetrics());
    }
}
