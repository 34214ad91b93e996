/*
 * Renders a four-column table of per-relationship completion figures for a TableDataAdapter by
 * turning each EstimateData row into a text cell. Odd rows get a tinted background for striping,
 * and the last row is painted dark grey with white text as the summary row, so callers must put
 * that row at the end of the list.
 */
package com.torsavan.youping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavan.youping.R;

import de.codecrafters.tableview.TableDataAdapter;

import java.util.List;

public class EstimateDataAdapter extends TableDataAdapter<EstimateDataAdapter.EstimateData> {

    public EstimateDataAdapter(final Context context, final List<EstimateDataAdapter.EstimateData> data) {
        super(context, data);
    }

    @Override
    public View getCellView(int rowIndex, int columnIndex, ViewGroup parentView) {
        final EstimateDataAdapter.EstimateData rowData = getRowData(rowIndex);
        // A fresh cell view is inflated on every call; no recycled view is reused.
        TextView renderedView = (TextView) getLayoutInflater().inflate(R.layout.layout_table_cell_textview, parentView, false);
        renderedView.setTextColor(Color.DKGRAY);
        switch (columnIndex) {
            case 0:
                renderedView.setText(rowData.relationShip);
                break;
            case 1:
                // The counts are ints, so they are joined to an empty string to get their decimal
                // text; an int passed straight to setText would be read as a resource id.
                renderedView.setText(""+rowData.commenterCount);
                break;
            case 2:
                renderedView.setText(""+rowData.completeCount);
                break;
            case 3:
                // completeRate is shown exactly as given, so any percent formatting must already
                // be in the string.
                renderedView.setText(rowData.completeRate);
                break;
        }
        // 斑马线
        if (rowIndex % 2 == 0) {
            renderedView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            renderedView.setBackgroundColor(getResources().getColor(R.color.hint_color)); // 背景色
        }
        //总和
        if (rowIndex == getCount()-1) {
           // This runs after the striping step and overrides it for the last row; with a single
           // row, row 0 is both even and last, and the summary style wins.
           renderedView.setBackgroundColor(getResources().getColor(android.R.color.darker_gray)); // 背景色
            renderedView.setTextColor(Color.WHITE);
        }
        return renderedView;
    }

    /**
     * One instance per table row; the fields feed columns 0 to 3 in declaration order.
     */
    public static class EstimateData {
        /**
         * 关系
         */
        public String relationShip;
        /**
         * 评估者
         */
        public int commenterCount;
        /**
         * 填写人数
         */
        public int completeCount;
        /**
         * 完成率
         */
        public String completeRate;

    }
}
