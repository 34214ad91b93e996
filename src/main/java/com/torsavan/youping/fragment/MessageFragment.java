package com.torsavan.youping.fragment;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.Preferences;
import android.pattern.util.Utility;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.MainTabActivity;
import com.torsavan.youping.activity.MessageDetailActivity;
import com.torsavan.youping.callback.IMessageCallback;
import com.torsavan.youping.controller.MessageController;
import com.torsavan.youping.event.MessageEvent;
import com.torsavan.youping.model.message.Message;
import com.torsavan.youping.widget.PtrClassicFrameLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MessageFragment extends CommentFragment implements IMessageCallback {
	private BaseListAdapter<String> mAdapter;

	public static ArrayList<Message> mTeamCommentList = new ArrayList<>();      //团队快评
	public static ArrayList<Message> mAuthenticationList = new ArrayList<>();      //认证信息
	private MessageController mMessageController;
	@Bind(R.id.tv_no_message)
	TextView tvNoMessage;
	@Bind(R.id.lv_message)
	ListView lvMessage;
	@Bind(R.id.rotate_header_web_view_frame)
	PtrClassicFrameLayout rotateHeaderWebViewFrame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_message, container, false);
		ButterKnife.bind(this, mView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void initViews() {
		super.initViews();
		mAdapter = new BaseListAdapter<String>(mActivity, new ArrayList<String>()) {
			@Override
			public View bindView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.adapter_item_fragment_message, parent, false);
				}
				String type = getItem(position);
				TextView tvMessageType = ViewHolder.get(convertView, R.id.tv_message_type);
				TextView tvDate = ViewHolder.get(convertView, R.id.tv_date);
				TextView tvMessageContent = ViewHolder.get(convertView, R.id.tv_message_content);
				ImageView avatar = ViewHolder.get(convertView, R.id.avatar);
				TextView tvCommentNewMessage = ViewHolder.get(convertView, R.id.tv_comment_new_message);
				tvMessageType.setText(type);
				Message mLastMessage;
				// without team comments the only row is the authentication one
				switch (mTeamCommentList.isEmpty() ? position + 1 : position) {
					case 0:
						mLastMessage = mTeamCommentList.get(0);
						avatar.setImageResource(R.drawable.ic_msg_tuandui);
						int commentReadMessageCount = Preferences.getInstance().getInt("comment_read_message_count");
						int commentUnreadCount = mTeamCommentList.size() - commentReadMessageCount;
						if (commentUnreadCount > 0) {
							tvCommentNewMessage.setVisibility(View.VISIBLE);
							tvCommentNewMessage.setText("" + commentUnreadCount);
						} else {
							tvCommentNewMessage.setVisibility(View.GONE);
						}
						break;
					default:
						mLastMessage = mAuthenticationList.get(0);
						avatar.setImageResource(R.drawable.ic_msg_renzheng);
						int authenticateReadMessageCount = Preferences.getInstance().getInt("authenticate_read_message_count");
						int authenticateUnreadCount = mAuthenticationList.size() - authenticateReadMessageCount;
						if (authenticateUnreadCount > 0) {
							tvCommentNewMessage.setVisibility(View.VISIBLE);
							tvCommentNewMessage.setText("" + authenticateUnreadCount);
						} else {
							tvCommentNewMessage.setVisibility(View.GONE);
						}
						break;
				}
				if (mLastMessage != null) {
					if (Utility.isToday(mLastMessage.ctime * 1000L)) {
						if (tvDate != null) {
							tvDate.setText(Utility.getDateTimeByMillisecond(mLastMessage.ctime * 1000L, new SimpleDateFormat("HH:mm")));
						}
					} else {
						if (tvDate != null) {
							tvDate.setText(Utility.getDateTimeByMillisecond(mLastMessage.ctime * 1000L));
						}
					}
					if (tvMessageContent != null) {
						tvMessageContent.setText(mLastMessage.desc);
					}
				}
				return convertView;
			}
		};
		mAdapter.setOnInViewClickListener(R.id.ll_team_comment_container, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void onClick(View convertView, View clickedView, Integer position, Object value) {
				onMessageItemClicked(position);
			}
		});
		mAdapter.setOnInViewClickListener(R.id.tv_message_type, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void onClick(View convertView, View clickedView, Integer position, Object value) {
				onMessageItemClicked(position);
			}
		});
		mAdapter.setOnInViewClickListener(R.id.tv_message_content, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void onClick(View convertView, View clickedView, Integer position, Object value) {
				onMessageItemClicked(position);
			}
		});
		mAdapter.setOnInViewClickListener(R.id.tv_date, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void onClick(View convertView, View clickedView, Integer position, Object value) {
				onMessageItemClicked(position);
			}
		});
		mAdapter.setOnInViewClickListener(R.id.avatar, new BaseListAdapter.OnInternalClickListener() {
			@Override
			public void onClick(View convertView, View clickedView, Integer position, Object value) {
				onMessageItemClicked(position);
			}
		});
		lvMessage.setAdapter(mAdapter);

		initPullRefreshView("下拉可以刷新");
	}

	private void onMessageItemClicked(int position) {
		Bundle bundle = new Bundle();
		switch (mTeamCommentList.isEmpty() ? position + 1 : position) {
			case 0:
				bundle.putBoolean("is_comment", true);
				startActivity(MessageDetailActivity.class, bundle);
				Preferences.getInstance().putInt("comment_read_message_count", mTeamCommentList.size());
				EventBus.getDefault().post(new MessageEvent());
				break;
			case 1:
				bundle.putBoolean("is_comment", false);
				startActivity(MessageDetailActivity.class, bundle);
				Preferences.getInstance().putInt("authenticate_read_message_count", mAuthenticationList.size());
				EventBus.getDefault().post(new MessageEvent());
				break;
		}
	}

	@Override
	protected void getList() {
		mMessageController.getMessageList();
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		mMessageController = new MessageController(mActivity, this);
		updateMessageList(MainTabActivity.mMessageList);
	}

	public void updateMessageList(ArrayList<Message> messageList) {
		if (!isAdded() || isDetached()) {
			return;
		}
		mTeamCommentList.clear();
		mAuthenticationList.clear();
		mAdapter.clear();
		tvNoMessage.setVisibility(View.GONE);
		if (messageList != null && messageList.size() > 0) {
			for (Message item : messageList) {
				if (item.event < 8) {
					mTeamCommentList.add(item);
				} else {
					mAuthenticationList.add(item);
				}
			}
			ArrayList<String> messageTypeList = new ArrayList<>();
			if (mTeamCommentList.size() > 0) {
				messageTypeList.add("团队快评");
			}
			if (mAuthenticationList.size() > 0) {
				messageTypeList.add("认证信息");
			}
			mAdapter.addAll(messageTypeList);
			if (mAdapter.getCount() == 0) {
				tvNoMessage.setVisibility(View.VISIBLE);
			}
		} else {
			tvNoMessage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.unbind(this);
	}

	@Override
	public void onAcceptInvite(boolean isSuccess, Message msg, String statusDesc) {

	}

	@Override
	public void onDeclineInvite(boolean isSuccess, Message msg, String statusDesc) {

	}

	@Override
	public void onGetMessageList(boolean isSuccess, ArrayList<Message> messageList, long timestamp, String statusDesc) {
		if (!isAdded() || isDetached()) {
			return;
		}
		if (isSuccess) {
			updateMessageList(messageList);
		}
	}
}
