/*
 * Static helpers for a team peer-review app: they read the logged-in user from the application
 * singleton, turn status, role and level codes into labels from string-array resources, format
 * month ranges, and show a single-column wheel picker in a popup. Most of the code answers
 * questions about a TeamComment: where a user sits in its member list and level, whom the current
 * user must review through the ptp map, and which reviewers have finished by matching ptp pairs
 * against records. Several helpers read the current user's id without a null check, so they need a
 * user to be logged in. Role and level labels are cached in static arrays that are filled on first
 * use under the class lock.
 */
package com.torsavan.youping.util;

import android.os.Environment;
import android.pattern.BaseActivity;
import android.pattern.BaseApplication;
import android.pattern.util.LogUtil;
import android.pattern.util.Utility;
import android.pattern.widget.ActionWindow;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;

import com.torsavan.youping.CommentApplication;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.CommentTeamReportDetailActivity;
import com.torsavan.youping.model.team.comment.CommentMember;
import com.torsavan.youping.model.team.comment.Record;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.model.team.manage.Team;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    /**
     * Called when the wheel's confirm button is pressed, with the WHEEL_TYPE_* value, the selected
     * row and the whole array, so the caller can look up the chosen string itself.
     */
    public static interface OnWheelInfoSaveCallback {
        void onWheelInfoSave(int type, int index, String[] valueArray);
    }

    public static final String KEY_AUTO_SYNC = "key_auto_sync";
    /**
     * These values pick the string array that showWheelWithProfile loads; a value outside 0–5
     * matches no case and leaves the array null.
     */
    public static final int WHEEL_TYPE_AGE = 1;
    public static final int WHEEL_TYPE_GENDER = 0;
    public static final int WHEEL_TYPE_INDUSTRY = 2;
    public static final int WHEEL_TYPE_PERIOD = 3;
    public static final int WHEEL_TYPE_XUELI = 4;
    public static final int WHEEL_TYPE_LEVEL = 5;

    /**
     * Positions of the two lists returned by getFinishedMembs: unfinished members at 0, finished
     * members at 1.
     */
    public static final int UNFINISHED_LIST_INDEX = 0;
    public static final int FINISHED_LIST_INDEX = UNFINISHED_LIST_INDEX + 1;

    /**
     * True for pending (1), processing (2) and success (100); false for unhandled (0), decline (3)
     * and any other code.
     */
    public static boolean authenticating(int status) {
        return (status == STATUS_SUCCESS || status == STATUS_PENDING || status == STATUS_PROCESSING);
    }

    public static String getPath(String fileName) {
        // The folder is created, with any parents, when canExecute reports false, which includes
        // when it does not exist yet; the mkdirs result is not checked, so the path is returned
        // either way.
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/FriendAppraise");

        if (!folder.canExecute()) {
            folder.mkdirs();
        }

        return new File(folder, fileName).toString();
    }

    public static long getUserId() {
        // Returns 0 instead of failing when no user is logged in.
        return CommentApplication.getInstance().getCurrentUser() != null ? CommentApplication.getInstance().getCurrentUser().id : 0;
    }

    /**
     * Both times are in seconds and are multiplied by 1000 to get milliseconds. Each end is
     * formatted as yyyy-MM and the two are joined with "-". An endtime of -1 marks an open range
     * and prints 至今 instead of a second month.
     */
    public static String getDateString(long begintime, long endtime) {
        return new StringBuilder()
                .append(Utility.getDateTimeByMillisecond(begintime * 1000, new SimpleDateFormat("yyyy-MM")))
                .append("-")
                .append((endtime == -1) ? "至今" : Utility.getDateTimeByMillisecond(endtime * 1000, new SimpleDateFormat("yyyy-MM")))
                .toString();
    }

    /**
     * Loads the array for wheelType, inflates a container holding one wheel, and pops it up
     * anchored at the popId view. The rotateId view acts as an arrow: opening turns it 180 degrees
     * only when its rotation is a multiple of 360, and closing turns it another 180 only when it
     * is not. So from 0 it goes to 180 on open and to 360 on close, which counts as at rest for
     * the next open.
     */
    public static void showWheelWithProfile(final BaseActivity mActivity, int popId, final int rotateId, final int wheelType,
                                            int visibleItems, int index, final Utils.OnWheelInfoSaveCallback listener) {
        String[] array = null;

        switch (wheelType) {
            case WHEEL_TYPE_AGE:
                array = mActivity.getResources().getStringArray(R.array.age_list);
                break;
            case WHEEL_TYPE_GENDER:
                array = mActivity.getResources().getStringArray(R.array.gender_list);
                break;
            case WHEEL_TYPE_INDUSTRY:
                array = mActivity.getResources().getStringArray(R.array.industry_list);
                break;
            case WHEEL_TYPE_PERIOD:
                array = mActivity.getResources().getStringArray(R.array.period_list);
                break;
            case WHEEL_TYPE_XUELI:
                array = mActivity.getResources().getStringArray(R.array.xueli_list);
                break;
            case WHEEL_TYPE_LEVEL:
                array = mActivity.getResources().getStringArray(R.array.level_list);
                break;
        }

        // A final copy lets the anonymous listeners below capture the array.
        final String[] valueArray = array;
        View wheelContainer = mActivity.getLayoutInflater().inflate(R.layout.layout_wheel_container, null);
        ViewGroup wheelRoot = (ViewGroup) wheelContainer.findViewById(R.id.wheel_root);

        // Attaches the one-wheel layout inside wheel_root, so the wheel can then be found by id
        // through the container.
        mActivity.getLayoutInflater().inflate(R.layout.layout_one_wheel, wheelRoot, true);

        final AbstractWheel wheel = (AbstractWheel) wheelContainer.findViewById(R.id.wheel);
        // After this call the wheel's tag holds the selected row, and the confirm handler reads it
        // from there.
        initWheelContent(wheel, valueArray, visibleItems, index);

        final ActionWindow mActionWindow = new ActionWindow(mActivity.findViewById(popId), wheelContainer);
        mActionWindow.setAnimationStyle(R.style.Animations_FadeInAndOut);
        mActionWindow.popup();

        mActionWindow.mContentView.findViewById(R.id.wheel_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActionWindow.dismiss();
                // The tag holds the start index if the user never scrolled, otherwise the last row
                // the wheel changed to.
                int index = (Integer) wheel.getTag();
                // The listener must be non-null, or this click throws.
                listener.onWheelInfoSave(wheelType, index, valueArray);
                View view = mActivity.findViewById(rotateId);
                if (view != null) {
                    int ro = (int) view.getRotation();
                    if (ro % 360 != 0) {
                        view.animate().rotationBy(180).setDuration(300).start();
                    }
                }
            }
        });

        mActionWindow.mContentView.findViewById(R.id.wheel_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only acts while the window is still showing, so a second tap after
                // dismissal does nothing.
                if (mActionWindow != null && mActionWindow.isShowing()) {
                    mActionWindow.dismiss();
                    View view = mActivity.findViewById(rotateId);
                    if (view != null) {
                        int ro = (int) view.getRotation();
                        if (ro % 360 != 0) {
                            view.animate().rotationBy(180).setDuration(300).start();
                        }
                    }
                }
            }
        });

        // Runs on every dismissal, including a tap outside the popup, so the arrow also turns back
        // when neither button is pressed.
        mActionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                View view = mActivity.findViewById(rotateId);
                if (view != null) {
                    int ro = (int) view.getRotation();
                    if (ro % 360 != 0) {
                        view.animate().rotationBy(180).setDuration(300).start();
                    }
                }
            }
        });

        // Turn the arrow on open only when it is at rest, meaning its rotation is a multiple of
        // 360.
        View view = mActivity.findViewById(rotateId);
        if (view != null) {
            int ro = (int) view.getRotation();
            if (ro % 360 == 0) {
                view.animate().rotationBy(180).setDuration(300).start();
            }
        }
    }

    /**
     * Sets the tag to the start index before any scrolling, so the tag always holds an Integer;
     * the change listener then rewrites it with each new row. The adapter is built with the
     * application context and 18 as its text size.
     */
    public static void initWheelContent(final AbstractWheel wheel, String[] valueArray, int visibleItems, int index) {
        wheel.setVisibleItems(visibleItems);
        wheel.setTag(Integer.valueOf(index));
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(CommentApplication.getInstance(), valueArray);
        adapter.setTextSize(18);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(index);
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(final AbstractWheel wheel, int oldValue, int newValue) {
                wheel.setTag(Integer.valueOf(newValue));
            }
        });
    }

    /**
     * Looks up each index in team.groups, joins the names with "/" and drops the trailing slash.
     * For groups [2, 0] and names A, B, C the result is "C/A"; a null or empty list gives 无分组.
     */
    public static String getUserGroups(Team team, ArrayList<Integer> groups) {
        String result;
        if (groups == null || groups.size() == 0) {
            result = "无分组";
        } else {
            String groupResult = "";
            for (int groupIndex : groups) {
                groupResult = groupResult + team.groups.get(groupIndex) + "/";
            }
            result = groupResult.substring(0, groupResult.length() - 1);
        }

        return result;
    }

    /**
     * Status codes tested by authenticating.
     */
    public static final int STATUS_UNHANDLED = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_PROCESSING = 2;
    public static final int STATUS_DECLINE = 3;
    public static final int STATUS_SUCCESS = 100;

    /**
     * Label caches, loaded from resources on the first call; the synchronized getters keep them
     * from being loaded twice at once.
     */
    private static String[] mRoleArray;
    private static String[] mLevelArray;

    public static synchronized String getRole(int role) {
        if (mRoleArray == null) {
            mRoleArray = BaseApplication.getInstance().getResources().getStringArray(R.array.role_list);
        }
        // role must be a valid index into role_list.
        return mRoleArray[role];
    }

    public static synchronized String getLevelValue(int level) {
        // The level wraps modulo 4, so 5 reads entry 1 of level_list.
        int value = level % 4;
        if (mLevelArray == null) {
            mLevelArray = BaseApplication.getInstance().getResources().getStringArray(R.array.level_list);
        }
        return mLevelArray[value];
    }

    /**
     * Values of CommentMember.level; getUserLevelInTeam falls back to LEVEL_BASIC.
     */
    public static final int LEVEL_BASIC = 0;
    public static final int LEVEL_MIDDLE = 1;
    public static final int LEVEL_HIGH = 2;

    /**
     * 获取用户在团队内的层级。
     */
    public static int getUserLevelInTeam(TeamComment comment, long uid) {
        // Stays LEVEL_BASIC when uid is not in membs; if it appears more than once, the first
        // match wins.
        int level = LEVEL_BASIC;

        for (CommentMember commentMember : comment.membs) {
            if (commentMember.uid == uid) {
                level = commentMember.level;
                break;
            }
        }

        return level;
    }

    /**
     * 用户是否是该团队的管理者。
     */
    public static boolean isTeamManager(TeamComment comment, long uid) {
        // The manager is the comment's cuid, whatever level that user has or whether they are in
        // membs.
        return comment.cuid == uid;
    }

    /**
     * 用户是否是该团队的高级别。
     */
    public static boolean isTeamHighLevel(TeamComment comment, long uid) {
        return getUserLevelInTeam(comment, uid) == LEVEL_HIGH;
    }

    /**
     * 用户是否是该团队的管理者或者高级别。
     */
    public static boolean isTeamManagerOrHighLevel(TeamComment comment, long uid) {
        return isTeamManager(comment, uid) || isTeamHighLevel(comment, uid);
    }

    /**
     * Requires a logged-in user, because getCurrentUser is dereferenced without a check.
     */
    public static boolean isTeamManagerOrHighLevel(TeamComment comment) {
        long uid = CommentApplication.getInstance().getCurrentUser().id;
        return isTeamManagerOrHighLevel(comment, uid);
    }

    /**
     * 获取comment中，等级为level的人数（不含当前用户）。
     */
    public static int getLevelMemberCountInComment(TeamComment comment, int level) {
        return getLevelMembersInComment(comment, level).size();
    }

    /**
     * This overload leaves out the current user.
     */
    public static ArrayList<CommentMember> getLevelMembersInComment(TeamComment comment, int level) {
        return getLevelMembersInComment(comment, level, false);
    }

    public static ArrayList<CommentMember> getLevelMembersInComment(TeamComment comment, int level, boolean isContainMe) {
        ArrayList<CommentMember> levelMembers = new ArrayList<CommentMember>();
        // Needs a logged-in user, because the id is read without a check.
        long currentUserId = CommentApplication.getInstance().getCurrentUser().id;
        for (CommentMember member : comment.membs) {
            // With isContainMe true the current user is kept like any other member of that level.
            if (member.level == level && (isContainMe || member.uid != currentUserId)) {
                levelMembers.add(member);
            }
        }
        return levelMembers;
    }

    public static CommentMember getCurrentUserInComment(TeamComment comment) {
        long currentUserId = CommentApplication.getInstance().getCurrentUser().id;
        return getCommentMemberInComment(comment, currentUserId);
    }

    /**
     * Searches membs in order, returns the first member with this uid, or null when none matches;
     * both lookups are logged.
     */
    public static CommentMember getCommentMemberInComment(TeamComment comment, long uid) {
        LogUtil.d("devlog currentUserId:" + uid);
        for (CommentMember member : comment.membs) {
            if (member.uid == uid) {
                LogUtil.d("devlog member.uid:" + member.uid);
                return member;
            }
        }
        return null;
    }

    /**
     * Each ptp entry maps a member id, as a string, to the ids of users who review that member.
     * Members whose list contains the current user are collected, so the result is whom the
     * current user must review, sorted by LevelComparator.
     */
    public static ArrayList<CommentMember> getCommentList(TeamComment teamComment) {
        final long currentUserId = CommentApplication.getInstance().getCurrentUser().id;
        ArrayList<CommentMember> commentList = new ArrayList<CommentMember>();
        // For example, with ptp {"7": [3, 5]} and current user 3, the member whose id is 7 is
        // added.
        for (Map.Entry<String, ArrayList<Long>> entry : teamComment.ptp.entrySet()) {
            if (entry.getValue().contains(currentUserId)) {
                for (CommentMember memb : teamComment.membs) {
                    // The key is matched against the member's id as a decimal string; a key with
                    // no matching member adds nothing.
                    if (TextUtils.equals("" + memb.id, entry.getKey())) {
                        commentList.add(memb);
                        break;
                    }
                }
            }
        }

        Collections.sort(commentList, new CommentTeamReportDetailActivity.LevelComparator());
        return commentList;
    }

    /**
     * 按是否完成所有互评，将成员分为未完成和已完成两组。
     */
    public static ArrayList<ArrayList<CommentMember>> getFinishedMembs(TeamComment teamComment) {
        // Both slots are created first, so the result always has two lists even when empty.
        ArrayList<ArrayList<CommentMember>> resultList = new ArrayList<ArrayList<CommentMember>>();
        resultList.add(new ArrayList<CommentMember>());
        resultList.add(new ArrayList<CommentMember>());

        // 已有的评价记录（cuid-uid）
        ArrayList<String> recordList = new ArrayList<String>();
        for (Record record : teamComment.records) {
            // Each review made is stored as "reviewer-reviewee"; reviewer 3 reviewing 7 gives
            // "3-7".
            recordList.add(record.cuid + "-" + record.uid);
        }

        // 如果所有关系对中，后者能找到前者，则说明该用户完成了所有评论
        HashMap<Long, ArrayList<String>> commentMap = new HashMap<Long, ArrayList<String>>();
        // For every reviewer in every ptp list, collect the pairs they owe. With ptp {"7": [3, 5],
        // "8": [3]}, user 3 needs "3-7" and "3-8", and user 5 needs "5-7".
        for (Map.Entry<String, ArrayList<Long>> entry : teamComment.ptp.entrySet()) {
            for (Long membId : entry.getValue()) {
                ArrayList<String> recordNeedingList = commentMap.get(membId);
                if (recordNeedingList == null) {
                    recordNeedingList = new ArrayList<String>();
                    commentMap.put(membId, recordNeedingList);
                }
                recordNeedingList.add(membId + "-" + entry.getKey());
            }
        }

        ArrayList<Long> unfinishedIdList = new ArrayList<Long>();
        ArrayList<Long> finishedIdList = new ArrayList<Long>();
        // A reviewer is finished only when every pair they owe is in recordList; the first missing
        // pair marks them unfinished. Users who appear in no ptp list land in neither group, and
        // the order follows the HashMap, not ptp.
        for (Long membId : commentMap.keySet()) {
            ArrayList<String> recordNeedingList = commentMap.get(membId);
            boolean hasUnCommentRecord = false;
            for (String record : recordNeedingList) {
                if (!recordList.contains(record)) {
                    unfinishedIdList.add(membId);
                    hasUnCommentRecord = true;
                    break;
                }
            }
            if (!hasUnCommentRecord) {
                finishedIdList.add(membId);
            }
        }

        // Ids are mapped back to members by uid; an id with no member in membs is dropped.
        for (Long id : unfinishedIdList) {
            for (CommentMember member : teamComment.membs) {
                if (id == member.uid) {
                    resultList.get(UNFINISHED_LIST_INDEX).add(member);
                    break;
                }
            }
        }

        for (Long id : finishedIdList) {
            for (CommentMember member : teamComment.membs) {
                if (id == member.uid) {
                    resultList.get(FINISHED_LIST_INDEX).add(member);
                    break;
                }
            }
        }

        return resultList;
    }
}
