/*
 * Screen that lists the user's company and campus entries together with the identity verification
 * state, split across two tabs: position 0 for items not yet verified and position 1 for verified
 * ones. initViews builds the tabs and adapters and draws the identity section. initEvents starts
 * loading both lists, and the list callbacks trim the adapters' contents in place so that only
 * items matching the current tab remain. Switching tabs stores the new position in mPosition, then
 * re-runs both callbacks and the identity section. Row buttons and the header button open the
 * matching verification screen unless that item is already under review.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.util.ImageLoadOptions;
import android.pattern.util.LogUtil;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity;
import com.torsavan.youping.model.UserCampus;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.Utils;
import com.torsavan.youping.widget.CusTabView;

import java.util.ArrayList;
import java.util.Iterator;

public class AuthenticationActivity extends BaseCampusAndCompanyActivity {
    /**
     * Refers to the same R.id.tabView view as tabView; initTabs looks it up a second time.
     */
    private CusTabView mCusTabView;
    @Bind(R.id.education_experience_list)
    ListView educationExperienceList;
    @Bind(R.id.work_experience_list)
    ListView workExperienceList;
    @Bind(R.id.tabView)
    CusTabView tabView;
    @Bind(R.id.tab_container)
    FrameLayout tabContainer;
    @Bind(R.id.authenticate_now)
    TextView authenticateNow;
    @Bind(R.id.ll_identify_authenticating_container)
    LinearLayout llIdentifyAuthenticatingContainer;
    @Bind(R.id.authentication_container)
    ScrollView authenticationContainer;
    /**
     * Selected tab, 0 or 1, set by the tab listener; the list filters, the identity section and
     * the row layout choice all read it.
     */
    private int mPosition;
    @Bind(R.id.tv_identify_name)
    TextView tvIdentifyName;
    @Bind(R.id.tv_identify_no)
    TextView tvIdentifyNo;
    @Bind(R.id.iv_identify_material)
    ImageView ivIdentifyMaterial;
    @Bind(R.id.ll_identify_authented_container)
    LinearLayout llIdentifyAuthentedContainer;
    @Bind(R.id.tv_identify_title)
    TextView tvIdentifyTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_authentication);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("我的认证");
        initTabs();
        initCampusAndCompanyAdapter();
        updateIdentifyAuthentication();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, so the header button reflects the profile status
        // after identity verification: dark gray while under review, otherwise the default style.
        if (Utils.authenticating(MainTabActivity.mProfile.status)) {
            authenticateNow.setText("认证中");
            authenticateNow.setBackgroundResource(R.drawable.btn_bg_dark_gray);
        } else {
            authenticateNow.setText("立即认证");
            authenticateNow.setBackgroundResource(R.drawable.btn_default);
        }
    }

    @Override
    protected void initCampusAndCompanyAdapter() {
        super.initCampusAndCompanyAdapter();
        mUserCompanyAdapter.setOnInViewClickListener(R.id.authenticate_now, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View clickedView, Integer position, Object object) {
                UserCompany company = (UserCompany) object;
                // Items already under review ignore the click. Otherwise the company goes as JSON
                // under the "company" key with request code 119, and onActivityResult answers that
                // code by reloading the lists.
                if (!Utils.authenticating(company.status)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("company", new Gson().toJson(object));
                    startActivityForResult(AuthenticateCompanyActivity.class, bundle, 119);
                }
            }
        });
        mUserCampusAdapter.setOnInViewClickListener(R.id.authenticate_now, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View convertView, View clickedView, Integer position, Object object) {
                UserCampus campus = (UserCampus) object;
                // Campus items follow the same rule, passed under the "campus" key with request
                // code 113.
                if (!Utils.authenticating(campus.status)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("campus", new Gson().toJson(object));
                    startActivityForResult(AuthenticateCampusActivity.class, bundle, 113);
                }
            }
        });

    }

    @Override
    protected int getCampusAndCompanyAdapterItemLayoutId() {
        // Tab 0 rows use the plain authentication layout and tab 1 rows use the approved layout.
        return mPosition == 0 ? R.layout.adapter_item_authentication : R.layout.adapter_item_authentication_approved;
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        mCompanyController.getCompanyList();
        mCampusController.getUserCampusList();
    }

    private void initTabs() {
        mCusTabView = (CusTabView) findViewById(R.id.tabView);
        mCusTabView.setAdapter(new String[]{"尚未认证", "已认证"});
        mCusTabView.setSelectPos(0);
        mCusTabView.setOnTabChangeListener(new CusTabView.OnTabChangeListener() {

            @Override
            public void OnTabChange(final int postion, String tab) {
                LogUtil.d("postion:" + postion);
                // The position must be stored before the callbacks below run, because they filter
                // by mPosition.
                mPosition = postion;
                // The lists held by the base class are passed back through the callbacks, so each
                // list is filtered again for the new tab.
                onGetUserCampusList(true, mUserCampusList, null);
                onGetUserCompanyList(true, mUserCompanyList, null);
                updateIdentifyAuthentication();
            }
        });

    }

    private void updateIdentifyAuthentication() {
        // All three views start hidden, so each call shows only what the current tab and status
        // allow. For example, a verified profile shows nothing on tab 0, and on tab 1 it shows the
        // name, the ID number and the certificate image.
        llIdentifyAuthenticatingContainer.setVisibility(View.GONE);
        llIdentifyAuthentedContainer.setVisibility(View.GONE);
        tvIdentifyTitle.setVisibility(View.GONE);
        if (mPosition == 0) {
            // On tab 0 the title and the in-progress container appear for every status other than
            // STATUS_SUCCESS.
            tvIdentifyTitle.setText("实名认证");
            if (MainTabActivity.mProfile.status != Utils.STATUS_SUCCESS) {
                llIdentifyAuthenticatingContainer.setVisibility(View.VISIBLE);
                tvIdentifyTitle.setVisibility(View.VISIBLE);
            }
        } else {
            tvIdentifyTitle.setText("身份实名认证");
            if (MainTabActivity.mProfile.status == Utils.STATUS_SUCCESS) {
                llIdentifyAuthentedContainer.setVisibility(View.VISIBLE);
                tvIdentifyName.setText(MainTabActivity.mProfile.realname);
                tvIdentifyNo.setText(MainTabActivity.mProfile.idno);
                tvIdentifyTitle.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(MainTabActivity.mProfile.certurl, ivIdentifyMaterial, ImageLoadOptions.getOptions());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.authenticate_now:
                // A click while the profile is already under review does nothing.
                if (!Utils.authenticating(MainTabActivity.mProfile.status))
                    startActivityForResult(AuthenticateIdentityActivity.class, ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_IDENTIFY);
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
                // A successful campus (113) or company (119) verification reloads both lists.
                case 113:
                case 119:
                    mCompanyController.getCompanyList();
                    mCampusController.getUserCampusList();
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_AUTHENTICATION_IDENTIFY:
                    // Identity results need no work here, because onResume updates the button when
                    // the screen returns.
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onGetUserCompanyList(boolean success, ArrayList<UserCompany> companyList, String message) {
        super.onGetUserCompanyList(success, companyList, message);
        // When the adapter is already empty this block is skipped, and the title keeps its
        // previous visibility.
        if (mUserCompanyAdapter.getCount() != 0) {
            Iterator<UserCompany> it = mUserCompanyAdapter.getList().iterator();
            // Each pass calls next() exactly once, whichever branch runs, so hasNext stays in
            // step. Removal through the iterator edits the adapter's list in place. For example,
            // statuses [SUCCESS, pending, SUCCESS] keep only the pending item on tab 0, and the
            // two SUCCESS items on tab 1.
            while (it.hasNext()) {
                if (mPosition == 0) {
                    if (it.next().status == Utils.STATUS_SUCCESS) {
                        it.remove();
                    }
                } else {
                    if (it.next().status != Utils.STATUS_SUCCESS) {
                        it.remove();
                    }
                }
            }
            // The company title hides when filtering leaves no companies for this tab.
            if (mUserCompanyAdapter.getCount() == 0) {
                tvCompanyTitle.setVisibility(View.GONE);
            } else {
                tvCompanyTitle.setVisibility(View.VISIBLE);
            }
            mUserCompanyAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onGetUserCampusList(boolean success, ArrayList<UserCampus> campusList, String message) {
        super.onGetUserCampusList(success, campusList, message);
        // Campus entries get the same in-place filter as companies, and the campus title is shown
        // or hidden the same way.
        if (mUserCampusAdapter.getCount() != 0) {
            Iterator<UserCampus> it = mUserCampusAdapter.getList().iterator();
            while (it.hasNext()) {
                if (mPosition == 0) {
                    if (it.next().status == Utils.STATUS_SUCCESS) {
                        it.remove();
                    }
                } else {
                    if (it.next().status != Utils.STATUS_SUCCESS) {
                        it.remove();
                    }
                }
            }
            if (mUserCampusAdapter.getCount() == 0) {
                tvCampusTitle.setVisibility(View.GONE);
            } else {
                tvCampusTitle.setVisibility(View.VISIBLE);
            }
            mUserCampusAdapter.notifyDataSetChanged();
        }
    }
}
