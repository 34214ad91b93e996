/*
 * Lets the user add people to a team. The team and its current members are read from the starting
 * intent, the user's companies are requested on start, and a single list is filled either with
 * colleagues or with users found by a search. The company reply decides the next step: with at
 * least one company it asks for colleagues, otherwise it shows a profile prompt whose successful
 * result also asks for colleagues. Search and colleague replies both go through updateUserList,
 * which marks anyone already in the team. A row's add button sends an invitation through
 * mTeamManageController, and a successful reply disables that button. Each callback switches the
 * visibility of the four containers to match the current stage.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTeamManageActivity;
import com.torsavan.youping.callback.ICompanyCallback;
import com.torsavan.youping.controller.CompanyController;
import com.torsavan.youping.controller.TeamManageController;
import com.torsavan.youping.model.Company;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;
import com.torsavan.youping.util.ShareUtils;
import com.torsavan.youping.util.Utils;

import java.util.ArrayList;
import java.util.List;

import network.user.callback.ISignUpCallback;
import network.user.controller.UserController;
import network.user.model.Profile;
import network.user.util.NetworkUtils;

public class TeamAddMemberActivity extends BaseTeamManageActivity implements ISignUpCallback, ICompanyCallback {

    /**
     * Each controller is given this activity for both arguments, and its results come back through
     * the overridden callback methods further down.
     */
    private TeamManageController mTeamManageController = new TeamManageController(this, this);
    private UserController mUserController = new UserController(this, this);

    @Bind(R.id.ll_improve_profile_container)
    LinearLayout llImproveProfileContainer;

    @Bind(R.id.ll_after_search_container)
    LinearLayout llAfterSearchContainer;

    @Bind(R.id.ll_invite_container)
    LinearLayout llInviteContainer;

    @Bind(R.id.search)
    EditText search;

    @Bind(R.id.tv_improve_profile)
    TextView tvImproveProfile;

    @Bind(R.id.tv_colleague_recommend)
    TextView tvColleagueRecommend;

    @Bind(R.id.tv_invite)
    TextView tvInvite;


    @Bind(R.id.list_view)
    ListView listView;


    /**
     * Holds the current team members parsed from the "membs" extra. It must hold a list whenever
     * updateUserList runs, because that method iterates it directly to compare against each
     * member's uid.
     */
    private ArrayList<TeamMember> mMemberList;
    private BaseListAdapter mAdapter;
    private String mSearchContent;

    /**
     * Holds the team parsed from the "team" extra; its id is the target of every invitation sent
     * from a row.
     */
    private Team mTeam;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_team_add_member);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drives the company-then-colleague lookups: getCompanyList is called when events are set up,
     * and getColleagueList is called after a company is found or after the profile screen returns
     * OK.
     */
    private CompanyController mCompanyController = new CompanyController(this, this);

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("增加团队成员");
        search.setHint("搜索手机号、人名");
        // Both extras are JSON. Gson parses the team directly and parses the member list through a
        // TypeToken, so the elements become TeamMember objects rather than generic maps.
        mTeam = new Gson().fromJson(getIntent().getStringExtra("team"), Team.class);

        mMemberList = new Gson().fromJson(getIntent().getStringExtra("membs"), new TypeToken<List<TeamMember>>(){}.getType());

        // The adapter starts with an empty list of Profile rows; rows are added only by
        // updateUserList.
        mAdapter = new BaseListAdapter<Profile>(this, new ArrayList<Profile>()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_team_member_add, parent, false);
                }
                TextView tvNameView = ViewHolder.get(convertView, R.id.tv_member_name);
                ImageView ivLevelView = ViewHolder.get(convertView, R.id.iv_level);
                ImageView ivIsIdentifiedView = ViewHolder.get(convertView, R.id.iv_is_identified);
                ImageView ivAvatarView = ViewHolder.get(convertView, R.id.iv_avatar);
                Button btnAddMemberView = ViewHolder.get(convertView, R.id.btn_add_member);
                TextView tvCompanyView = ViewHolder.get(convertView, R.id.tv_company_name);

                Profile user = getItem(position);
                tvNameView.setText(user.realname);
                NetworkUtils.displayAvatar(user.avatarurl, user.gender, ivAvatarView);
                // Every row gets the same level icon; no field of the profile selects it.
                ivLevelView.setImageResource(R.drawable.icon_level3);
                // Only users whose status equals Utils.STATUS_SUCCESS show the identified badge.
                // The else branch is needed because a recycled row would otherwise keep the
                // previous row's visibility.
                if (user.status == Utils.STATUS_SUCCESS) {
                    ivIsIdentifiedView.setVisibility(View.VISIBLE);
                } else {
                    ivIsIdentifiedView.setVisibility(View.GONE);
                }
                tvCompanyView.setText(user.company);
                // A member already, or invited from here: no second invitation.
                btnAddMemberView.setEnabled(!user.isAddedToTeam);
                return convertView;
            }
        };
        // The click handler receives the row's item as values and casts it back to Profile.
        mAdapter.setOnInViewClickListener(R.id.btn_add_member, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View v, View parentV, Integer position, Object values) {
                Profile user = (Profile) values;
                // Sends the invitation for mTeam.id, with an empty JSON array "[]" as the fourth
                // argument. The toast appears at once, before onSetTeamMember reports the outcome,
                // and the button stays enabled until that callback succeeds.
                mTeamManageController.setTeamMember(mTeam.id, user, 0, new Gson().toJson(new ArrayList<>()), true);

                showCustomToast("添加邀请已发出, 请等待对方同意");
            }
        });

        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initEvents() {
        super.initEvents();

        // The company list is requested once here, and its answer arrives in onGetUserCompanyList.
        mCompanyController.getCompanyList();

        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME search action is consumed. Returning false for any other action
                // leaves it to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    mSearchContent = v.getText().toString();
                    // Results arrive later in onSearchUser. The list is cleared now so stale rows
                    // do not remain while waiting, and the colleague heading is hidden because the
                    // rows will be search results.
                    mUserController.searchUser(mSearchContent);
                    tvColleagueRecommend.setVisibility(View.GONE);
                    llInviteContainer.setVisibility(View.VISIBLE);
                    mAdapter.clear();

                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_improve_profile:
                Bundle bundle = new Bundle();
                // Passes the current profile from MainTabActivity.mProfile as JSON. Request code
                // 118 links the returning result to the colleague reload in onActivityResult.
                bundle.putString("profile", new Gson().toJson(MainTabActivity.mProfile));
                startActivityForResult(ProfileActivity.class, bundle, 118);
                break;

            case R.id.tv_invite:
                ShareUtils.inviteFriends(this);
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are dropped here without reaching super; only successful
        // results are dispatched by request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 118:
                    // After the profile screen returns OK, colleagues are requested directly,
                    // without asking for the company list again.
                    mCompanyController.getColleagueList();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onSearchUser(boolean success, ArrayList<Profile> userList, String msg) {
        // On failure the message is shown, but the list is still rebuilt from userList. A null or
        // empty result therefore empties the list and still switches to the results layout.
        if (!success) {
            showCustomToast(msg);
        }
        updateUserList(userList);
    }

    /**
     * Clears the adapter and adds the users if there are any. The visibility block at the end runs
     * in every case, including for an empty or null list.
     */
    private void updateUserList(ArrayList<Profile> userList) {
        mAdapter.clear();
        if (null != userList && userList.size() > 0) {
            // flag users who are already members of the team
            for(Profile user: userList) {
                // Compares user.id with each member's uid and stops at the first match. The cost
                // grows with both lists: for example, 20 results against 5 members is up to 100
                // comparisons. The flag is only ever set to true here, never cleared.
                for(TeamMember member: mMemberList) {
                    if (user.id == member.uid) {
                        user.isAddedToTeam = true;
                        break;
                    }
                }
            }
            mAdapter.addAll(userList);
        }
        llImproveProfileContainer.setVisibility(View.GONE);
        llAfterSearchContainer.setVisibility(View.VISIBLE);
        llInviteContainer.setVisibility(View.VISIBLE);
        tvColleagueRecommend.setVisibility(View.GONE);
    }

    @Override
    public void onSetTeamMember(boolean success, Profile user, String msg) {
        if(success) {
            // notifyDataSetChanged makes bindView run again, which reads isAddedToTeam to decide
            // whether the button is enabled.
            user.isAddedToTeam = true;
            mAdapter.notifyDataSetChanged();
        } else {
            showCustomToast(msg);
        }
    }

    /**
     * This and the following sign-up, password, verify-code and account callbacks belong to
     * ISignUpCallback and need no action on this screen.
     */
    @Override
    public void onSignUpComplete(boolean result, String msg, String mobile, String pwd, String token) {

    }

    @Override
    public void onPasswordFound(boolean result, String msg, String mobile, String pwd) {

    }

    @Override
    public void onVerifyCodeChecked(String verifyCode, String msg, String mobile) {

    }

    @Override
    public void onVerifyCodeSent(boolean success, String msg, String mobile) {

    }

    @Override
    public void onGetUserExistResult(boolean isNewUser, String mobile, String msg) {

    }

    @Override
    public void onTransferAccount(boolean success, String msg) {

    }

    @Override
    public void onWheelSave(int wheelType, int itemsPosition, String[] displayItemsArray) {

    }


    /**
     * The company search, create, upload and delete callbacks are left empty; only the company and
     * colleague list replies change this screen.
     */
    @Override
    public void onSearchCompany(boolean success, ArrayList<Company> companyList, String msg) {

    }

    @Override
    public void onCreateCompany(boolean success, Company company, String msg) {

    }

    @Override
    public void onUploadUserCompany(boolean success, UserCompany userCompany, String msg) {

    }

    @Override
    public void onDeleteUserCompany(boolean success, String msg) {

    }


    private ArrayList<UserCompany> mUserCompanyList;

    @Override
    public void onGetUserCompanyList(boolean success, ArrayList<UserCompany> userCompanyList, String msg) {
        mUserCompanyList = userCompanyList;
        // Any company at all is enough: one or more entries hide the prompts and request
        // colleagues. A failure, a null list or an empty list shows the profile prompt instead.
        if (success && null != userCompanyList && userCompanyList.size() > 0) {
            llAfterSearchContainer.setVisibility(View.VISIBLE);
            llImproveProfileContainer.setVisibility(View.GONE);
            llInviteContainer.setVisibility(View.GONE);
            tvColleagueRecommend.setVisibility(View.GONE);
            mCompanyController.getColleagueList();
        } else {
            llAfterSearchContainer.setVisibility(View.GONE);
            llImproveProfileContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetColleagueList(boolean success, ArrayList<Profile> userList, String msg) {
        // userList.size() is read whenever success is true, so a successful reply has to carry a
        // list. The two visibility calls after updateUserList override the ones it just applied,
        // so they must stay after that call.
        if (success && userList.size() > 0) {
            updateUserList(userList);
            tvColleagueRecommend.setVisibility(View.VISIBLE);
            llInviteContainer.setVisibility(View.GONE);
        } else {
            // On failure or an empty colleague list, msg is shown and the invite container is
            // offered in place of the colleague heading.
            showCustomToast(msg);
            llInviteContainer.setVisibility(View.VISIBLE);
            tvColleagueRecommend.setVisibility(View.GONE);
        }
    }
}
