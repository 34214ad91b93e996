package com.torsavan.youping.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.pattern.BaseApplication;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;
import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTabActivity;
import com.torsavan.youping.callback.IMessageCallback;
import com.torsavan.youping.callback.ITeamCommentCallback;
import com.torsavan.youping.controller.MessageController;
import com.torsavan.youping.controller.TeamCommentController;
import com.torsavan.youping.dialog.ConfirmWithTitleActivity;
import com.torsavan.youping.event.MessageEvent;
import com.torsavan.youping.event.ProfileEvent;
import com.torsavan.youping.fragment.CommentReportFragment;
import com.torsavan.youping.fragment.MessageFragment;
import com.torsavan.youping.fragment.MineFragment;
import com.torsavan.youping.fragment.TeamCommentFragment;
import com.torsavan.youping.model.message.Message;
import com.torsavan.youping.model.team.comment.TeamComment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import network.user.callback.IProfileCallback;
import network.user.controller.ProfileController;
import network.user.model.Profile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainTabActivity extends BaseTabActivity implements IProfileCallback, IMessageCallback,
        ITeamCommentCallback {
    private MessageController mMessageController;
    private ProfileController mProfileController;
    private final MineFragment mMineFragment = new MineFragment();
    private TeamCommentFragment mTeamCommentFragment;
    private CommentReportFragment mReportFragment;
    private MessageFragment mMessageFragment;
    public static boolean isForeground = false;
    public static Profile mProfile;

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    public static final String MESSAGE_RECEIVED_ACTION = "com.torsavan.youping.MESSAGE_RECEIVED_ACTION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_main_tab);
    }

    protected void initViews() {
        mTabTexts = getResources().getStringArray(R.array.main_tab_titles);
        mTeamCommentFragment = new TeamCommentFragment();
        mReportFragment = new CommentReportFragment();
        mMessageFragment = new MessageFragment();
        // The array order is the tab index switched on in onTabSelect, onLeftClicked and
        // onRightClicked (0 team comment, 2 messages, 3 mine). It must match main_tab_titles.
        mFragments = new Fragment[]{mTeamCommentFragment, mReportFragment, mMessageFragment, mMineFragment};

        // Called after mTabTexts and mFragments are assigned, so the base setup sees both filled.
        super.initViews();
    }

    protected void initEvents() {
        super.initEvents();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        // Both controllers must exist before loginSuccess, whose delayed task and refreshList use
        // them.
        this.mProfileController = new ProfileController(this, this);
        mMessageController = new MessageController(this, this);
        if (BaseApplication.getInstance().getCurrentUser() != null)
            loginSuccess();

        requestPermissions();
        JPushInterface.init(getApplicationContext());

        registerMessageReceiver();
        initUmengPush();

        // A missing preference counts as enabled.
        boolean isAutoSync = Preferences.getInstance().getBoolean("key_auto_sync", true);
        if (isAutoSync) {
            startSyncContact();
        }
    }

    @Override
    public void loginSuccess() {
        super.loginSuccess();
        ArrayList<String> tagList = new ArrayList<>();
        // The push tag is the user id with a "u" prefix, e.g. id 42 gives "u42".
        tagList.add("u" + CommentApplication.getInstance().getCurrentUser().id);
        Set<String> tags = new HashSet<>();
        tags.addAll(tagList);
        JPushInterface.setTags(this, tags, null);
        mTopView.setLeftBackground(R.drawable.ic_webfontv14);

        // Profile, comment list and message refresh run one second after login, on mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProfileController.getProfile(false);
                mTeamCommentFragment.getCommentList();
                refreshList();
            }
        }, 1000);

        // show the introduction dialog only on the first login
        boolean isFirstEnter = Preferences.getInstance(MainTabActivity.class.getName())
                .getBoolean("is_first_enter", true);
        if (isFirstEnter) {
            ConfirmWithTitleActivity.startActivity(this, "\u56e2\u961f\u5feb\u8bc4",
                    "\u76ee\u524d\u6700\u8f7b\u6700\u5feb\u7684\u56e2\u961f360\u5ea6\u8bc4\u4f30\u53cd\u9988\u7cfb\u7edf\u3002\u901a\u8fc7\u56e2\u961f\u5feb\u8bc4\uff0c\u60a8\u53ef\u7a81\u663e\u81ea\u5df1\u7684\u4f18\u52bf\u5e76\u6539\u8fdb\u81ea\u5df1\u7684\u4e0d\u8db3\u3002\u5982\u679c\u60a8\u662f\u56e2\u961f\u7684\u9886\u5bfc\u8005\uff0c\u8fd8\u53ef\u53d1\u73b0\u56e2\u961f\u6574\u4f53\u95ee\u9898\uff0c\u4f18\u5316\u56e2\u961f\u914d\u7f6e\uff0c\u53d1\u73b0\u6f5c\u529b\u6210\u5458\uff0c\u9632\u6b62\u4eba\u624d\u6d41\u5931\u3002");
            // The flag is cleared as soon as the dialog is started, whether or not the user reads
            // it.
            Preferences.getInstance(MainTabActivity.class.getName()).putBoolean("is_first_enter", false);
        }
    }

    @Override
    protected void onResume() {
        // Static flag, true from onResume until onPause of this activity.
        isForeground = true;
        super.onResume();
        // With no logged-in user, every resume attempts an automatic login.
        if (BaseApplication.getInstance().getCurrentUser() == null) {
            autoLogin(true);
        }
    }

    /**
     * Neither super nor setIntent is called, so getIntent() keeps returning the intent that
     * created this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Paired with registerMessageReceiver in initEvents.
        unregisterReceiver(mMessageReceiver);
        // Clears the application-wide user when this screen is destroyed.
        CommentApplication.getInstance().setUser(null);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        LogUtil.d("zhengzj getMessageList onEvent");
        refreshList();
    }

    @Subscribe
    public void onEvent(ProfileEvent event) {
        mProfileController.getProfile(false);
    }

    @Override
    public void onTabSelect(View v) {
        // The action bar is cleared first so each tab sets only its own buttons: left on tab 0,
        // right on tab 3.
        mTopView.clearActionBar();
        super.onTabSelect(v);

        switch (mCurrentTabIndex) {
            case 0:
                mTopView.setLeftBackground(R.drawable.ic_webfontv14);
                break;
            case 2:
                // The messages tab is filled from the static cached list, not a fresh request.
                mMessageFragment.updateMessageList(mMessageList);
                break;
            case 3:
                mTopView.setRightBackground(R.drawable.ic_shezhi);
                break;
            default:
                break;
        }

    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        mMessageController.getMessageList();
        new TeamCommentController(this, this).getUserTeamCommentList();
    }

    @Override
    public void onLeftClicked(View button) {
        switch (mCurrentTabIndex) {
            case 0:
                startActivity(TeamManageActivity.class);
                break;
            default:
                super.onLeftClicked(button);
                break;
        }

    }

    @Override
    public void onRightClicked(View button) {
        switch (mCurrentTabIndex) {
            case 3:
                startActivity(SettingsActivity.class);
                break;
            default:
                super.onRightClicked(button);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_edit_profile:
                if (mMineFragment.mProfile != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("profile", new Gson().toJson(mMineFragment.mProfile));
                    startActivity(ProfileActivity.class, bundle);
                }
                break;
            case R.id.my_signup_activity:
            case R.id.tv_no_authentication:
                startActivity(AuthenticationActivity.class);
                break;
            case R.id.my_reputation_level:
                startActivity(ReputationLevelActivity.class);
                break;
            case R.id.tv_tucao:
                startActivity(TuCaoActivity.class);
                break;
            case R.id.tv_team_comment_manage:
                startActivity(TeamManageActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onGetProfile(boolean result, Profile profileBean, String message) {
        if (result) {
            MainTabActivity.mProfile = profileBean;
            // The Mine tab shows the same profile; its own request may have run before sign-in.
            mMineFragment.onGetProfile(result, profileBean, message);
            // The user is gone only when this screen was destroyed before the reply. An id of 0 is
            // treated as not yet known and taken from the profile.
            if (CommentApplication.getInstance().getCurrentUser() != null && CommentApplication.getInstance().getCurrentUser().id == 0) {
                CommentApplication.getInstance().getCurrentUser().id = MainTabActivity.mProfile.id;
            }
        }
    }

    @Override
    public void onSetProfile(boolean result, Profile profileBean, RequestParams params, String message) {

    }

    @Override
    public void onAcceptInvite(boolean result, Message msg, String message) {

    }

    @Override
    public void onDeclineInvite(boolean result, Message msg, String message) {

    }

    @Override
    public void onCreateTeamComment(boolean result, TeamComment teamComment, String message) {

    }

    @Override
    public void onGetTeamCommentDetail(boolean result, TeamComment teamComment, String message) {

    }

    @Override
    public void onSubmitTeamComment(boolean success, String message) {

    }

    @Override
    public void onFinishTeamComment(boolean result, TeamComment teamComment, String message) {

    }

    @Override
    public void onGetUserTeamCommentList(boolean result, ArrayList<TeamComment> teamComments, String message) {
        View teamCommentManageContainer = findViewById(R.id.ll_team_comment_manage_container);
        if (result) {
            ArrayList<TeamComment> ongoingCommentList = new ArrayList<>();
            ArrayList<TeamComment> finishedCommentList = new ArrayList<>();
            for (TeamComment it : teamComments) {
                // Status 100 counts as finished; every other status counts as ongoing.
                if (it.status == 100) {
                    finishedCommentList.add(it);
                } else {
                    ongoingCommentList.add(it);
                }
            }

            updateReportReadStatusOnTab(finishedCommentList);

            if (teamCommentManageContainer != null && finishedCommentList.size() > 0) {
            }
        } else {
            showCustomToast(message);
        }
    }

    /**
     * One unread finished report is enough to show the badge, so the loop returns at the first. An
     * empty list hides it.
     */
    public void updateReportReadStatusOnTab(List<TeamComment> commentList) {
        View newMessageView = findViewById(R.id.tv_report_new_message);
        boolean isReaded;
        for (TeamComment it : commentList) {
            isReaded = Preferences.getInstance("key_report_readed").getBoolean("" + it.id);
            if (!isReaded) {
                newMessageView.setVisibility(View.VISIBLE);
                return;
            }
        }
        newMessageView.setVisibility(View.GONE);
    }

    @Override
    public void onGetMessageList(boolean result, ArrayList<Message> messageList, long timestamp, String message) {
        if (result) {
            // The static cache is replaced wholesale, so every instance shares the latest list.
            mMessageList.clear();
            mMessageList.addAll(messageList);

            int commentReadMessageCount = Preferences.getInstance().getInt("comment_read_message_count");
            int authenticateReadMessageCount = Preferences.getInstance().getInt("authenticate_read_message_count");
            // Unread is total minus both stored read counts, e.g. 12 messages with 5 + 3 read
            // gives 4. A zero or negative result hides the badge.
            int unreadCount = messageList.size() - (commentReadMessageCount + authenticateReadMessageCount);


            LogUtil.d("zhengzj commentReadMessageCount:" + commentReadMessageCount +
                    " authenticateReadMessageCount:" + authenticateReadMessageCount +
                    " unreadCount:" + unreadCount + " messageList.size():" + messageList.size());

            TextView tvNewMessage = (TextView) findViewById(R.id.tv_push_new_message);
            if (unreadCount > 0) {
                tvNewMessage.setText("" + unreadCount);
                // Overwrites the number just set, e.g. 150 shows "99+".
                if (unreadCount >= 100) {
                    tvNewMessage.setText("99+");
                }
                tvNewMessage.setVisibility(View.VISIBLE);
            } else {
                tvNewMessage.setVisibility(View.GONE);
            }

        } else {
            showCustomToast(message);
        }
        // Runs on failure too, with whatever list this callback received.
        mMessageFragment.updateMessageList(messageList);

    }

    private MessageReceiver mMessageReceiver;
    public static ArrayList<Message> mMessageList = new ArrayList<>();

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 puts this receiver first when the action is sent as an ordered broadcast.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String extras = intent.getStringExtra(KEY_EXTRAS);
                StringBuilder showMsg = new StringBuilder();
                showMsg.append("message : " + messge + "\n");
                // The extras line is added only when extras is non-empty.
                if (!TextUtils.isEmpty(extras)) {
                    showMsg.append("extras : " + extras + "\n");
                }
                showCustomToast(showMsg.toString());
                LogUtil.d("zhengzj " + showMsg.toString());
            }
        }
    }

    private void initUmengPush() {
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
        pushAgent.enable();
    }
}
