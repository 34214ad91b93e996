/*
 * A horizontal strip of equally weighted text tabs, separated by one-pixel dividers and built from
 * a string array passed to setAdapter. setAdapter stores the titles, and initData creates one
 * TextView per title. Each tab's click handler records the tapped index in currentID, recolors the
 * tabs through setSelectPos and notifies the registered OnTabChangeListener. setTextSize must be
 * called before setAdapter to take effect. setSelectPos and setTextColor index the tab array, so
 * setAdapter must have run first.
 */
package com.torsavan.youping.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.util.MResUtil;

public class CusTabView extends LinearLayout {
    private Context mContext;
    /**
     * Tab count. It stays 10 until setAdapter sets it to the title array's length, so getCount
     * reports 10 before any titles are given.
     */
    private int num = 10;
    private TextView[] tvs;
    /**
     * Index of the tab last selected by a tap; setSelectPos does not change it.
     */
    private int currentID = 0;
    private String[] titles = null;// 标题
    private int[] titleRes = null;
    private int textSize = 14;
    private OnTabChangeListener mOnTabChangeListener;

    public CusTabView(Context context) {
        super(context);
        init(context);
    }

    public CusTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }



    private void init(Context context) {
        mContext = context;
        this.setBackgroundResource(R.drawable.bg_custab_view);
    }


    public void setTextSize(int textSize){
        // Only read in initData, so tabs already built keep their old size until the next
        // setAdapter call.
        this.textSize = textSize;
    }

    public int getCount() {
        return num;
    }

    /**
     * Rebuilds every tab from the given titles, which must not be null. On a second call the old
     * children are dropped, tab 0 counts as selected again and the background is applied again
     * before the new tabs are added.
     */
    public void setAdapter(String[] title) {
        if (titles != null) {
            this.removeAllViews();
            currentID = 0;
            init(mContext);
        }
        titles = title;
        num = titles.length;
        initData();
    }

    /**
     * Paints every tab as unselected, with a transparent background and secondary-color text, then
     * inverts those colors for position, which must lie in 0..num-1. initData sets no colors, so
     * calling this with 0 after setAdapter is what shows the first tab as selected.
     */
    public void setSelectPos(int position) {
        for (int i = 0; i < num; i++) {
            tvs[i].setBackgroundColor(MResUtil.getColor(R.color.transparence));
            tvs[i].setTextColor(MResUtil.getColor(R.color.global_secondary_color));
        }
        tvs[position]
                .setBackgroundColor(mContext.getResources().getColor(
                        R.color.global_secondary_color));
        tvs[position].setTextColor(mContext.getResources().getColor(
                R.color.white));

    }

    public int getSelectPosition() {
        return currentID;
    }

    void setTextColor(int i, int color) {
        // Indices past the last tab are ignored.
        if (i <= tvs.length - 1)
            tvs[i].setTextColor(color);
    }

    private void initData() {
        tvs = new TextView[num];
        for (int i = 0; i < num; i++) {
            tvs[i] = new TextView(mContext);
            tvs[i].setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            int height = getResources().getDimensionPixelSize(R.dimen.tab_view_height);
            tvs[i].setHeight(height);
            tvs[i].setGravity(Gravity.CENTER);
            tvs[i].setText(titles[i]);
            tvs[i].setTextSize(textSize);
            // Copied into a final local so each anonymous listener keeps its own index.
            final int pos = i;

            tvs[i].setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps on the already selected tab do nothing and fire no listener call.
                    if (currentID != pos) {
                        currentID = pos;
                        setSelectPos(pos);
                        if(mOnTabChangeListener != null) {
                            mOnTabChangeListener.OnTabChange(pos, titles[pos]);
                        }
                    }
                }
            });
            addView(tvs[i]);
            // 设置分割线
            if (i != num - 1) {
                View viewDivider = new View(mContext);
                viewDivider.setLayoutParams(new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));
                viewDivider.setBackgroundColor(MResUtil.getColor(R.color.colorPrimary));
                addView(viewDivider);
            }

        }
    }

    public void setOnTabChangeListener(OnTabChangeListener l) {
        this.mOnTabChangeListener = l;
    }

    public interface OnTabChangeListener {
        void OnTabChange(int position, String title);
    }
}
