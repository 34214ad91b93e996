/*
 * Stand-in for de.codecrafters.tableview.TableView (SortableTableView library, not served by any
 * registry). Written from the app's call sites: a vertical table with one header row and one row
 * per data item, the cells coming from the adapters and the columns sharing the width equally.
 * It does not scroll; it measures to the full height of all its rows, so it fits inside list items
 * and scroll views.
 *
 * The column count comes from the XML attribute app:tableView_columnCount (declared by the app in
 * values/attrs.xml, looked up by name); without it the table has 4 columns.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class TableView<T> extends LinearLayout {

    private static final int DEFAULT_COLUMN_COUNT = 4;

    private final LinearLayout headerRow;
    private final LinearLayout body;
    private int columnCount = DEFAULT_COLUMN_COUNT;

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        if (attrs != null) {
            int attrId = getResources().getIdentifier("tableView_columnCount", "attr", getContext().getPackageName());
            if (attrId != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attrId});
                columnCount = Math.max(1, a.getInt(0, DEFAULT_COLUMN_COUNT));
                a.recycle();
            }
        }
        headerRow = new LinearLayout(context);
        headerRow.setOrientation(HORIZONTAL);
        addView(headerRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        body = new LinearLayout(context);
        body.setOrientation(VERTICAL);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDataAdapter(TableDataAdapter<T> dataAdapter) {
        body.removeAllViews();
        if (dataAdapter == null) {
            return;
        }
        for (int row = 0; row < dataAdapter.getCount(); row++) {
            LinearLayout rowView = new LinearLayout(getContext());
            rowView.setOrientation(HORIZONTAL);
            for (int column = 0; column < columnCount; column++) {
                addCell(rowView, dataAdapter.getCellView(row, column, rowView));
            }
            body.addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setHeaderAdapter(TableHeaderAdapter headerAdapter) {
        headerRow.removeAllViews();
        if (headerAdapter == null) {
            return;
        }
        for (int column = 0; column < columnCount; column++) {
            addCell(headerRow, headerAdapter.getHeaderView(column, headerRow));
        }
    }

    /**
     * Adds a cell with an equal share of the row's width, as tall as the row's tallest cell. The
     * margins and gravity from the cell's own layout are kept. A null cell leaves an empty slot.
     */
    private void addCell(LinearLayout row, View cell) {
        if (cell == null) {
            cell = new View(getContext());
        }
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        ViewGroup.LayoutParams own = cell.getLayoutParams();
        if (own instanceof MarginLayoutParams) {
            MarginLayoutParams margins = (MarginLayoutParams) own;
            params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        if (own instanceof LayoutParams) {
            params.gravity = ((LayoutParams) own).gravity;
        }
        if (cell.getParent() instanceof ViewGroup) {
            ((ViewGroup) cell.getParent()).removeView(cell);
        }
        row.addView(cell, params);
    }
}
