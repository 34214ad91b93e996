/*
 * Shows a list of Team items inside a pull-to-refresh scroll view and lets the user create a team,
 * open one, or start a comment session for it. Loading goes through TeamManageController:
 * getTeamList is requested on resume, on each pull-to-refresh and after a team screen returns OK.
 * The reply is handled in onGetTeamList, the ITeamManageCallback method, which refills the shared
 * adapter and toggles the empty-state container. Row clicks pass the Team, serialised to JSON with
 * Gson, in a Bundle to the next screen.
 */
package com.torsavan.youping.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.widget.ListViewForScrollView;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTeamManageActivity;
import com.torsavan.youping.callback.ITeamManageCallback;
import com.torsavan.youping.controller.TeamManageController;
import com.torsavan.youping.dialog.CreateTeamActivity;
import com.torsavan.youping.dialog.StartTeamCommentActivity;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

/**
 * 团队快评管理
 */
public class TeamManageActivity extends BaseTeamManageActivity implements ITeamManageCallback {
    @Bind(R.id.tv_team_create)
    TextView tvTeamCreate;
    @Bind(R.id.ll_team_comment_manage_container)
    LinearLayout llTeamCommentManageContainer;
    @Bind(R.id.lv_comment_list)
    ListViewForScrollView lvCommentList;
    @Bind(R.id.rotate_header_scroll_view)
    ScrollView rotateHeaderScrollView;
    @Bind(R.id.rotate_header_web_view_frame)
    PtrClassicFrameLayout rotateHeaderWebViewFrame;
    /**
     * Created in initViews with Team rows; onGetTeamList replaces its whole contents on each
     * successful reply.
     */
    private BaseListAdapter mAdapter;
    /**
     * Built at construction with this activity as both arguments; because the activity implements
     * ITeamManageCallback, team-list results are handled in onGetTeamList below.
     */
    private TeamManageController mTeamManageController = new TeamManageController(this, this);
    /**
     * Looked up again in initPullRefreshView with the same ids as rotateHeaderScrollView and
     * rotateHeaderWebViewFrame; the refresh handler works on these copies.
     */
    private ScrollView mScrollView;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_team_manage);
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("团队快评管理");
        mTopView.setRightBackground(R.drawable.ic_jiaqun);
        // The adapter starts empty, and a row inflates the item layout only when convertView is
        // null and otherwise reuses it, so every value below must be set on each call.
        mAdapter = new BaseListAdapter<Team>(this, new ArrayList()) {
            @Override
            public View bindView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_comment_manage, parent, false);
                }
                final Team team = getItem(position);
                TextView tvCommentName = ViewHolder.get(convertView, R.id.tv_comment_name);
                TextView tvCompanyName = ViewHolder.get(convertView, R.id.tv_company_name);
                Button btnCheckTeam = ViewHolder.get(convertView, R.id.btn_check_team);
                Button btnQuickAppraise = ViewHolder.get(convertView, R.id.btn_start_comment);
                tvCommentName.setText(team.name);
                // For example, a team with nummembs 5 reads "5人｜管理员：" followed by the admin's real
                // name; team.user must be non-null or this throws NullPointerException.
                tvCompanyName.setText(team.nummembs + "人｜管理员：" + team.user.realname);
                // Only the team's creator, whose cuid equals the logged-in user's id, sees the
                // start-comment button; the else branch is needed because a reused row may still
                // carry GONE from an earlier team.
                if (team.cuid != CommentApplication.getInstance().getCurrentUser().id) {
                    btnQuickAppraise.setVisibility(View.GONE);
                }else{
                    btnQuickAppraise.setVisibility(View.VISIBLE);
                }
                return convertView;
            }
        };
        mAdapter.setOnInViewClickListener(R.id.btn_start_comment, new BaseListAdapter.OnInternalClickListener() {
            //开始评论团队快评
            @Override
            public void onClick(View convertView, View clickedView, Integer position, Object value) {
                Bundle bundle = new Bundle();
                // value is the clicked row's item, serialised whole to JSON under "team" for
                // StartTeamCommentActivity.
                bundle.putString("team", new Gson().toJson(value));
                StartTeamCommentActivity.startActivity(TeamManageActivity.this, bundle);
            }
        });
        mAdapter.setOnInViewClickListener(R.id.root_container, new BaseListAdapter.OnInternalClickListener() {
            //查看团队
            @Override
            public void onClick(View convertView, View clickedView, Integer position, Object value) {
                Team team = (Team) value;
                Bundle bundle = new Bundle();
                //当前用户是否有权限管理该团队
                bundle.putBoolean("editable", team.cuid == MainTabActivity.mProfile.id);
                bundle.putString("team", new Gson().toJson(value));
                // Opened for result with ACTIVITY_REQUEST_MANAGE_TEAM, so an OK return reloads the
                // list in onActivityResult.
                startActivityForResult(TeamActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_MANAGE_TEAM);
            }
        });
        lvCommentList.setAdapter(mAdapter);
        initPullRefreshView();
    }

    private void initPullRefreshView() {
        // The header title is built from HTML with one coloured phrase; any img tag in it would
        // resolve through mImageGetter.
        Spanned spanned = Html.fromHtml("若您作为管理员第一次使用团队快评," +
                        "<br/> 请点击<font color=\"#ec355c\">组建团队</font>, 组建您的第一个团队",
                mImageGetter, null);
        mScrollView = (ScrollView) findViewById(R.id.rotate_header_scroll_view);
        mPtrFrame = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);

        mPtrFrame.getHeader().setTitleText(spanned);
        mPtrFrame.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when mScrollView is at its top, judged by
                // PtrDefaultHandler on that view rather than on the content argument.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mScrollView, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // After 100 ms the header closes first and the list is requested afterwards, so
                // the spinner never waits for the reply.
                mPtrFrame.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrame.refreshComplete();
                        mTeamManageController.getTeamList();
                    }
                }, 100);
            }
        });
        // Pull resistance 1.7; the header must be dragged to 1.2 times its height to trigger;
        // closing takes 200 ms and 1000 ms; with pull-to-refresh off, refresh fires on release
        // rather than mid-drag.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);

        // One automatic refresh runs 100 ms after setup, which goes through onRefreshBegin and so
        // requests the team list.
        mPtrFrame.postDelayed(new Runnable() {

            @Override
            public void run() {
                mPtrFrame.autoRefresh();
            }
        }, 100);
    }

    /**
     * As a field initialiser it exists before onCreate despite being declared here. Each img
     * source must be a decimal drawable resource id, since Integer.parseInt throws
     * NumberFormatException otherwise; bounds are set to the intrinsic size so Html can lay the
     * image out.
     */
    protected final Html.ImageGetter mImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            int rId = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(rId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
    };

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取所有团队快评
        mTeamManageController.getTeamList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than OK are ignored entirely, including for request codes the base class
        // might handle.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // No break here: after opening the new team for editing, control falls into the
                // next case and the list is reloaded as well. data must be non-null, since
                // getExtras is called on it.
                case ActivityUtils.ACTIVITY_REQUEST_CREATE_TEAM://新建的团队：打开它编辑
                    startActivityForResult(TeamActivity.class, data.getExtras(), ActivityUtils.ACTIVITY_REQUEST_MANAGE_TEAM);
                case ActivityUtils.ACTIVITY_REQUEST_MANAGE_TEAM://重新获取团队列表
                    mTeamManageController.getTeamList();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
    }

    @Override
    public void onGetTeamList(boolean success, ArrayList<Team> teamList, String msg) {
        // The empty-state container stays visible unless a successful reply holds at least one
        // team. For example, success with 0 teams clears the list and keeps it visible, while
        // failure keeps the old rows, keeps it visible and toasts msg.
        llTeamCommentManageContainer.setVisibility(View.VISIBLE);
        if (success) {
            mAdapter.clear();
            mAdapter.addAll(teamList);
            if (teamList != null && teamList.size() > 0) {
                llTeamCommentManageContainer.setVisibility(View.GONE);
            }
        } else {
            showCustomToast(msg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_team_create:
                // Same action as the top-bar right button in onRightClicked.
                CreateTeamActivity.startActivity(this);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onRightClicked(View v) {
        super.onRightClicked(v);
        // The base handling runs first, then team creation opens.
        CreateTeamActivity.startActivity(this);
    }
}
