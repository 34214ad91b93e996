package com.torsavan.youping.fragment;

import android.os.Bundle;
import android.pattern.util.LogUtil;
import android.pattern.util.PixelUtil;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.RequestParams;
import com.torsavan.youping.R;
import com.torsavan.youping.callback.ICampusCallback;
import com.torsavan.youping.callback.ICompanyCallback;
import com.torsavan.youping.controller.CampusController;
import com.torsavan.youping.controller.CompanyController;
import com.torsavan.youping.dialog.ConfirmWithTitleActivity;
import com.torsavan.youping.model.Campus;
import com.torsavan.youping.model.Company;
import com.torsavan.youping.model.UserCampus;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.util.Utils;

import java.util.ArrayList;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.model.Profile;
import network.user.util.NetworkUtils;

/**我的Fragment
 */
public class MineFragment extends CommentFragment implements IProfileCallback,ICompanyCallback,ICampusCallback{
	public Profile mProfile;
	private ProfileController mController;
	private CompanyController mCompanyController;
	private boolean mIsInfoComplete;

	@Bind(R.id.avatar)
	ImageView avatar;
	@Bind(R.id.name)
	TextView name;
	@Bind(R.id.tv_title)
	TextView tvCompanyTitle;
	@Bind(R.id.iv_level)
	ImageView ivLevel;
	@Bind(R.id.iv_authentication)
	ImageView ivAuthentication;
	@Bind(R.id.tv_estimation)
	TextView tvEstimation;
	@Bind(R.id.tv_company)
	TextView tvCompany;
	@Bind(R.id.my_reputation_level)
	TextView myReputationLevel;
	@Bind(R.id.my_signup_activity)
	TextView mySignupActivity;
	@Bind(R.id.tv_no_authentication)
	TextView tvNoAuthentication;
	@Bind(R.id.tv_tucao)
	TextView tvTucao; // 吐槽

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_mine, container, false);
		ButterKnife.bind(this, mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		mController = new ProfileController(mActivity, this);
		mCompanyController=new CompanyController(mActivity,this);

		tvEstimation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmWithTitleActivity.startActivity(mActivity, "个人估值（即将开放）", "我们将您的工作经历、学习经历、收到的职场评价信息以及职场能力分值等数据，转化为您所在行业的个人薪资估值。将评价的力量转化为自己的估值，助力自我职业发展。");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		tvNoAuthentication.setVisibility(View.GONE);
		mController.getProfile();
	LogUtil.d("devuser onResume getProfile");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onGetProfile(boolean isSuccess, Profile profileBean, String statusDesc) {
		mCompanyController.getCompanyList();
		if (!isAdded() || isDetached()) {
			return;
		}
		if (isSuccess) {
			mProfile = profileBean;
			if(!Utils.authenticating(mProfile.status )){
				tvNoAuthentication.setVisibility(View.VISIBLE);
			}
			NetworkUtils.displayAvatar(mProfile.avatarurl, mProfile.gender, avatar, PixelUtil.dp2px(60.0F));
			name.setText(mProfile.realname);

			if (mProfile.status==Utils.STATUS_SUCCESS){
				ivAuthentication.setVisibility(View.VISIBLE);
			}else{
				ivAuthentication.setVisibility(View.GONE);
			}


			tvCompany.setText(mProfile.company);
			tvCompanyTitle.setText(mProfile.title);

			mIsInfoComplete = !TextUtils.isEmpty(mProfile.avatarurl) && !TextUtils.isEmpty(mProfile.realname)
					&& mProfile.gender != 0 && !TextUtils.isEmpty(mProfile.industry)
					&& !TextUtils.isEmpty(mProfile.cellphone) && !TextUtils.isEmpty(mProfile.email);
			if (!mIsInfoComplete) {
				mActivity.findViewById(R.id.tv_mine_new_message).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_profile_new_message).setVisibility(View.VISIBLE);
			} else {
				mActivity.findViewById(R.id.tv_mine_new_message).setVisibility(View.GONE);
				findViewById(R.id.tv_profile_new_message).setVisibility(View.GONE);
			}
		} else {
			showCustomToast(statusDesc);
		}

	}

	@Override
	public void onSetProfile(boolean isSuccess, Profile profileBean, RequestParams params, String statusDesc) {

	}

	@Override
	public void onCreateCompany(boolean isSuccess, Company company, String genCompanyId) {

	}

	@Override
	public void onDeleteUserCompany(boolean isSuccess, String statusDesc) {

	}

	@Override
	public void onGetUserCompanyList(boolean isSuccess, ArrayList<UserCompany> list, String statusDesc) {
		new CampusController(mActivity, this).getUserCampusList();

		if (isSuccess && list.size() > 0) {

			for (UserCompany uc : list) {
				if(!Utils.authenticating(uc.status)){
					if (tvNoAuthentication != null) {
						tvNoAuthentication.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onSearchCompany(boolean isSuccess, ArrayList<Company> list, String statusDesc) {

	}

	@Override
	public void onUploadUserCompany(boolean isSuccess, UserCompany companyBean, String statusDesc) {

	}

	@Override
	public void onGetColleagueList(boolean isSuccess, ArrayList<Profile> dataList, String statusDesc) {

	}

	@Override
	public void onUploadUserCampus(boolean isSuccess, UserCampus userCampus, String statusDesc) {

	}

	@Override
	public void onGetUserCampusList(boolean isSuccess, ArrayList<UserCampus> list, String statusDesc) {

		if (isSuccess && list != null && list.size() > 0) {
			for (UserCampus uc : list) {
				if(!Utils.authenticating(uc.status)){
					if (tvNoAuthentication != null) {
						tvNoAuthentication.setVisibility(View.VISIBLE);
					}
					break;
				}
			}
		}
	}

	@Override
	public void onSearchCampus(boolean isSuccess, ArrayList<Campus> schoolList, String statusDesc) {

	}

	@Override
	public void onDeleteUserCampus(boolean isSuccess, String statusDesc) {

	}

	@Override
	public void onCreateCampus(boolean isSuccess, Campus school, String schoolId) {

	}
}
