/*
 * Shows a person's strongest or weakest norms, one row per norm. Each row has a TOP or LAST rank
 * label, the norm name, the score and the subject, plus an indicator icon placed across the row by
 * score and a bar covering the spread of others' scores from otherMinScore to otherMaxScore out of
 * 5. When range display is on and the spread is non-zero, a task posted 300 ms later on the
 * activity's handler places min and max labels on the bar, once the bar drawable has bounds. That
 * task is kept in the min label's tag, so a recycled row can cancel its stale task. The list must
 * already be in rank order, because the labels come from position.
 */
package com.torsavan.youping.adapter;

import android.content.res.Resources;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.LogUtil;
import android.pattern.util.PixelUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.dialog.WhatThisActivity;
import com.torsavan.youping.widget.BarProgressDrawable;

import java.util.List;

public class SwotAdapter extends BaseListAdapter<SwotAdapter.Swot> {

    /**
     * swotType values. Anything other than TYPE_ADVANTAGE is treated as a disadvantage.
     */
    public static final int TYPE_ADVANTAGE = 0;
    public static final int TYPE_DISADVANTAGE = 1;

    /**
     * Supplies the screen width used to place the indicator and the handler that runs the delayed
     * label placement.
     */
    private BaseActivity mActivity;
    /**
     * When false, the range label container is hidden; the three-argument constructor passes true.
     */
    private boolean mShowRange;
    private int mAdvantageColor;
    private int mDisadvantageColor;
    private int mBarHeight;
    private int mBarBgColor;
    private Resources mResources;
    private int mSwotType;
    private int mBarColor;

    public SwotAdapter(final BaseActivity context, int swotType, List<Swot> list) {
        super(context, list);
        initSwotAdapter(context, swotType, list, true);
    }

    public SwotAdapter(final BaseActivity context, int swotType, List<Swot> list, boolean showRange) {
        super(context, list);
        initSwotAdapter(context, swotType, list, showRange);
    }

