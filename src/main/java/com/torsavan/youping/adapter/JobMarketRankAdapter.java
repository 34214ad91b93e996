/*
 * Shows job-market rank rows, each with an ability name, a score on a coloured background and a
 * rank label. Tapping a row's description icon opens WhatThisActivity with the item's name and
 * definition. Row colours come by position from a five-entry palette.
 */
package com.torsavan.youping.adapter;

import android.content.res.Resources;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.dialog.WhatThisActivity;

import java.util.List;

public class JobMarketRankAdapter extends BaseListAdapter<JobMarketRankAdapter.JobMarketRank> {
    /**
     * Indexed by row position in bindView, so the list must hold no more than five items.
     */
    private int[] mBarColors = {R.color.huang, R.color.lu, R.color.zi, R.color.hong, R.color.lan,};

    public JobMarketRankAdapter(final BaseActivity context, List<JobMarketRank> list) {
        super(context, list);
        setOnInViewClickListener(R.id.iv_desc, new OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View v, Integer position, Object value) {
                JobMarketRank item = (JobMarketRank) value;
                WhatThisActivity.startActivity(context, item.type_name, item.type_def);
            }
        });
        // Assigned after the listener is registered but still inside the constructor, so it is set
        // before any bindView.
        mResources = context.getResources();
    }

    private Resources mResources;

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.adapter_item_job_market_rank, parent, false);
        } else {
            view = convertView;
        }
        JobMarketRank item = getItem(position);
        TextView tv_ability = ViewHolder.get(view, R.id.tv_ability);
        TextView tv_score = ViewHolder.get(view, R.id.tv_score);
        TextView tv_rank = ViewHolder.get(view, R.id.tv_rank);
        tv_ability.setText(item.type_name);
        tv_score.setText("" + item.score);
        // Builds the rank label from the number, so rank 3 gives "排名第3名".
        tv_rank.setText("排名第" + item.rank + "名");
        tv_score.setBackgroundColor(mResources.getColor(mBarColors[position]));
        return view;
    }

    /**
     * Row holder filled by the caller; in this adapter type_def is read only when the description
     * screen is opened.
     */
    public static class JobMarketRank {
        public String type_name;
        public String type_def;
        public float score;
        public int rank;
    }
}
