/*
 * Shows a form for adding or editing one study-experience record and sends it to the server
 * through CampusController. The record arrives as JSON in the "campus" intent extra and is kept in
 * mUserCampus, which the school search result, the degree wheel and the save path all update in
 * place. The school comes back from CampusSearchActivity, the degree from a wheel picker, and the
 * dates from inherited year fields. Saving checks the displayed texts in a fixed order before
 * building request parameters, and leaving goes through showQuitRemind, which prompts only when
 * the form holds something.
 */
package com.torsavan.youping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.DateUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity;
import com.torsavan.youping.callback.ICampusCallback;
import com.torsavan.youping.controller.CampusController;
import com.torsavan.youping.model.Campus;
import com.torsavan.youping.model.UserCampus;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.Utils;

public class CampusEditActivity extends BaseCampusAndCompanyActivity implements ICampusCallback, Utils.OnWheelInfoSaveCallback {


    @Bind(R.id.tvDelete)
    TextView tvDelete;
    @Bind(R.id.tvSave)
    TextView tvSave;
    private UserCampus mUserCampus;
    private CampusController mCampusController;

    @Bind(R.id.search_school)
    TextView searchSchool;
    @Bind(R.id.et_title)
    TextView etZhuanye;
    @Bind(R.id.ll_title_container)
    LinearLayout zhuanyeContainer;
    @Bind(R.id.tv_xueli)
    TextView tvXueli;
    @Bind(R.id.xueli_container)
    LinearLayout xueliContainer;
    @Bind(R.id.start_time_container)
    LinearLayout startTimeContainer;
    @Bind(R.id.end_time_container)
    LinearLayout endTimeContainer;
    @Bind(R.id.tv_school)
    TextView tvSchool;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_campus_edit);
    }


    @Override
    protected void initViews() {
        super.initViews();

        // Gson returns null for a missing extra, which selects add mode below; a present extra
        // selects edit mode and prefills every field.
        mUserCampus = new Gson().fromJson(getIntent().getStringExtra("campus"), UserCampus.class);
        if (mUserCampus == null) {
            setTitle("新增学习经历");
            tvDelete.setVisibility(View.GONE);
            mUserCampus = new UserCampus();
        } else {
            setTitle("编辑学习经历");
            etZhuanye.setText(mUserCampus.department);
            tvSchool.setText(mUserCampus.campus.name);
            String[] array = getResources().getStringArray(R.array.xueli_list);
            // degree is an index into xueli_list, the same index onWheelInfoSave stores, so a
            // stored 2 shows the third entry.
            tvXueli.setText(array[mUserCampus.degree]);
            tvStartYear.setText(DateUtils.getDateBySeconds(mUserCampus.begintime));
            // The end date is formatted with the extra true flag while the start date is not;
            // saveUserCampus parses both displayed texts back into seconds.
            tvEndYear.setText(DateUtils.getDateBySeconds(mUserCampus.overtime, true));
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        mCampusController = new CampusController(this, this);
    }

    @Override
    public void onBackPressed() {
        showQuitRemind();
    }

    @Override
    public void onLeftClicked(View v) {
        showQuitRemind();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_school:
                startActivityForResult(CampusSearchActivity.class, ActivityUtils.ACTIVITY_REQUEST_SEARCH_SCHOOL);
                break;
            case R.id.xueli_container:
                Utils.showWheelWithProfile(this, R.id.ll_title_container, 0, Utils.WHEEL_TYPE_XUELI, 3, 2, this);
                hideSoftInputView();
                break;
            case R.id.tvDelete:
                showConfirmDeleteDialog("确定删除您的教育经历吗？");
                break;
            case R.id.tvSave:
                // When the record's status counts as authenticating, the save is handed to a
                // confirmation screen instead of running now; saveUserCampus then runs only if
                // onActivityResult sees an OK result for request 200.
                if (Utils.authenticating(mUserCampus.status)) {
                    ConfirmActivity.startActivity(this, "该项学习经历已提交认证, 修改学校、专业、学历会导致重新认证学习经历.", "继续保存", "不保存");
                    break;
                }
                saveUserCampus();
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onWheelInfoSave(int type, int position, String[] array) {
        switch (type) {
            case Utils.WHEEL_TYPE_XUELI:
                tvXueli.setText(array[position]);
                // The wheel position itself becomes the degree, which keeps it aligned with the
                // array index read in initViews.
                mUserCampus.degree = position;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled; a non-OK result for any request, including requests
        // the base class would handle, is dropped here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_SEARCH_SCHOOL:
                    // The search screen returns the chosen or newly created Campus as JSON under
                    // "result"; replacing campus here is what supplies the campus id that
                    // saveUserCampus sends.
                    mUserCampus.campus = new Gson().fromJson(data.getStringExtra("result"), Campus.class);
                    tvSchool.setText(mUserCampus.campus.name);
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_COMFIRM_DELETE:
                    mCampusController.deleteUserCampus(mUserCampus.id);
                    break;
                case 200:
                    saveUserCampus();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }


    @Override
    protected void showQuitRemind() {
        String unset = getString(R.string.unset);
        // The form counts as untouched only when school and major are empty and degree and both
        // dates still show the unset string; in edit mode these are prefilled, so the base prompt
        // is shown.
        if (TextUtils.isEmpty(tvSchool.getText().toString()) && TextUtils.isEmpty(etZhuanye.getText().toString()) && TextUtils.equals(tvXueli.getText().toString(), unset)
                && TextUtils.equals(tvStartYear.getText().toString(), unset) && TextUtils.equals(tvEndYear.getText().toString(), unset)) {
            finish();
        } else {
            super.showQuitRemind();
        }
    }


    private void saveUserCampus() {
        // Checks run school, major, degree, start, end; the first failure shows its toast and
        // returns, so at most one message appears per tap.
        if (TextUtils.isEmpty(tvSchool.getText().toString())) {
            showCustomToast("请先查询学校");
            return;
        }
        if (TextUtils.isEmpty(etZhuanye.getText().toString())) {
            showCustomToast("请输入专业");
            return;
        }
        String unset = getString(R.string.unset);
        if (TextUtils.equals(tvXueli.getText().toString(), unset)) {
            showCustomToast("请设置学历");
            return;
        }
        if (TextUtils.equals(tvStartYear.getText().toString(), unset)) {
            showCustomToast("请设置开始时间");
            return;
        }
        if (TextUtils.equals(tvEndYear.getText().toString(), unset)) {
            showCustomToast("请设置结束时间");
            return;
        }

        // The dates are written into the record only after every check has passed.
        mUserCampus.begintime = DateUtils.getSecondByDate(tvStartYear.getText().toString());
        mUserCampus.overtime = DateUtils.getSecondByDate(tvEndYear.getText().toString());

        // The major is read from the text field rather than from mUserCampus.department, so typed
        // changes are sent although the model field is not updated here.
        RequestParams params = CampusController.getCampusParams(mUserCampus.campus.id, mUserCampus.degree, etZhuanye.getText().toString(), mUserCampus.begintime, mUserCampus.overtime, null);

        CampusController campusController = new CampusController(this, this);
        campusController.uploadUserCampus(mUserCampus.id, params);
    }

}
