/*
 * Shows one team's members in a list that a two-tab header switches between a by-level and a
 * by-group layout. The team creator also gets controls to edit levels and groups, remove members,
 * delete the team or start a team comment. Data arrives through controller callbacks: each resume
 * fetches the team, onGetTeam then fetches its members, and onGetTeamMemberList rebuilds the rows
 * for the selected tab. Both layouts flatten members into one list, with placeholder entries as
 * section headers that the adapter recognises by level -1. Confirmations and a first-visit guide
 * sequence come back through onActivityResult.
 */
package com.torsavan.youping.activity;

import android.content.Intent;
import android.os.Bundle;
import android.pattern.adapter.BaseRecyclerViewAdapter;
import android.pattern.adapter.RecyclerViewHolder;
import android.pattern.dialog.ConfirmActivity;
import android.pattern.util.LogUtil;
import android.pattern.util.Preferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.gson.Gson;
import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.BaseTeamManageActivity;
import com.torsavan.youping.controller.TeamManageController;
import com.torsavan.youping.dialog.ConfirmWithTitleActivity;
import com.torsavan.youping.dialog.GroupEditActivity;
import com.torsavan.youping.dialog.GuideTeamManageActivity;
import com.torsavan.youping.dialog.GuideTeamMemberAddActivity;
import com.torsavan.youping.dialog.GuideTeamMemberGroupRenameActivity;
import com.torsavan.youping.dialog.GuideTeamMemberGroupSwitchActivity;
import com.torsavan.youping.dialog.GuideTeamMemberLevelActivity;
import com.torsavan.youping.dialog.GuideTeamStartCommentActivity;
import com.torsavan.youping.dialog.StartTeamCommentActivity;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;
import com.torsavan.youping.util.ActivityUtils;
import com.torsavan.youping.util.Utils;
import com.torsavan.youping.widget.CusTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

import network.user.model.Profile;
import network.user.util.NetworkUtils;

public class TeamActivity extends BaseTeamManageActivity
{
	@Bind(R.id.tabView)
	CusTabView tabView;
	@Bind(R.id.tab_container)
	FrameLayout tabContainer;
	@Bind(R.id.lv_member_list)
	RecyclerView lvMemberList;
	@Bind(R.id.tv_delete_team)
	TextView tvDeleteTeam;
	@Bind(R.id.tv_start_comment)
	TextView tvStartComment;
	@Bind(R.id.ll_manager_container)
	LinearLayout llManagerContainer;
	@Bind(R.id.tv_quit_team)
	TextView tvQuitTeam;
	@Bind(R.id.tv_team_help)
	TextView tvTeamHelp;

