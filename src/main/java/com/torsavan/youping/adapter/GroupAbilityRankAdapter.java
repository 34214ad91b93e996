/*
 * Lists ability scores as rows with a name, a value and a horizontal bar. Each entry's key is an
 * ability type, which is looked up in the static issue config on BaseCommentReportDetailActivity,
 * and its value is a score drawn as a fraction of 5. Tapping a row's info icon opens
 * WhatThisActivity with that ability's name and definition. The config must be loaded before the
 * list binds or is tapped. The list can hold at most five entries, because bar colours are chosen
 * by row position.
 */
package com.torsavan.youping.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.pattern.BaseActivity;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.LogUtil;
import android.pattern.widget.LineProgressDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCommentReportDetailActivity;
import com.torsavan.youping.dialog.WhatThisActivity;

import java.util.List;
import java.util.Map;

public class GroupAbilityRankAdapter extends BaseListAdapter<Map.Entry<String, Float>> {

    /**
     * Indexed by row position in bindView, so a sixth row would throw
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mBarColors = {R.color.huang, R.color.lu, R.color.zi, R.color.hong, R.color.lan,};
    private Resources mResources;
    private int mBarHeight;
    private int mBarBgColor;

    public GroupAbilityRankAdapter(Context context, List<Map.Entry<String, Float>> list) {
        super(context, list);
        // Caches resources, the bar size and the bar background colour, and registers the icon
        // listener, before any bindView call reads them.
        initGroupAbilityRankAdapter(context, list);
    }

    public void initGroupAbilityRankAdapter(final Context context, List<Map.Entry<String, Float>> list) {
        mResources = context.getResources();
        mBarHeight = mResources.getDimensionPixelSize(R.dimen.plan_bar_height);
        mBarBgColor = mResources.getColor(R.color.hint_color);

        setOnInViewClickListener(R.id.iv_whatthis, new OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View v, Integer position, Object value) {
                LogUtil.d("zhengzj iv_whatthis clicked");
                Map.Entry<String, Float> ability = (Map.Entry<String, Float>) value;
                // The click value is the row's map entry, and the context must be a BaseActivity
                // for the cast to succeed.
                WhatThisActivity.startActivity((BaseActivity) context, getAbilityName(ability.getKey()), getAbilityDef(ability.getKey()));
            }
        });
    }

    private String getAbilityName(String type) {
        // Map.get returns null for a type missing from the config, and reading name then throws
        // NullPointerException; the same holds for getAbilityDef.
        return BaseCommentReportDetailActivity.mIssueConfig.type.get(type).name;
    }

    private String getAbilityDef(String type) {
        return BaseCommentReportDetailActivity.mIssueConfig.type.get(type).def;
    }

    @Override
    public View bindView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.adapter_item_team_report_item_ability, parent, false);
        }
        TextView tv_ability_name = ViewHolder.get(v, R.id.tv_ability_name);
        ImageView iv_progress = ViewHolder.get(v, R.id.iv_progress);
        TextView tv_ability_value = ViewHolder.get(v, R.id.tv_ability_value);
        ImageView iv_whatthis = ViewHolder.get(v, R.id.iv_whatthis);

        Map.Entry<String, Float> ability = getItem(position);

        tv_ability_name.setText(getAbilityName(ability.getKey()));
        // The float is printed in Java's default form, so 3.5f shows "3.5" and 4f shows "4.0".
        tv_ability_value.setText("" + String.valueOf(ability.getValue()));
        // The fill fraction is score over 5, so 3.5 fills 0.7 of the bar; the same pixel dimension
        // is passed for both size arguments.
        LineProgressDrawable pb = new LineProgressDrawable(mBarHeight, mBarHeight, mResources.getColor(mBarColors[position]), mBarBgColor, ability.getValue() / 5);
        iv_progress.setImageDrawable(pb);
        return v;
    }
}
