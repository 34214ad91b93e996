/*
 * Stand-in for de.codecrafters.tableview.TableHeaderAdapter (SortableTableView library, not served
 * by any registry). Written from the app's call sites: it makes the header cell of each column.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TableHeaderAdapter {

    private final Context context;

    public TableHeaderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the header view of the column. parentView is the header row; the table adds the
     * returned view itself.
     */
    public abstract View getHeaderView(int columnIndex, ViewGroup parentView);

    public Context getContext() {
        return context;
    }

    public LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(context);
    }

    public Resources getResources() {
        return context.getResources();
    }
}
