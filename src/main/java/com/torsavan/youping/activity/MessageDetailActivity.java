/*
 * Shows one of two message lists in a ListView, team quick-review messages or authentication
 * messages, chosen by the "is_comment" intent extra. Each row can slide open to reveal a delete
 * holder. The first rows come from a copy of MessageFragment's static list, and both that load and
 * each list delivered to onGetMessageList drop messages recorded in DeletedMessages. Accept and
 * decline buttons on pending invites call MessageController, and the success callbacks set the
 * message status, redraw the list and post a MessageEvent. onSlide closes the previously opened
 * row when a different row slides.
 */
package com.torsavan.youping.activity;

import android.os.Bundle;
import android.pattern.adapter.BaseListAdapter;
import android.pattern.adapter.ViewHolder;
import android.pattern.util.Utility;
import android.pattern.widget.SlideView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.torsavan.youping.R;
import com.torsavan.youping.activity.base.CommentActivity;
import com.torsavan.youping.callback.IMessageCallback;
import com.torsavan.youping.controller.MessageController;
import com.torsavan.youping.event.MessageEvent;
import com.torsavan.youping.fragment.MessageFragment;
import com.torsavan.youping.model.message.Message;
import com.torsavan.youping.util.DeletedMessages;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailActivity extends CommentActivity implements IMessageCallback, SlideView.OnSlideListener {

    /**
     * Built with this activity for both arguments; the activity implements IMessageCallback, whose
     * result methods are overridden below.
     */
    private MessageController mMessageController = new MessageController(this, this);

    private BaseListAdapter<Message> mAdapter;

    /**
     * True when the screen lists team quick-review messages; set once in initViews from the
     * "is_comment" extra.
     */
    private boolean mIsComment;

    @Bind(R.id.lv_message)
    ListView lvMessage;

    /**
     * The row whose slide view last reported the open status; onSlide shrinks it when another row
     * slides.
     */
    private SlideView mLastSlideViewWithStatusOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_message_detail);
    }

    /**
     * Removes in place every message also held by DeletedMessages, matched through contains and so
     * through Message equality. The caller's list is changed.
     */
    private void filterRemovedMessage(ArrayList<Message> messages) {
        Iterator<Message> iterator = messages.iterator();
        ArrayList<Message> removed = DeletedMessages.getInstance().getDeletedMessages();

        while (iterator.hasNext()) {
            if (removed.contains(iterator.next())) {
                iterator.remove();
            }
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        // A missing extra gives false, so the authentication list is shown.
        mIsComment = getIntent().getBooleanExtra("is_comment", false);

        if (mIsComment) {
            setTitle("团队快评");
        } else {
            setTitle("认证信息");
        }

        ArrayList<Message> msgList;
        if (mIsComment) {
            // A copy of MessageFragment's list: the list refresh that opening this screen starts
            // refills that one with every message, deleted ones too.
            msgList = new ArrayList<>(MessageFragment.mTeamCommentList);
        } else {
            msgList = new ArrayList<>(MessageFragment.mAuthenticationList);
        }

        // Filtering happens before the adapter is built, so deleted messages never appear, not
        // even for one frame.
        filterRemovedMessage(msgList);
        mAdapter = new BaseListAdapter<Message>(this, msgList) {
            @Override
            public View bindView(final int position, View convertView, ViewGroup parent) {
                SlideView slideView;
                // A new row is the inflated item layout wrapped in a SlideView; a recycled
                // convertView is already that SlideView and is reused as is.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.adapter_item_message, parent, false);
                    slideView = new SlideView(MessageDetailActivity.this);
                    slideView.setContentView(convertView);
                    convertView = slideView;
                }
                Message msg = getItem(position);

                slideView = (SlideView) convertView;
                // The listener and shrink are applied on every bind because rows are recycled:
                // without shrink, a row opened at one position would still show open when reused
                // for another message.
                slideView.setOnSlideListener(MessageDetailActivity.this);
                slideView.shrink();
                slideView.findViewById(R.id.holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The message is recorded and saved in DeletedMessages before it is
                        // removed, so later loads, after a restart too, filter it out again. The
                        // position is the one captured at bind time.
                        DeletedMessages.getInstance().add(mAdapter.getItem(position));
                        DeletedMessages.getInstance().save();
                        mAdapter.remove(position);
                    }
                });

                TextView tvTitle = ViewHolder.get(convertView, R.id.tv_title);
                TextView tvSummary = ViewHolder.get(convertView, R.id.tv_summary);
                TextView tvTime = ViewHolder.get(convertView, R.id.tv_time);
                TextView tvAcceptOrDecline = ViewHolder.get(convertView, R.id.tv_accept_or_decline);
                LinearLayout llActionContainer = ViewHolder.get(convertView, R.id.ll_action_container);
                // Both action widgets are hidden first, so a recycled row that showed them for an
                // earlier message does not keep them.
                llActionContainer.setVisibility(View.GONE);
                tvAcceptOrDecline.setVisibility(View.GONE);

                // Only event 1 shows an invite outcome or the accept and decline buttons; once
                // onAcceptInvite sets status to 100, the next bind shows the accepted label
                // instead of the buttons.
                if (msg.event == 1) {
                    // 100: accepted, 1: declined, otherwise still pending
                    if (msg.status == 100) {
                        tvAcceptOrDecline.setVisibility(View.VISIBLE);
                        tvAcceptOrDecline.setText("已同意");
                    } else if (msg.status == 1) {
                        tvAcceptOrDecline.setVisibility(View.VISIBLE);
                        tvAcceptOrDecline.setText("已拒绝");
                    } else {
                        llActionContainer.setVisibility(View.VISIBLE);
                    }
                } else if (msg.event == 2) {
                } else if (msg.event == 3) {
                }
                // ctime holds seconds; multiplied by 1000L it becomes milliseconds in long
                // arithmetic, e.g. 1,500,000,000 becomes 1,500,000,000,000. Messages from today
                // show only hour and minute, older ones the date and time in Utility's default
                // format.
                if (Utility.isToday(msg.ctime * 1000L)) {
                    tvTime.setText(Utility.getDateTimeByMillisecond(msg.ctime * 1000L, new SimpleDateFormat("HH:mm")));
                } else {
                    tvTime.setText(Utility.getDateTimeByMillisecond(msg.ctime * 1000L));
                }

                // Events from 8 on are the authentication messages, titled as their list is.
                switch (msg.event) {
                    case 1:
                    case 2:
                        tvTitle.setText("邀请加入团队");
                        break;
                    case 3:
                        tvTitle.setText("对方已拒绝邀请");
                        break;
                    case 4:
                        tvTitle.setText("您已被对方移出团队");
                        break;
                    case 5:
                        tvTitle.setText("您已退出团队");
                        break;
                    case 6:
                        tvTitle.setText("团队快评已启动");
                        break;
                    case 7:
                        tvTitle.setText("团队快评已结束");
                        break;
                    default:
                        tvTitle.setText("认证信息");
                        break;
                }
                tvSummary.setText(msg.desc);
                return convertView;
            }
        };

        // For both buttons the values argument is cast to Message and handed to the controller to
        // accept or decline that invite.
        mAdapter.setOnInViewClickListener(R.id.tv_accept, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View parentV, View v, Integer position, Object values) {
                mMessageController.acceptInvite((Message) values);
            }
        });

        mAdapter.setOnInViewClickListener(R.id.tv_decline, new BaseListAdapter.OnInternalClickListener() {
            @Override
            public void onClick(View parentV, View v, Integer position, Object values) {
                mMessageController.declineInvite((Message) values);
            }
        });

        lvMessage.setAdapter(mAdapter);
    }

    @Override
    public void onSlide(View view, int status) {
        // Closing the previously opened row first leaves only the row now sliding open; sliding
        // that same row again does not close it here.
        if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
            mLastSlideViewWithStatusOn.shrink();
        }

        // 2: the slide view has been opened
        if (status == SLIDE_STATUS_ON) {
            mLastSlideViewWithStatusOn = (SlideView) view;
        }
        // Redraws the list after the row states change.
        lvMessage.invalidate();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
    }

    @Override
    public void onGetMessageList(boolean success, ArrayList<Message> msgList, long last_id, String message) {
        // On success the adapter is emptied first, so a successful response with a null or empty
        // list leaves the screen empty; on failure the current rows stay and only the message is
        // shown.
        if (success) {
            mAdapter.clear();
            ArrayList<Message> teamComments = new ArrayList<>();
            ArrayList<Message> authentications = new ArrayList<>();
            if (msgList != null && msgList.size() > 0) {
                for (Message item : msgList) {
                    // Events below 8 are team quick-review messages and 8 or above are
                    // authentication messages; e.g. event 5 goes to teamComments and event 9 to
                    // authentications.
                    if (item.event < 8) {
                        teamComments.add(item);
                    } else {
                        authentications.add(item);
                    }
                }
                // The half kept is chosen by the title set in initViews, so this follows the same
                // choice as mIsComment.
                if (TextUtils.equals("团队快评", getTitle())) {
                    filterRemovedMessage(teamComments);
                    mAdapter.addAll(teamComments);
                } else {
                    filterRemovedMessage(authentications);
                    mAdapter.addAll(authentications);
                }
            }
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onAcceptInvite(boolean success, Message msg, String message) {
        if (success) {
            showCustomToast("您已同意邀请");
            // A MessageEvent goes out on the default EventBus so subscribers elsewhere can react;
            // setting status to 100 and notifying makes bindView show the accepted label for this
            // message.
            EventBus.getDefault().post(new MessageEvent());
            msg.status = 100;
            mAdapter.notifyDataSetChanged();
        } else {
            showCustomToast(message);
        }
    }

    @Override
    public void onDeclineInvite(boolean success, Message msg, String message) {
        if (success) {
            showCustomToast("您已拒绝邀请");
            EventBus.getDefault().post(new MessageEvent());
            // Status 1 makes the next bind show the declined label in place of the buttons.
            msg.status = 1;
            mAdapter.notifyDataSetChanged();
        } else {
            showCustomToast(message);
        }
    }
}
