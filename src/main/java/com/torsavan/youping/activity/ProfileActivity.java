/*
 * Lets the signed-in user edit their profile. It decodes a Profile passed as JSON in the "profile"
 * extra, fills the avatar, name, gender, industry, phone and email views, and opens editor screens
 * or a gender wheel when a row is tapped. Edited values come back through onActivityResult or
 * onWheelInfoSave, are written into mProfile and the views, and are sent with
 * ProfileController.setProfile. onSetProfile then copies back the server's values for the avatar
 * and the name. The company and campus lists come from the base class and are reloaded after their
 * editors return OK.
 */
package com.torsavan.youping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.LogUtil;
import android.pattern.util.PixelUtil;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseCampusAndCompanyActivity;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.HttpConfig;
import com.torsavan.youping.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.model.Profile;
import network.user.util.CircleTransformation;

public class ProfileActivity extends BaseCampusAndCompanyActivity
        implements IProfileCallback, Utils.OnWheelInfoSaveCallback {
    @Bind(R.id.avatar)
    ImageView avatar;
    @Bind(R.id.tv_real_name)
    TextView tvRealName;
    @Bind(R.id.tv_gender)
    TextView tvGender;
    @Bind(R.id.tv_industry)
    TextView tvIndustry;
    @Bind(R.id.tv_mobile)
    TextView tvMobile;
    @Bind(R.id.tv_email)
    TextView tvEmail;
    private ProfileController mProfileController;
    private Profile mProfile;
    /**
     * Industry is held as a pair: industryX picks the top-level entry of industry_list and its
     * detail array, and industryY picks the item within that detail array. The pair is stored in
     * the profile as the number industryX * 100 + industryY.
     */
    private int industryX, industryY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_profile);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("编辑个人信息");
        // The Profile is rebuilt from the JSON string in the intent, and all the view setup below
        // reads from it.
        mProfile = new Gson().fromJson(getIntent().getStringExtra("profile"), Profile.class);
        displayAvatar();
        tvRealName.setText(mProfile.realname);
        String[] genderArray = getResources().getStringArray(R.array.gender_list);
        // Gender 2 shows the second gender_list entry; 1, 0 or any other value shows the first.
        if (mProfile.gender == 2) {
            tvGender.setText(genderArray[1]);
        } else {
            tvGender.setText(genderArray[0]);
        }

        //set up industry info
        if (TextUtils.isEmpty(mProfile.industry)) {
            // An empty industry falls back to the first category and its first detail item.
            industryX = 0;
            industryY = 0;
        } else {
            LogUtil.d("devuser mProfile.industry:" + mProfile.industry);
            int industryNum = Integer.valueOf(mProfile.industry);
            // Codes under 100 are read as detail items of category 0, e.g. "42" gives x 0 and y
            // 42.
            if (industryNum < 100) {
                industryX = 0;
                industryY = industryNum;
            } else {
                // Larger codes split into hundreds and last two digits: "305" gives x 3 (305 /
                // 100) and y 5 (from "05").
                industryX = industryNum / 100;
                industryY = Integer.valueOf(mProfile.industry.substring(mProfile.industry.length() - 2, mProfile.industry.length()));
            }
        }
        String[] industryArray = getResources().getStringArray(R.array.industry_list);
        // mIndustryDetailArray comes from the base class and is indexed by industryX to get the
        // resource id of that category's detail list.
        String[] industryDetail = getResources().getStringArray(mIndustryDetailArray[industryX]);
        String industryDetailItem;
        // A detail index past the end of the list falls back to the first item instead of indexing
        // out of range.
        if (industryDetail.length > industryY) {
            industryDetailItem = industryDetail[industryY];
        } else {
            industryDetailItem = industryDetail[0];
        }
        tvIndustry.setText(industryArray[industryX] + "-" + industryDetailItem);

        tvMobile.setText(mProfile.cellphone);
        tvEmail.setText(mProfile.email);
        initCampusAndCompanyAdapter();
    }

    @Override
    protected void initCampusAndCompanyAdapter() {
        // The two adapters are used right after super returns, so they must exist by then.
        super.initCampusAndCompanyAdapter();
        mUserCompanyAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View ClickItem, Integer position, Object entity) {
                //点击选项，进去修改界面
                Bundle bundle = new Bundle();
                // The tapped entry is sent as JSON, and the MODIFY request code makes
                // onActivityResult reload the company list when the editor returns OK.
                bundle.putString("company", new Gson().toJson(entity));
                startActivityForResult(CompanyEditActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_MODIFY_WORK_EXPERIENCE);
            }
        });
        mUserCampusAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View ClickItem, Integer position, Object entity) {
                //点击选项，进去修改界面
                Bundle bundle = new Bundle();
                bundle.putString("campus", new Gson().toJson(entity));
                startActivityForResult(CampusEditActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_MODIFY_STUDY_EXPERIENCE);
            }
        });
    }

    @Override
    protected int getCampusAndCompanyAdapterItemLayoutId() {
        // Supplies the row layout the base class uses for both experience lists.
        return R.layout.adapter_item_experience;
    }

    private void displayAvatar() {
        // The avatar is fetched at 60 dp converted to pixels, centre-cropped to a square and made
        // round.
        int px = PixelUtil.dp2px(60);
        // With no avatar URL nothing is loaded, and the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(mProfile.avatarurl)) {
            // Gender 1 gets the male placeholder; every other value gets the female one.
            int placeholderResId = mProfile.gender == 1 ? R.drawable.male : R.drawable.female;
            Picasso.with(this)
                    .load(mProfile.avatarurl)
                    .placeholder(placeholderResId)
                    .resize(px, px)
                    .centerCrop()
                    .transform(new CircleTransformation())
                    .into(avatar);
        }
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        // Every setProfile call in the result, wheel and photo handlers goes through this
        // controller, so those handlers depend on initEvents having run.
        mProfileController = new ProfileController(this, this);
        // Both experience lists are requested when the screen starts.
        mCompanyController.getCompanyList();
        mCampusController.getUserCampusList();
    }

    @Override
    public void onClick(View v) {
        // One Bundle serves whichever branch runs; the add-experience branches pass it empty.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.avatar_container:
                showAvatarPop(R.style.Animations_FadeInAndOut);
                break;
            case R.id.real_name_container:
                //修改真实姓名
                bundle.putString("title", "真实姓名");
                bundle.putString("content", mProfile.realname);
                startActivityForResult(ModifyInfoActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_MODIFY_NAME);
                break;
            case R.id.gender_container:
                //修改性别
                int selectIndex = 0;
                // Wheel index 0 is gender 1 and index 1 is gender 2; an unknown gender preselects
                // index 0. This is the inverse of the position + 1 in onWheelInfoSave.
                if (mProfile.gender == 1) {
                    //男
                    selectIndex = 0;
                } else if (mProfile.gender == 2) {
                    //女
                    selectIndex = 1;
                }
                // The wheel is opened with WHEEL_TYPE_GENDER, the type onWheelInfoSave handles,
                // and with this activity as the save callback.
                Utils.showWheelWithProfile(this, R.id.gender_container, R.id.gender_arrow,
                        Utils.WHEEL_TYPE_GENDER, 3, selectIndex, this);
                break;
            case R.id.industry_container:
                //修改行业
                bundle.putInt("industry_x", industryX);
                bundle.putInt("industry_y", industryY);
                startActivityForResult(IndustryActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_MODIFY_INDUSTRY);
                break;
            case R.id.mobile_container:
                //修改手机
                ConfirmActivity.startActivity(this, "您已绑定该手机号码，修改手机号将重新绑定您的登录号码。", "继续修改", "取消");
                break;
            case R.id.email_container:
                //修改邮箱
                bundle.putString("title", "邮箱");
                bundle.putString("content", mProfile.email);
                startActivityForResult(ModifyInfoActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_MODIFY_EMAIL);
                break;
            case R.id.add_work_experience:
                //添加工作经历
                startActivityForResult(CompanyEditActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_ADD_WORK_EXPERIENCE);
                break;
            case R.id.add_study_experience:
                startActivityForResult(CampusEditActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_ADD_STUDY_EXPERIENCE);
                break;
            default:
                super.onClick(v);
        }
    }

    @Override
    public void onGetProfile(boolean result, Profile profile, String msg) {

    }

    @Override
    public void onSetProfile(boolean result, Profile profile, RequestParams params, String msg) {
        // The request params show which field was sent. An avatar upload takes the new URL from
        // the returned profile and redraws the avatar, and a name change copies the returned
        // realname. Any other update changes nothing here.
        if (params.has("fileavatar")) {
            this.mProfile.avatarurl = profile.avatarurl;
            displayAvatar();
        } else if (params.has("realname")) {
            this.mProfile.realname = profile.realname;
        }
    }

    @Override
    public void onWheelInfoSave(int type, int position, String[] valueArray) {
        // type 0 is the gender wheel opened in onClick.
        switch (type) {
            case Utils.WHEEL_TYPE_GENDER:
                // position indexes valueArray, and gender is stored one-based: position 0 becomes
                // 1 and position 1 becomes 2.
                tvGender.setText(valueArray[position]);
                mProfile.gender = position + 1;

                // Each update sends the system params plus only the changed field.
                RequestParams params = HttpConfig.getSystemParams();
                params.put("gender", mProfile.gender);
                mProfileController.setProfile(params);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCroppedPhotoSaved(String path) {
        // An empty path sends nothing. Otherwise the cropped image file is uploaded under
        // fileavatar, the key onSetProfile checks for.
        if (!TextUtils.isEmpty(path)) {
            RequestParams params = HttpConfig.getSystemParams();
            try {
                params.put("fileavatar", new File(path));
                mProfileController.setProfile(params);
            } catch (FileNotFoundException e) {}
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped before the switch, so super only ever sees OK
        // results.
        if (resultCode == Activity.RESULT_OK) {
            RequestParams params = HttpConfig.getSystemParams();
            switch (requestCode) {
                case ActivityUtils.ACTIVITY_REQUEST_MODIFY_NAME:
                    String newName = data.getStringExtra("result");
                    tvRealName.setText(newName);
                    // The local profile and the view take the new value before the request is
                    // sent.
                    mProfile.realname = newName;
                    params.put("realname", newName);
                    mProfileController.setProfile(params);
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_MODIFY_INDUSTRY:
                    String newIndustry = data.getStringExtra("result");
                    tvIndustry.setText(newIndustry);
                    industryX = data.getIntExtra("result_x", 0);
                    industryY = data.getIntExtra("result_y", 0);
                    // The pair is re-encoded the way initViews decodes it: x 3 and y 5 give "305".
                    mProfile.industry = String.valueOf(industryX * 100 + industryY);
                    params.put("industry", mProfile.industry);
                    mProfileController.setProfile(params);
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_MODIFY_EMAIL:
                    String newEmail = data.getStringExtra("result");
                    tvEmail.setText(newEmail);
                    mProfile.email = newEmail;
                    params.put("email", newEmail);
                    mProfileController.setProfile(params);
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_ADD_WORK_EXPERIENCE:
                case ActivityUtils.ACTIVITY_REQUEST_MODIFY_WORK_EXPERIENCE:
                    mCompanyController.getCompanyList();
                    // Only the work-experience branches set RESULT_OK for this screen's caller;
                    // the study branches just reload their list.
                    setResult(Activity.RESULT_OK);
                    break;
                case ActivityUtils.ACTIVITY_REQUEST_ADD_STUDY_EXPERIENCE:
                case ActivityUtils.ACTIVITY_REQUEST_MODIFY_STUDY_EXPERIENCE:
                    mCampusController.getUserCampusList();
                    break;
                // Request code 200 continues to the phone verification screen.
                case 200:
                    startActivity(ModifyPhoneVerifyActivity.class);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }
}
