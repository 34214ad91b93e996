/*
 * Adapts a list shared with the caller to a ListView. Count, item and id are read straight from
 * the list, and every mutation calls notifyDataSetChanged so the view redraws. getView lets
 * bindView build the row, then for each registered child id attaches a click listener. That
 * listener reports the row view, the clicked view, the position and the item.
 */
package android.pattern.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

/**
 * Adapter over a caller-owned list (kept by reference, so clear/add/remove change that list).
 * Subclasses build rows in bindView; clicks on child views registered with
 * setOnInViewClickListener are reported with the row's position and item.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    /**
     * Receives the whole row, the clicked child, the row's position and the item at that position.
     */
    public interface OnInternalClickListener {
        void onClick(View convertView, View clickedView, Integer position, Object value);
    }

    protected Context mContext;
    protected LayoutInflater mInflater;

    private final List<T> mItems;
    /**
     * Keyed by child view id, so a second registration for the same id replaces the first.
     */
    private final SparseArray<OnInternalClickListener> mInViewListeners = new SparseArray<OnInternalClickListener>();

    public BaseListAdapter(Context context, List<T> list) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = list;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View row = bindView(position, convertView, parent);
        for (int i = 0; i < mInViewListeners.size(); i++) {
            // Rows that lack the id are skipped, so one set of listeners can serve rows of several
            // layouts.
            View clicked = row.findViewById(mInViewListeners.keyAt(i));
            if (clicked != null) {
                final OnInternalClickListener listener = mInViewListeners.valueAt(i);
                // The position is captured at bind time. A recycled row gets a new listener each
                // time getView runs, so it reports its current position.
                final int rowPosition = position;
                clicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onClick(row, v, rowPosition, getItem(rowPosition));
                    }
                });
            }
        }
        return row;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list throws IndexOutOfBoundsException, as List.get does.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when items are inserted or removed before
        // them.
        return position;
    }

    /** The live backing list. */
    public List<T> getList() {
        return mItems;
    }

    public void setOnInViewClickListener(int viewId, OnInternalClickListener listener) {
        mInViewListeners.put(viewId, listener);
        // Redraws the list so rows already on screen get the new listener.
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    /** Appends the items; null adds nothing. */
    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Removes by index through the int overload of List.remove, not by item. An invalid
        // position throws.
        mItems.remove(position);
        notifyDataSetChanged();
    }
}
