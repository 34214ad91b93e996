/*
 * Lets the user find a school by name or create a new one, and hands the chosen Campus back to the
 * caller as JSON under "result" with RESULT_OK. The keyboard's search key starts
 * CampusController.searchSchool, whose answer arrives in onSearchCampus and refills the adapter;
 * tapping a row returns that row's Campus. The create link opens a text prompt, its answer goes to
 * createSchool, and onCreateCampus returns the created school the same way a tapped row does.
 */
package com.torsavan.youping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.dialog.InputActivity;
import android.pattern.util.ImageLoadOptions;
import android.pattern.widget.ListViewForScrollView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity;
import com.torsavan.youping.controller.CampusController;
import com.torsavan.youping.model.Campus;

import java.util.ArrayList;

public class CampusSearchActivity extends BaseCampusAndCompanyActivity {

    private CampusController mCampusController;
    private BaseListAdapter mAdapter;

    @Bind(R.id.search)
    EditText search;
    @Bind(R.id.tv_create_school)
    TextView tvCreateSchool;
    @Bind(R.id.list_view)
    ListViewForScrollView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_campus_search);
    }


    @Override
    protected void initViews() {
        super.initViews();
        setTitle("查找学校");
        search.setHint("搜索学校");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mCampusController = new CampusController(this, this);

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCampusController.searchSchool(v.getText().toString());
                    return true;
                }
                return false;
            }
        });


        mAdapter = new BaseListAdapter<Campus>(this, new ArrayList()) {
            @Override
            public View bindView(int position, View view, ViewGroup viewGroup) {
                // A row is inflated only when no recycled view is offered, and every field is then
                // rewritten so a reused row never keeps an older school's data.
                if (view == null) {
                    view = mInflater.inflate(R.layout.adapter_item_school, viewGroup, false);
                }
                TextView name = ViewHolder.get(view, R.id.tv_school_name);
                TextView count = ViewHolder.get(view, R.id.tv_people_count);
                ImageView logo = ViewHolder.get(view, R.id.iv_school_logo);

                Campus campus = getItem(position);
                name.setText(campus.name);
                ImageLoader.getInstance().displayImage(campus.logourl, logo, ImageLoadOptions.getOptions());
                // The count gets the suffix 人, so a count of 120 reads 120人.
                count.setText(campus.count + "人");
                return view;
            }
        };
        mAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View itemView, Integer position, Object values) {
                // values is the tapped row's item and is serialized as is; CampusEditActivity
                // decodes this same extra as a Campus.
                Intent intent = new Intent();
                intent.putExtra("result", new Gson().toJson(values));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        listView.setAdapter(mAdapter);
    }


    @Override
    public void onCreateCampus(boolean success, Campus campus, String errMsg) {
        if (success) {
            Intent intent = new Intent();
            intent.putExtra("result", new Gson().toJson(campus));
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            showCustomToast(errMsg);
        }
    }

    @Override
    public void onSearchCampus(boolean success, ArrayList<Campus> campuses, String errMsg) {
        if (success) {
            // Each successful search replaces the list instead of appending, and the empty notice
            // shows when the result is null or has no items.
            mAdapter.clear();
            mAdapter.addAll(campuses);

            if (campuses != null && campuses.size() > 0) {
                findViewById(R.id.tv_no_school).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_no_school).setVisibility(View.VISIBLE);
            }
        } else {
            showCustomToast(errMsg);
            // On failure the previous rows stay in the adapter while the empty notice and the
            // error toast are shown.
            findViewById(R.id.tv_no_school).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_create_school:
                InputActivity.startActivity(CampusSearchActivity.this, "请输入学校名称");
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 201 with an OK result passes the entered text from "result" to createSchool;
        // non-OK results are ignored for every request.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    mCampusController.createSchool(data.getStringExtra("result"));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
