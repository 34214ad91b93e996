/*
 * Result hooks for message lists and invite replies; the list hook also gets a long cursor, and
 * the invite hooks get a Message as oldMessage.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.message.Message;

import java.util.ArrayList;

public interface IMessageCallback {
	void onGetMessageList(boolean result, ArrayList<Message> messageList,
			long cursor, String message);

	void onAcceptInvite(boolean result, Message oldMessage, String message);

	void onDeclineInvite(boolean result, Message oldMessage, String message);
}
