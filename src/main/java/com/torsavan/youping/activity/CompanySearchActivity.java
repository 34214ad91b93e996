/*
 * Lets the user pick a company, either from a keyword search or by creating a new one, and returns
 * it as JSON in the "result" extra with RESULT_OK before finishing. The keyboard's search action
 * calls searchCompany, and the answer arrives in onSearchCompany, which refills the adapter and
 * toggles the tv_no_school message. Tapping a row returns that row's company. Tapping
 * tv_create_school opens a name prompt; a request code 201 result passes the name to
 * createCompany, and onCreateCompany returns the new company.
 */
package com.torsavan.youping.activity;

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
import com.torsavan.youping.controller.CompanyController;
import com.torsavan.youping.model.Company;

import java.util.ArrayList;

public class CompanySearchActivity extends BaseCampusAndCompanyActivity {
    @Bind(R.id.search)
    EditText search;
    @Bind(R.id.tv_create_school)
    TextView tvCreateSchool;
    @Bind(R.id.list_view)
    ListViewForScrollView listView;
    private CompanyController mCompanyController;
    private BaseListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_company_search);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("查找公司");
        search.setHint("搜索公司");
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // The controller is created here rather than in onCreate, so the search listener and
        // onActivityResult depend on initEvents having run.
        mCompanyController = new CompanyController(this, this);
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean ret = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    mCompanyController.searchCompany(textView.getText().toString());
                    // Returning true only for the search action consumes it; other editor actions
                    // return false and keep their default handling.
                    ret = true;
                }
                return ret;
            }
        });
        mAdapter = new BaseListAdapter<Company>(this, new ArrayList<Company>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                // Recycled row views are reused, and a new row is inflated only when none is
                // offered; the child views are fetched through ViewHolder.get on every call.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_school, parent, false);
                }
                TextView name = ViewHolder.get(convertView, R.id.tv_school_name);
                TextView count = ViewHolder.get(convertView, R.id.tv_people_count);
                ImageView logoView = ViewHolder.get(convertView, R.id.iv_school_logo);
                Company company = getItem(position);
                name.setText(company.name);
                ImageLoader.getInstance().displayImage(company.logourl, logoView, ImageLoadOptions.getOptions());
                // The count gets the 人 suffix, so a company with 120 people reads "120人".
                count.setText(company.count + "人");
                return convertView;
            }
        };
        mAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View internalView, Integer position, Object value) {
                Intent intent = new Intent();
                // The row's value is turned back into JSON, the form CompanyEditActivity parses
                // into a Company.
                intent.putExtra("result", new Gson().toJson(value));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listView.setAdapter(mAdapter);
    }

    @Override
    public void onCreateCompany(boolean successful, Company data, String error) {
        if (successful) {
            Intent intent = new Intent();
            intent.putExtra("result", new Gson().toJson(data));
            setResult(RESULT_OK, intent);
            finish();
        } else {
            showCustomToast(error);
        }
    }

    @Override
    public void onSearchCompany(boolean successful, ArrayList<Company> data, String error) {
        if (successful) {
            // The list is cleared before the new results are added, so each search replaces the
            // old results rather than appending. The empty message shows for a null or empty list
            // and on any failure.
            mAdapter.clear();
            mAdapter.addAll(data);
            if (data != null && data.size() > 0) {
                findViewById(R.id.tv_no_school).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_no_school).setVisibility(View.VISIBLE);
            }
        } else {
            showCustomToast(error);
            findViewById(R.id.tv_no_school).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_create_school:
                InputActivity.startActivity(this, "请输入公司名称");
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 201: {
                    String name = data.getStringExtra("result");
                    mCompanyController.createCompany(name);
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
