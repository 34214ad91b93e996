/*
 * Lists norms where a person's self score differs from others' scores. Each row shows the ability
 * and norm name, the self score (y), the others' score (x) and the issue title, under a header
 * coloured by swotType. Tapping the responsibility icon opens WhatThisActivity with the name pair
 * and the norm definition. initPointAdapter runs once from the constructor and caches the colours
 * that bindView reads.
 */
package com.torsavan.youping.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.PixelUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.CommentPersonReportDetailActivity;
import com.torsavan.youping.activity.CommentPersonReportDetailActivity.Point;
import com.torsavan.youping.dialog.WhatThisActivity;

import java.util.List;

public class SelfAknowledgeDiffAdapter extends BaseListAdapter<CommentPersonReportDetailActivity.Point> {

    public SelfAknowledgeDiffAdapter(Context context, int swotType, List<Point> list) {
        super(context, list);
        initPointAdapter(context, swotType, list);
    }

    /**
     * swotType 0 selects the advantage color; any other value selects the disadvantage color.
     */
    private void initPointAdapter(final Context context, int swotType, List<Point> list) {
        mSwotType = swotType;
        mResources = context.getResources();
        // A fixed 15dp, converted to pixels for the current screen density.
        mBarHeight = PixelUtil.dp2px(15);

        mAdvantageColor = mResources.getColor(R.color.youshi);
        mDisadvantageColor = mResources.getColor(R.color.lieshi);
        mBarBgColor = mResources.getColor(R.color.hint_color);

        if (mSwotType == 0) { //优势
            mBarColor = mAdvantageColor;
        } else { //劣势
            mBarColor = mDisadvantageColor;
        }

        setOnInViewClickListener(R.id.iv_responsibility, new OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View v, Integer position, Object value) {
                Point item = (Point) value;
                // mContext must be a BaseActivity for the cast to succeed; the title joins the
                // names with an ASCII hyphen, while the row label uses a full-width dash.
                WhatThisActivity.startActivity((BaseActivity) mContext, item.type_name + "-" + item.norm_name, item.norm_def);
            }
        });
    }

    /**
     * These fields are filled by initPointAdapter, which the constructor calls before any bind.
     */
    private Resources mResources;
    private int mAdvantageColor;
    private int mDisadvantageColor;
    private int mBarHeight;
    private int mBarBgColor;
    private int mSwotType;
    private int mBarColor;

    @Override
    public View bindView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.adapter_item_person_report_self_aknowledge_diff, parent, false);
        }
        final Point item = getItem(position);
        TextView tv_type_norm_name = ViewHolder.get(v, R.id.tv_type_norm_name);
        TextView tv_self_score = ViewHolder.get(v, R.id.tv_self_score);
        TextView tv_other_score = ViewHolder.get(v, R.id.tv_other_score);
        TextView tv_subject = ViewHolder.get(v, R.id.tv_subject);
        tv_type_norm_name.setText(item.type_name + "－" + item.norm_name);
        // y is shown as the self score and x as the others' score, each appended to its prefix in
        // Java's default text form.
        tv_self_score.setText("自评" + item.y);
        tv_other_score.setText("他评" + item.x);
        // item.issue must be non-null, or reading its title throws NullPointerException.
        tv_subject.setText("题目：" + item.issue.title);

        // Every row of one adapter gets the same header colour, because swotType is fixed at
        // construction.
        if (mSwotType == 0) { //优势
            ViewHolder.get(v, R.id.ll_header_container).setBackgroundColor(mAdvantageColor);
        } else { //劣势
            ViewHolder.get(v, R.id.ll_header_container).setBackgroundColor(mDisadvantageColor);
        }

        return v;
    }

}
