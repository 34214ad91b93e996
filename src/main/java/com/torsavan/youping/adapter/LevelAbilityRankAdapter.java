/*
 * Ranks team members by one ability. The constructor sorts the adapter's list in place with
 * CommentMemberAbilityComparator, and rows are labelled TOP1, TOP2 and so on, each with a score
 * bar. abilityPosition 0 selects each member's overall score, while any other value selects the
 * abilityMap entry keyed by that number as text. The same number picks the one bar colour used by
 * every row.
 */
package com.torsavan.youping.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.LogUtil;
import android.pattern.widget.LineProgressDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.CommentTeamReportDetailActivity;
import com.torsavan.youping.model.team.comment.CommentMember;

import java.util.Collections;
import java.util.List;

public class LevelAbilityRankAdapter extends BaseListAdapter<CommentMember> {
    /**
     * Indexed by mAbilityPosition rather than by row, so all rows share one colour, and any
     * position above 5 would overflow the array.
     */
    private int[] mBarColors = {R.color.colorPrimary, R.color.huang, R.color.lu, R.color.zi, R.color.hong, R.color.lan,};
    private int mBarHeight;
    private int mBarBgColor;

    public LevelAbilityRankAdapter(Context context, int abilityPosition, List<CommentMember> commentMembers) {
        super(context, commentMembers);
        mResources = context.getResources();
        mBarHeight = mResources.getDimensionPixelSize(R.dimen.plan_bar_height);
        mBarBgColor = mResources.getColor(R.color.hint_color);
        mAbilityPosition = abilityPosition;
        // Sorting happens before any bind, so the TOP numbering follows the comparator's order.
        Collections.sort(getList(), new CommentTeamReportDetailActivity.CommentMemberAbilityComparator(mAbilityPosition));
        this.notifyDataSetChanged();
    }

    private final Resources mResources;

    private final int mAbilityPosition;

    @Override
    public View bindView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = mInflater.inflate(R.layout.adapter_item_team_report_item_ability, parent, false);
        }
        TextView tv_ability_name = ViewHolder.get(v, R.id.tv_ability_name);
        ImageView iv_progress = ViewHolder.get(v, R.id.iv_progress);
        ImageView iv_whatthis = ViewHolder.get(v, R.id.iv_whatthis);
        // The shared row layout carries an info icon, which is hidden here because this list has
        // no definition to open.
        iv_whatthis.setVisibility(View.GONE);
        TextView tv_ability_value = ViewHolder.get(v, R.id.tv_ability_value);

        CommentMember member = getItem(position);
        tv_ability_name.setText("TOP" + (position + 1) + " " + member.realname);
        Float score = 0f;
        if (mAbilityPosition == 0) {
            score = member.overallAbility;
        } else {
            // The key is the position as text, so position 2 reads abilityMap.get("2").
            score = member.abilityMap.get("" + mAbilityPosition);
        }
        // A missing score, from an absent key or a null overall value, becomes 0 and shows "0.0"
        // with an empty bar; without this, unboxing it for score / 5 would throw
        // NullPointerException.
        if (score==null){
            score=0f;
        }
        LogUtil.d("zhengzj mAbilityPosition:"+mAbilityPosition+" type_name:"+score);
        tv_ability_value.setText("" + score);

        // The fill fraction is score over 5, so 4.2 fills 0.84 of the bar.
        LineProgressDrawable drawable = new LineProgressDrawable(mBarHeight, mBarHeight, mResources.getColor(mBarColors[mAbilityPosition]), mBarBgColor, score / 5);
        iv_progress.setImageDrawable(drawable);
        return v;
    }
}
