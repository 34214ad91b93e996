package com.torsavan.youping.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.LogUtil;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndustryActivity extends CommentActivity {
    private BaseListAdapter<String> mIndustryDetailAdapter;
    private int mIndustrySelectedPosition;

    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.grid_view)
    GridView gridView;
    private int industryX;
    private int industryY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_industry);
    }

    protected void initViews() {
        super.initViews();
        setTitle("所在行业/方向");
        // Both indices default to 0, so with no extras the first industry is selected and its
        // first detail row is highlighted.
        industryX = getIntent().getIntExtra("industry_x", 0);
        industryY = getIntent().getIntExtra("industry_y", 0);
        // The left list starts on the industry the caller passed in.
        mIndustrySelectedPosition = industryX;

        String[] industryArray = getResources().getStringArray(R.array.industry_list);
        List<String> industryList = Arrays.asList(industryArray);
        final BaseListAdapter<String> industryAdapter = new BaseListAdapter<String>(this, industryList) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_industry, parent, false);
                }

                String item = getItem(position);

                TextView tvIndustry = ViewHolder.get(convertView, R.id.industry_item);
                tvIndustry.setText(item);

                // Only the selected industry row is drawn differently. It gets background 0 (fully
                // transparent) and the accent text colour; every other row gets -1 (0xFFFFFFFF,
                // opaque white).
                if (position == mIndustrySelectedPosition) {
                    tvIndustry.setBackgroundColor(Color.TRANSPARENT);
                    tvIndustry.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    tvIndustry.setBackgroundColor(Color.WHITE);
                    tvIndustry.setTextColor(getResources().getColor(R.color.primary_text_color));
                }

                return convertView;
            }
        };

        industryAdapter.setOnInViewClickListener(R.id.industry_item, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View item, Integer position, Object values) {
                LogUtil.d("zheng clicked");
                mIndustrySelectedPosition = position;

                // Position indexes mIndustryDetailArray (declared in CommentActivity) directly, so
                // industry_list and that array must line up index by index.
                String[] details = getResources().getStringArray(mIndustryDetailArray[position]);
                mIndustryDetailAdapter.clear();
                mIndustryDetailAdapter.addAll(new ArrayList<String>(Arrays.asList(details)));

                // Redraws the left list so the highlight moves to the clicked row.
                industryAdapter.notifyDataSetChanged();
            }
        });
        listView.setAdapter(industryAdapter);

        // industry_x must be a valid index into mIndustryDetailArray, or this lookup throws. This
        // adapter must be assigned before any industry click, because the click handler above uses
        // the field.
        String[] details = getResources().getStringArray(mIndustryDetailArray[mIndustrySelectedPosition]);
        // Arrays.asList is fixed-size, so the details are copied into an ArrayList to keep the
        // list resizable for the clear/addAll on each industry click.
        mIndustryDetailAdapter = new BaseListAdapter<String>(this, new ArrayList<String>(Arrays.asList(details))) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.list_item_industry, parent, false);
                }

                String item = getItem(position);

                TextView tvIndustry = ViewHolder.get(convertView, R.id.industry_item);
                // The previous pick is highlighted only while its own industry is showing. The
                // same row index under another industry stays plain.
                if (position == industryY && mIndustrySelectedPosition == industryX) {
                    tvIndustry.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    tvIndustry.setTextColor(getResources().getColor(R.color.primary_text_color));
                }
                tvIndustry.setText(item);

                return convertView;
            }
        };

        mIndustryDetailAdapter.setOnInViewClickListener(R.id.industry_item, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View item, Integer position, Object values) {
                Intent intent = new Intent();
                // The result joins the industry and detail with a dash, e.g. industry "A" and
                // detail "B" give "A-B".
                intent.putExtra("result", industryAdapter.getItem(mIndustrySelectedPosition) + "-" + values);
                // result_x/result_y carry the same pair of indices this screen reads from
                // industry_x/industry_y.
                intent.putExtra("result_x", mIndustrySelectedPosition);
                intent.putExtra("result_y", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        gridView.setAdapter(mIndustryDetailAdapter);
        // Replays a click on the preselected industry row, passing a null view and its position as
        // the id.
        listView.performItemClick(null, industryX, industryX);
    }

    protected void initEvents() {
        super.initEvents();

    }
}