    private void initSwotAdapter(final BaseActivity context, int swotType, List<Swot> list, boolean showRange) {
        mActivity = context;
        mShowRange = showRange;
        mSwotType = swotType;
        mResources = context.getResources();
        mBarHeight = mResources.getDimensionPixelSize(R.dimen.plan_bar_height);

        mAdvantageColor = mResources.getColor(R.color.youshi);
        mDisadvantageColor = mResources.getColor(R.color.lieshi);
        mBarBgColor = mResources.getColor(R.color.hint_color);

        if (mSwotType == TYPE_ADVANTAGE) { //优势
            mBarColor = mAdvantageColor;
        } else { //劣势
            mBarColor = mDisadvantageColor;
        }

        setOnInViewClickListener(R.id.iv_responsibility, new OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View v, Integer position, Object value) {
                Swot item = (Swot) value;
                WhatThisActivity.startActivity((BaseActivity) mContext, item.type_name + "-" + item.norm_name, item.norm_def);
            }
        });
    }


    @Override
    public View bindView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.adapter_item_person_report_advantange_or_disadvantage, parent, false);
        }
        final Swot item = getItem(position);
        TextView tv_top = ViewHolder.get(v, R.id.tv_top);
        TextView tv_type = ViewHolder.get(v, R.id.tv_type);
        TextView tv_score = ViewHolder.get(v, R.id.tv_score);
        TextView tv_subject = ViewHolder.get(v, R.id.tv_subject);
        ImageView iv_progress = ViewHolder.get(v, R.id.iv_progress);
        ImageView iv_indicator = ViewHolder.get(v, R.id.iv_indicator);

        tv_type.setText(item.type_name + "-" + item.norm_name);
        tv_score.setText("得分" + item.score);
        tv_subject.setText(item.subject);
        // Header color, indicator icon and the TOP/LAST label all follow swotType.
        if (mSwotType == TYPE_ADVANTAGE) { //优势
            ViewHolder.get(v, R.id.ll_header_container).setBackgroundColor(mAdvantageColor);
            iv_indicator.setImageResource(R.drawable.ic_fanwei_mid);
            tv_top.setText("TOP" + (position + 1));
        } else { //劣势
            ViewHolder.get(v, R.id.ll_header_container).setBackgroundColor(mDisadvantageColor);
            iv_indicator.setImageResource(R.drawable.ic_fanweilan_mid);
            tv_top.setText("LAST" + (position + 1));
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_indicator.getLayoutParams();
        // The margin is score / 5 of the screen width less 227dp; for example, score 4 on a 1080px
        // screen at density 3 gives 0.8 × (1080 − 681) = 319px.
        params.leftMargin = (int) ((item.score / 5f) * (mActivity.mScreenWidth - PixelUtil.dp2px(227)));
        iv_indicator.setLayoutParams(params);

        LogUtil.d("zhengzj item.otherMinScore:" + item.otherMinScore + " item.otherMaxScore:" + item.otherMaxScore);
        // The bar spans min / 5 to max / 5, so a range of 2.5 to 4 covers 0.5 to 0.8 of the bar.
        final BarProgressDrawable pb2 = new BarProgressDrawable(mBarHeight, mBarHeight, mBarColor, mBarBgColor, item.otherMinScore / 5, item.otherMaxScore / 5);
        // When min equals max there is no spread to draw, and resource id 0 leaves the image
        // empty.
        if (Float.compare(item.otherMinScore * 10, item.otherMaxScore * 10) != 0) {
            iv_progress.setImageDrawable(pb2);
        } else {
            iv_progress.setImageResource(0);
        }

        final TextView tv_min_range = ViewHolder.get(v, R.id.tv_min_range);
        final TextView tv_max_range = ViewHolder.get(v, R.id.tv_max_range);
        // A reused view drops the range task still pending for the item it showed before.
        if (tv_min_range.getTag() != null) {
            mActivity.mHandler.removeCallbacks((Runnable) tv_min_range.getTag());
        }
        if (!mShowRange) {
            ViewHolder.get(v, R.id.ll_range_container).setVisibility(View.GONE);
        } else {
            if (Float.compare(item.otherMinScore * 10, item.otherMaxScore * 10) != 0) {
                // 延迟到布局完成后，按进度条宽度定位范围文字
                Runnable showRange = new Runnable() {
                    @Override
                    public void run() {
                        tv_min_range.setText("" + item.otherMinScore);
                        tv_max_range.setText("" + item.otherMaxScore);

                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tv_min_range.getLayoutParams();
                        // The min label is pulled 18dp left of its point; on a 600px bar, a min of
                        // 2.5 gives 300px less 18dp.
                        int leftmargin = (int) (pb2.getBounds().width() * item.otherMinScore / 5) - PixelUtil.dp2px(18);
                        LogUtil.d("zhengzjs leftmargin:" + leftmargin);
                        params.setMargins(leftmargin, params.topMargin, params.rightMargin, params.bottomMargin);
                        tv_min_range.setLayoutParams(params);

                        params = (FrameLayout.LayoutParams) tv_max_range.getLayoutParams();
                        // The max label starts exactly at its point with no offset, so a max of 4
                        // on a 600px bar gives 480px.
                        leftmargin = (int) (pb2.getBounds().width() * item.otherMaxScore / 5);
                        LogUtil.d("zhengzjs leftmargin:" + leftmargin);
                        params.setMargins(leftmargin, params.topMargin, params.rightMargin, params.bottomMargin);
                        tv_max_range.setLayoutParams(params);
                    }
                };
                // The tag lets the next bind of this view find the task and remove it from the
                // handler.
                tv_min_range.setTag(showRange);
                // The 300 ms delay lets layout give the drawable its bounds, which are read only
                // inside run.
                mActivity.mHandler.postDelayed(showRange, 300);
            } else {
                // Both labels are cleared so that a reused view does not keep the range text of
                // its previous item.
                tv_min_range.setText("");
                tv_max_range.setText("");
            }
        }
        return v;
    }

    /**
     * Makes at most one of the four labels tv_1 to tv_4 visible: the first value from 1 to 4 that
     * matches the truncated min or max score. For example, min 2.7 and max 3.9 truncate to 2 and
     * 3, so only tv_2 is shown.
     */
    private void showRangeTextView(View v, Swot item) {
        LogUtil.d("zhengzj item.otherMinScore:" + item.otherMinScore + " item.otherMaxScore:" + item.otherMaxScore);
        TextView tv1 = ViewHolder.get(v, R.id.tv_1);
        TextView tv2 = ViewHolder.get(v, R.id.tv_2);
        TextView tv3 = ViewHolder.get(v, R.id.tv_3);
        TextView tv4 = ViewHolder.get(v, R.id.tv_4);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        tv4.setVisibility(View.GONE);

        if ((int) item.otherMinScore == 1 || (int) item.otherMaxScore == 1) {
            tv1.setVisibility(View.VISIBLE);
        } else if ((int) item.otherMinScore == 2 || (int) item.otherMaxScore == 2) {
            tv2.setVisibility(View.VISIBLE);
        } else if ((int) item.otherMinScore == 3 || (int) item.otherMaxScore == 3) {
            tv3.setVisibility(View.VISIBLE);
        } else if ((int) item.otherMinScore == 4 || (int) item.otherMaxScore == 4) {
            tv4.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Row holder filled by the caller; the score and the other-min and other-max fields are read
     * on a 0 to 5 scale, as the divisions by 5 in bindView assume.
     */
    public static class Swot {
        public String type_name;
        public String norm_name;
        public String norm_def;
        public String norm_summary;
        public String subject;

        public int norm;
        public float otherMinScore;
        public float otherMaxScore;
        public float score;
        public int sameLevelOtherCount;
    }
}
