/*
 * Stand-in for de.codecrafters.tableview.TableDataAdapter (SortableTableView library, not served
 * by any registry). Written from the app's call sites: it holds the rows of a TableView and makes
 * the view of each cell.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class TableDataAdapter<T> {

    private final Context context;
    private final List<T> data;

    public TableDataAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data != null ? data : new ArrayList<T>();
    }

    /**
     * Returns the view shown in the cell at rowIndex, columnIndex. parentView is the row that the
     * cell goes into; the table adds the returned view itself.
     */
    public abstract View getCellView(int rowIndex, int columnIndex, ViewGroup parentView);

    public T getRowData(int rowIndex) {
        return data.get(rowIndex);
    }

    public int getCount() {
        return data.size();
    }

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