	/**
	 * Found by the same id as tabView, so both fields refer to one view; the adapter reads its
	 * selected position to choose row types.
	 */
	private CusTabView mCusTabView;
	/**
	 * Parsed from the "team" extra in initViews and replaced by each successful onGetTeam;
	 * isManager and the group labels read it.
	 */
	private Team mTeam;
	private TeamManageController mTeamController = new TeamManageController(this, this);
	// Empty until the list loads, so the add-member screen opened before that gets "[]".
	private ArrayList<TeamMember> mOriginMemberList = new ArrayList<>();
	private BaseRecyclerViewAdapter<TeamMember> mAdapter;
	private boolean mIsEditable;
	/**
	 * The member picked for removal, held while the confirmation screen is open and read when it
	 * returns OK.
	 */
	private TeamMember mDeletingMember;
	private static final int REQUEST_CODE_DELETE_TEAM_MEMBER = 300;
	private static final int REQUEST_CODE_DELETE_TEAM = 301;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addContentView(R.layout.activity_team);
	}

	@Override protected void initViews()
	{
		super.initViews();
		// Only when this extra is true are the manager controls shown and the quit button hidden;
		// otherwise their layout visibility is left as it is.
		mIsEditable=getIntent().getBooleanExtra("editable",false);
		if(mIsEditable){
			llManagerContainer.setVisibility(View.VISIBLE);
			tvQuitTeam.setVisibility(View.GONE);
		}
		// The team arrives as JSON and has to be parsed before setTitle and isManager, which both
		// read it.
		mTeam = (new Gson()).fromJson(getIntent().getStringExtra("team"), Team.class);
		initTabs();
		setTitle(mTeam.name);
		if (isManager()) mTopView.setRightBackground(R.drawable.ic_weibiaoti3);

		/**
		 * for tvTeamHelp
		 */
		if (isManager())
		{
			tvTeamHelp.setVisibility(View.VISIBLE);
		} else
		{
			tvTeamHelp.setVisibility(View.GONE);
		}

		// Rows are either members or header placeholders. The view type depends on the entry's
		// level and on the selected tab, so the same -1 entry draws a level header on tab 0 and a
		// group header on tab 1.
		mAdapter = new BaseRecyclerViewAdapter<TeamMember>(this, new ArrayList<>())
		{
			private final int VIEW_TYPE_LEVEL_HEADER = 0x00;
			private final int VIEW_TYPE_GROUP_HEADER = 0x01;
			private final int VIEW_TYPE_CONTENT = 0x02;

			@Override public void bindView(RecyclerViewHolder holder, int position)
			{
				TeamMember member = getItem(position);
				if (getItemViewType(position) == VIEW_TYPE_CONTENT)
				{
					ImageView avatarView = (ImageView) holder.get(R.id.iv_avatar);
					TextView nameView = (TextView) holder.get(R.id.tv_name);
					TextView groupView = (TextView) holder.get(R.id.tv_group);
					TextView levelView = (TextView) holder.get(R.id.tv_level);
					ImageView deleteView = (ImageView) holder.get(R.id.iv_delete);

					/**
					 * not clickable for common member
					 */
					if (!isManager())
					{
						groupView.setClickable(false);
						groupView.setEnabled(false);
						levelView.setClickable(false);
						levelView.setEnabled(false);
					}

					if (member.user != null)
					{
						NetworkUtils.displayAvatar(member.user.avatarurl, member.user.gender, avatarView);
						nameView.setText(member.user.realname);
					}
					levelView.setText(Utils.getLevelValue(member.level));
					groupView.setText(Utils.getUserGroups(mTeam, member.groups));
					// The delete icon is hidden on the current user's own row. INVISIBLE, rather
					// than GONE, keeps that row's layout the same as the others.
					if (mIsEditable&&member.uid != MainTabActivity.mProfile.id) deleteView.setVisibility(View.VISIBLE);
					else deleteView.setVisibility(View.INVISIBLE);
				} else if (getItemViewType(position) == VIEW_TYPE_LEVEL_HEADER)
				{
					TextView titleView = (TextView) holder.get(R.id.tv_title);
					// A level header carries no level of its own, so its title comes from the
					// member right after it. updateLevelList always places a header directly
					// before the first member of each level.
					titleView.setText(Utils.getLevelValue(getItem(position + 1).level));
				} else if (getItemViewType(position) == VIEW_TYPE_GROUP_HEADER)
				{
					TextView titleView = (TextView) holder.get(R.id.tv_title);
					titleView.setText(getItem(position).group);
				}
			}

			@Override public View createView(ViewGroup parent, int viewType)
			{
				if (viewType == VIEW_TYPE_CONTENT)
				{
					return mInflater.inflate(R.layout.adapter_item_team_member_manage, parent, false);
				} else
				{
					return mInflater.inflate(R.layout.adapter_item_team_member_manage_header, parent, false);
				}
			}

			@Override public int getItemViewType(int position)
			{
				int viewType = VIEW_TYPE_CONTENT;
				TeamMember member = getItem(position);
				switch (mCusTabView.getSelectPosition())
				{
					case 0:
						if (member.level == -1) viewType = VIEW_TYPE_LEVEL_HEADER;
						break;
					default:
						if (member.level == -1) viewType = VIEW_TYPE_GROUP_HEADER;
				}
				return viewType;
			}
		};

		mAdapter.setOnInViewClickListener(R.id.iv_delete, new BaseRecyclerViewAdapter.OnInternalClickListener()
		{
			@Override public void onClick(View convertView, View clickedView, Integer position, Object value)
			{
				TeamMember member = (TeamMember) value;
				mDeletingMember = member;
				// The confirmed removal is carried out in onActivityResult, using the member
				// stored here. A member without a user profile goes unnamed, as in its row.
				ConfirmActivity.startActivity(TeamActivity.this, "您确定要从本团队中移除" + (member.user != null ? member.user.realname : "") + "吗?", REQUEST_CODE_DELETE_TEAM_MEMBER);
			}
		});
		mAdapter.setOnInViewClickListener(R.id.tv_group, new BaseRecyclerViewAdapter.OnInternalClickListener()
		{
			@Override public void onClick(View convertView, View clickedView, Integer position, Object value)
			{
				// Only the manager's tap opens the group editor; a tap from anyone else does
				// nothing. A saved edit comes back as ACTIVITY_REQUEST_EDIT_GROUP.
				if (isManager())
				{
					TeamMember member = (TeamMember) value;
					Bundle bundle = new Bundle();
					bundle.putString("team", (new Gson()).toJson(mTeam));
					bundle.putString("member", (new Gson()).toJson(member));
					startActivityForResult(GroupEditActivity.class, bundle, ActivityUtils.ACTIVITY_REQUEST_EDIT_GROUP);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		});
		mAdapter.setOnInViewClickListener(R.id.tv_level, new BaseRecyclerViewAdapter.OnInternalClickListener()
		{
			@Override public void onClick(View convertView, View clickedView, Integer position, Object value)
			{
				if (isManager())
				{
					final TeamMember member = (TeamMember) value;
					Utils.showWheelWithProfile(TeamActivity.this, R.id.tv_level, R.id.gender_arrow, Utils.WHEEL_TYPE_LEVEL, 3, member.level, new Utils.OnWheelInfoSaveCallback()
					{
						@Override public void onWheelInfoSave(int wheelType, int index, String[] valueArray)
						{
							// The new level is sent to the server and also written to the local
							// member at once. On success onSetTeamMember reloads the list; on
							// failure it shows the message and the local value stays changed.
							mTeamController.setTeamMember(member.tid, member.uid, index, null, false);
							member.level = index;
						}
					});
				}
			}
		});

		LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		lvMemberList.setLayoutManager(manager);
		lvMemberList.setAdapter(mAdapter);
	}

	@Override public void onSetTeamMember(boolean success, Profile profile, String message)
	{
		if (success)
		{
			// A successful change reloads the member list, which rebuilds rows and headers for the
			// current tab.
			mTeamController.getTeamMemberList(mTeam.id);
		} else
		{
			showCustomToast(message);
		}
	}

	@Override protected void initEvents()
	{
		super.initEvents();
	}

	private void initGuide()
	{
		// Shown once per role on this device. The flag lives in a preferences store named after
		// the role and is cleared before the dialog opens, so the dialog never repeats even if it
		// is dismissed. onActivityResult continues the guide from an OK ACTIVITY_REQUEST_CONFIRM
		// result.
		if (isManager())
		{
			boolean isFirstEnter = Preferences.getInstance("manager_or_high_level_for_team").getBoolean("is_first_enter", true);
			if (isFirstEnter)
			{
				Preferences.getInstance("manager_or_high_level_for_team").putBoolean("is_first_enter", false);
				ConfirmWithTitleActivity.startActivity(this, "团队管理员身份", "您作为团队管理员，将有权增加或删除团队成员，并改变成员的职级与分组情况，同时还可以启动本次快评。注意：最终评估完成后，职级为高层的成员，将有权查看团队所有成员的个人报告以及团队整体报告。");
			}
		} else
		{
			boolean isFirstEnter = Preferences.getInstance("common_member").getBoolean("is_first_enter", true);
			if (isFirstEnter)
			{
				Preferences.getInstance("common_member").putBoolean("is_first_enter", false);
				ConfirmWithTitleActivity.startActivity(this, "团队普通成员身份", "您作为团队普通成员，无权增加或删除团队成员，同时无法修改职级与分组情况。如发现自己的职级或分组错误，请联络团队管理员。当团队管理员设置好团队成员后，便可启动本次快评，请耐心等待。");
			}
		}
	}

	private boolean isManager()
	{
		// The manager is the team's creator: this is true only when the team's cuid equals the
		// signed-in profile's id.
		return mTeam.cuid == MainTabActivity.mProfile.id;
	}

	@Override protected void onResume()
	{
		super.onResume();
		// Both reloads run on every resume, so changes made in the add-member or group screens
		// show up on return. The members follow the team (onGetTeam), whose group names they index.
		mTeamController.getTeam(mTeam.id);
	}

	@Override public void onRightClicked(View view)
	{
		// Only the manager's tap on the top-right button acts, opening the add-member screen with
		// the team and the loaded member list as JSON.
		if (isManager())
		{
			Bundle bundle = new Bundle();
			bundle.putString("team", (new Gson()).toJson(mTeam));
			bundle.putString("membs", (new Gson()).toJson(mOriginMemberList));
			startActivity(TeamAddMemberActivity.class, bundle);
		}
	}

	@Override public void onClick(View view)
	{
		Bundle bundle = new Bundle();
		switch (view.getId())
		{
			case R.id.tv_team_help:
				bundle.putString("title", "如何正确设定成员职级与分组");
				bundle.putString("url", "http://share.app.example/help/team.html");
				startActivity(HelpActiivty.class, bundle);
				break;
			case R.id.tv_delete_team:
				// Deletion waits for confirmation, whose OK result returns as
				// REQUEST_CODE_DELETE_TEAM.
				ConfirmActivity.startActivity(this, "您确定要删除团队吗?删除后将不能恢复!", REQUEST_CODE_DELETE_TEAM);
				break;
			case R.id.tv_start_comment:
				bundle.putString("team", (new Gson()).toJson(mTeam));
				StartTeamCommentActivity.startActivity(this, bundle);
				break;
			case R.id.tv_quit_team:
				// Quitting has no confirmation step: the current user is removed at once, and
				// onDeleteTeamMember then closes the screen.
				mTeamController.deleteTeamMember(mTeam.id, MainTabActivity.mProfile.id);
				break;
			default:
				super.onClick(view);
		}
	}

	private void initTabs()
	{
		mCusTabView = (CusTabView) findViewById(R.id.tabView);
		// Tab 0 is the level layout and tab 1 the group layout; these positions also decide the
		// adapter's row types and which list onGetTeamMemberList builds.
		mCusTabView.setAdapter(new String[] { "职级视图", "分组视图" });
		mCusTabView.setSelectPos(0);
		mCusTabView.setOnTabChangeListener(new CusTabView.OnTabChangeListener()
		{
			@Override public void OnTabChange(int postion, String tab)
			{
				LogUtil.d("postion:" + postion);
				if (postion == 0) updateLevelList();
				else updateGroupList();
			}
		});
	}

	@Override public void onGetTeamMemberList(boolean success, ArrayList<TeamMember> teamMembers, String message)
	{
		if (success)
		{
			// The fetched list replaces the stored one and feeds both layouts, so switching tabs
			// needs no new request.
			mOriginMemberList = teamMembers;
			if (mCusTabView.getSelectPosition() == 0) updateLevelList();
			else updateGroupList();
		} else
		{
			showCustomToast(message);
		}
	}

	private void updateLevelList()
	{
		if (mOriginMemberList != null)
		{
			// Sorts the stored list in place, highest level first, so the group layout and the
			// add-member screen also see members in this order.
			Collections.sort(mOriginMemberList, new TeamMemberLevelComparator());
			ArrayList<TeamMember> memberList = new ArrayList<>();
			// sampleMember holds the level of the current section, and starting it at -1 makes the
			// first member open a section unless its own level is -1. A header goes in wherever
			// the level changes: levels 3, 3, 1 give header, 3, 3, header, 1.
			TeamMember sampleMember = new TeamMember();
			sampleMember.level = -1;
			for (TeamMember member : mOriginMemberList)
			{
				if (sampleMember.level != member.level)
				{
					TeamMember title = new TeamMember();
					memberList.add(title);
					sampleMember = member;
				}
				memberList.add(member);
			}
			mAdapter.clear();
			mAdapter.addAll(memberList);
			// Only a non-empty list triggers the first-visit guide, which then checks its own
			// once-only flag.
			if (mAdapter.getItemCount() > 0) initGuide();
		}
	}

	public static class TeamMemberLevelComparator implements Comparator<TeamMember>
	{
		@Override public int compare(TeamMember t1, TeamMember t2)
		{
			// Descending by level: t2 minus t1 is positive when t2 ranks higher. For example, t1
			// at level 1 and t2 at level 3 give 2, which puts the level-3 member first.
			return t2.level - t1.level;
		}
	}

	private static ArrayList<TeamMember> getGroupMemberList(LinkedHashMap<String, ArrayList<TeamMember>> memberHashMap, String group)
	{
		// Returns the bucket for a group name, creating and storing an empty one on first use, so
		// callers can add to it directly.
		ArrayList<TeamMember> memberList = memberHashMap.get(group);
		if (memberList == null)
		{
			memberList = new ArrayList<>();
			memberHashMap.put(group, memberList);
		}
		return memberList;
	}

	private static LinkedHashMap<String, ArrayList<TeamMember>> getGroupMemberMap(Team team, ArrayList<TeamMember> membs, String noGroup)
	{
		// Each entry in member.groups is an index into team.groups, so a member in several groups
		// lands in each of those buckets, and members with no groups go under noGroup. With team
		// groups [A, B], a member whose groups are [0, 1] is filed under both A and B.
		LinkedHashMap<String, ArrayList<TeamMember>> memberHashMap = new LinkedHashMap<>();
		for (TeamMember member : membs)
		{
			if (member.groups == null || member.groups.size() == 0)
			{
				ArrayList<TeamMember> memberList = getGroupMemberList(memberHashMap, noGroup);
				memberList.add(member);
			} else
			{
				for (int group : member.groups)
				{
					ArrayList<TeamMember> memberList = getGroupMemberList(memberHashMap, team.groups.get(group));
					memberList.add(member);
				}
			}
		}
		return memberHashMap;
	}

	private void updateGroupList()
	{
		if (mOriginMemberList != null)
		{
			String noGroup = getString(R.string.no_group);
			LinkedHashMap<String, ArrayList<TeamMember>> memberHashMap = getGroupMemberMap(mTeam, mOriginMemberList, noGroup);
			ArrayList<TeamMember> memberList = new ArrayList<>();
			// noGroup is appended only for this loop, so the ungrouped bucket is visited last,
			// after the team's groups in their own order. It is removed right after so mTeam keeps
			// only the real groups. Groups with no members get no header.
			mTeam.groups.add(noGroup);

			for (String group : mTeam.groups)
			{
				ArrayList<TeamMember> groupMemberList = memberHashMap.get(group);
				if (groupMemberList != null && groupMemberList.size() > 0)
				{
					TeamMember member = new TeamMember();
					member.group = group;
					memberList.add(member);
					memberList.addAll(groupMemberList);
				}
			}
			mTeam.groups.remove(noGroup);
			mAdapter.clear();
			mAdapter.addAll(memberList);
			if (mAdapter.getItemCount() > 0) initGuide();
		}
	}

	@Override public void onGetTeam(boolean success, Team teamBean, String message)
	{
		if (success)
		{
			mTeam = teamBean;
			mTeamController.getTeamMemberList(mTeam.id);
		}
	}

	@Override public void onDeleteTeamMember(boolean success, long uid, String message)
	{
		// Removing oneself means quitting, so the screen closes with RESULT_OK; removing anyone
		// else just reloads the list.
		if (success)
		{
			if (uid == MainTabActivity.mProfile.id)
			{
				showCustomToast("您已成功退出团队");
				setResult(RESULT_OK);
				finish();
			} else mTeamController.getTeamMemberList(mTeam.id);
		} else
		{
			showCustomToast(message);
		}
	}

	@Override public void onDeleteTeam(boolean success, String message)
	{
		if (success)
		{
			showCustomToast("您已删除本团队");
			setResult(RESULT_OK);
			finish();
		} else
		{
			showCustomToast(message);
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Every branch, including the hand-off to the superclass, runs only for RESULT_OK, so a
		// cancelled dialog or guide step ends the chain.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// A saved group edit can change the team's groups, so the team is fetched again
				// and its callback then reloads the members.
				case ActivityUtils.ACTIVITY_REQUEST_EDIT_GROUP:
					/**
					 * modify group
					 */
					mTeamController.getTeam(mTeam.id);
					break;
				/**
				 * for guide
				 */
				case ConfirmWithTitleActivity.ACTIVITY_REQUEST_CONFIRM:
					// For the manager the guide runs member add, level, group switch, team manage,
					// then start comment. An ordinary member sees only team manage, and the chain
					// stops there because the start-comment step is manager-only.
					if (isManager())
						GuideTeamMemberAddActivity.startActivity(this, GuideTeamMemberAddActivity.class, GuideTeamMemberAddActivity.ACTIVITY_REQUEST_TEAM_MEMBER_ADD);
					else
						GuideTeamManageActivity.startActivity(this, GuideTeamManageActivity.class, GuideTeamManageActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MANAGE);
					break;
				case GuideTeamManageActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MANAGE:
					if (isManager())
						GuideTeamStartCommentActivity.startActivity(this, GuideTeamStartCommentActivity.class, GuideTeamStartCommentActivity.ACTIVITY_REQUEST_TEAM_START_COMMENT);
					break;
				case GuideTeamMemberAddActivity.ACTIVITY_REQUEST_TEAM_MEMBER_ADD:
					GuideTeamMemberLevelActivity.startActivity(this, GuideTeamMemberLevelActivity.class, GuideTeamMemberLevelActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_LEVEL);
					break;
				case GuideTeamMemberLevelActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_LEVEL:
					GuideTeamMemberGroupSwitchActivity.startActivity(this, GuideTeamMemberGroupSwitchActivity.class, GuideTeamMemberGroupSwitchActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_GROUP_SWITCH);
					break;
				case GuideTeamMemberGroupSwitchActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_GROUP_SWITCH:
					GuideTeamManageActivity.startActivity(this, GuideTeamManageActivity.class, GuideTeamManageActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MANAGE);
					break;
				case GuideTeamMemberGroupRenameActivity.ACTIVITY_REQUEST_GUIDE_TEAM_MEMBER_GROUP_RENAME:
				case GuideTeamStartCommentActivity.ACTIVITY_REQUEST_TEAM_START_COMMENT:
					break;
				case REQUEST_CODE_DELETE_TEAM_MEMBER:
					// Uses the member stored when its delete icon was tapped; onDeleteTeamMember
					// handles the outcome.
					mTeamController.deleteTeamMember(mDeletingMember.tid, mDeletingMember.uid);
					break;
				case REQUEST_CODE_DELETE_TEAM:
					// Confirmed team deletion; onDeleteTeam closes the screen on success.
					mTeamController.deleteTeam(mTeam.id);
					break;
					default:
						super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
