/*
 * Adapts a list shared with the caller to a RecyclerView. onCreateViewHolder wraps the view from
 * createView in a RecyclerViewHolder. onBindViewHolder lets bindView fill that holder, then wires
 * a click listener for every registered child id. Child lookups go through the holder's cache, so
 * each id is searched once per row. Mutations change the shared list and then call
 * notifyDataSetChanged, which rebinds the visible rows.
 */
package android.pattern.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.List;

/**
 * RecyclerView adapter over a caller-owned list (kept by reference). Subclasses create rows in
 * createView and fill them in bindView; clicks on child views registered with
 * setOnInViewClickListener are reported with the row's position and item.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    public interface OnInternalClickListener {
        void onClick(View convertView, View clickedView, Integer position, Object value);
    }

    protected LayoutInflater mInflater;

    private final List<T> mItems;
    /**
     * Keyed by child view id, so re-registering an id replaces its listener.
     */
    private final SparseArray<OnInternalClickListener> mInViewListeners = new SparseArray<OnInternalClickListener>();

    public BaseRecyclerViewAdapter(Context context, List<T> list) {
        mInflater = LayoutInflater.from(context);
        mItems = list;
    }

    public abstract View createView(ViewGroup parent, int viewType);

    public abstract void bindView(RecyclerViewHolder holder, int position);

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(createView(parent, viewType));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        bindView(holder, position);
        for (int i = 0; i < mInViewListeners.size(); i++) {
            // The lookup goes through the holder's cache. Missing ids return null and are skipped.
            View clicked = holder.get(mInViewListeners.keyAt(i));
            if (clicked != null) {
                final OnInternalClickListener listener = mInViewListeners.valueAt(i);
                // The position is captured when the row is bound. Callers that edit getList()
                // directly must notify the adapter themselves so that captured positions stay
                // current.
                final int rowPosition = position;
                clicked.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the row's root view as convertView, matching the callback shape
                        // of the list adapter.
                        listener.onClick(holder.itemView, v, rowPosition, getItem(rowPosition));
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        // A position outside the list throws, as List.get does.
        return mItems.get(position);
    }

    /** The live backing list. */
    public List<T> getList() {
        return mItems;
    }

    public void setOnInViewClickListener(int viewId, OnInternalClickListener listener) {
        mInViewListeners.put(viewId, listener);
        // Rebinds the visible rows so they receive the new listener.
        notifyDataSetChanged();
    }

    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> items) {
        if (items != null) {
            // A null collection adds nothing but still triggers a refresh.
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void add(T item) {
        mItems.add(item);
        notifyDataSetChanged();
    }
}
