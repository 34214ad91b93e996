/*
 * Screen for adding or editing one work-experience entry, held in mUserCompany. initViews picks
 * add or edit mode from the "company" extra and fills the form. Clicks then drive the flow: the
 * search row opens CompanySearchActivity for a result, delete asks for confirmation, and save may
 * first ask for confirmation. onActivityResult turns the answers into a new company, a delete call
 * or a save through mCompanyController. Back and the title bar's left button both go through
 * showQuitRemind.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.DateUtils;
import android.pattern.util.LogUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity;
import com.torsavan.youping.callback.ICampusCallback;
import com.torsavan.youping.controller.CompanyController;
import com.torsavan.youping.model.Company;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.Utils;

public class CompanyEditActivity extends BaseCampusAndCompanyActivity implements
        ICampusCallback {
    @Bind(R.id.search_school)
    TextView searchSchool;
    @Bind(R.id.et_title)
    TextView etTitle;
    @Bind(R.id.ll_title_container)
    LinearLayout llTitleContainer;
    @Bind(R.id.start_time_container)
    LinearLayout startTimeContainer;
    @Bind(R.id.end_time_container)
    LinearLayout endTimeContainer;
    @Bind(R.id.tvDelete)
    TextView tvDelete;
    @Bind(R.id.tvSave)
    TextView tvSave;
    @Bind(R.id.tv_school)
    TextView tvCompany;
    /**
     * The entry being edited; after initViews it is never null, because the add case creates an
     * empty one.
     */
    private UserCompany mUserCompany;
    /**
     * Built in the field initialiser with the activity passed as both arguments, so it already
     * exists when any handler runs.
     */
    private CompanyController mCompanyController = new CompanyController(this,
            this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_company_edit);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // A missing "company" extra makes Gson return null, which selects add mode. A JSON entry
        // selects edit mode, and its company name, title and times are copied into the form.
        mUserCompany = new Gson().fromJson(
                getIntent().getStringExtra("company"),
                UserCompany.class);
        if (mUserCompany == null) {
            setTitle("新增工作经历");
            tvDelete.setVisibility(View.GONE);
            mUserCompany = new UserCompany();
        } else {
            setTitle("编辑工作经历");
            tvCompany.setText(mUserCompany.company.name);
            etTitle.setText(mUserCompany.title);
            tvStartYear.setText(DateUtils.getDateBySeconds(mUserCompany.begintime));
            tvEndYear.setText(DateUtils.getDateBySeconds(mUserCompany.overtime, true));
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onBackPressed() {
        showQuitRemind();
    }

    @Override
    public void onLeftClicked(View view) {
        showQuitRemind();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_school:
                startActivityForResult(CompanySearchActivity.class, ActivityUtils.ACTIVITY_REQUEST_SEARCH_COMPANY);
                break;
            case R.id.tvDelete:
                showConfirmDeleteDialog("确定删除您的工作经历吗？");
                break;
            case R.id.tvSave:
                // When the status counts as under certification, a confirmation first warns that
                // changing the company or title restarts certification; otherwise the form is
                // saved at once.
                if (Utils.authenticating(mUserCompany.status)) {
                    ConfirmActivity.startActivity(this, "该项工作经历已提交认证, 修改公司或职位会导致重新认证工作经历.", "继续保存", "不保存");
                } else {
                    saveCompany();
                }
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. A cancelled result is dropped here, and because
        // super is called only from the default branch, it never reaches the base class either.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_SEARCH_COMPANY:
                    // The picked company replaces the entry's whole company object, parsed from
                    // the "result" JSON that the search screen returns.
                    mUserCompany.company = new Gson().fromJson(data.getStringExtra("result"), Company.class);
                    LogUtil.d("debug company:" + mUserCompany.company.name + " id:" + mUserCompany.company.id);
                    tvCompany.setText(mUserCompany.company.name);
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_COMFIRM_DELETE:
                    mCompanyController.deleteUserCompany(mUserCompany.id);
                    break;
                case 200:
                    saveCompany();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    protected void showQuitRemind() {
        String unset = getString(R.string.unset);
        // The form counts as untouched when company and title are empty, the start year still
        // shows the unset string and the end year still shows "至今". For a new entry that is the
        // starting state, so back finishes without a prompt; any change brings up the base class's
        // reminder.
        if (TextUtils.isEmpty(tvCompany.getText().toString()) && TextUtils.isEmpty(etTitle.getText().toString())
                &&
                TextUtils.equals(tvStartYear.getText().toString(), unset)
                &&
                TextUtils.equals(tvEndYear.getText().toString(), "至今")) {
            finish();
        } else {
            super.showQuitRemind();
        }
    }

    private void saveCompany() {
        // Checks run in a fixed order (company, title, start time, end time), and only the first
        // failure is shown as a toast. The end time is compared with the unset string, so "至今"
        // passes.
        if (TextUtils.isEmpty(tvCompany.getText().toString())) {
            showCustomToast("请先查询公司");
        } else {
            String unset = getString(R.string.unset);
            if (TextUtils.isEmpty(etTitle.getText().toString())) {
                showCustomToast("请输入职位");
            } else if (TextUtils.equals(tvStartYear.getText().toString(), unset)) {
                showCustomToast("请设置开始时间");
            }
            else if (TextUtils.equals(tvEndYear.getText().toString(), unset)) {
                showCustomToast("请设置结束时间");
            }
            else {
                // Form values are copied into mUserCompany only here, just before upload, so a
                // failed validation leaves the entry unchanged.
                mUserCompany.title = etTitle.getText().toString();
                mUserCompany.begintime = DateUtils.getSecondByDate(tvStartYear.getText().toString());
                mUserCompany.overtime = DateUtils.getSecondByDate(tvEndYear.getText().toString());
                mCompanyController.uploadUserCompany(mUserCompany.id, CompanyController.getCompanyParams(mUserCompany));
            }
        }
    }
}
