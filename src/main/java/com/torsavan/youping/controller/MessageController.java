/*
 * Requests the message list and answers team invites, turning each JSON reply into one call on the
 * IMessageCallback given at construction. Each request goes through HttpRequest with an anonymous
 * HttpResponseHandler bound to the stored activity. Successful replies are checked, parsed and
 * reported from a finally block, while onFailure reports false with a message taken from the error
 * object. The callback may be null, in which case replies are parsed and nothing is reported.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.NetworkConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.IMessageCallback;
import com.torsavan.youping.model.message.Message;
import com.torsavan.youping.util.HttpConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageController {
	private BaseActivity mActivity;
	private IMessageCallback mCallback;

	public MessageController(BaseActivity activity, IMessageCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
	}

	public void getMessageList() {
		getMessageList(false);
	}

	/**
	 * Sends an empty parameter set and passes withProgress as the handler's second constructor
	 * argument, where the other methods here pass false.
	 */
	public void getMessageList(boolean withProgress) {
		HttpRequest.get("/v1/msg/listing", new RequestParams(),
				new HttpRequest.HttpResponseHandler(mActivity, withProgress) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						String message = "";
						// These defaults describe a failed reply, and the finally block reports
						// whatever they hold at that moment, so a JSONException or a Gson runtime
						// exception still yields one callback with result false.
						ArrayList<Message> msgs = null;
						long timestamp = 0;

						try {
							if (NetworkConfig.isHttpResultSuccess(mActivity,
									object)) {

								// Only the list array is parsed, and Gson builds an ArrayList for
								// the List type, which fits the declared variable. If list parses
								// but timestamp is missing, getLong throws and the callback gets
								// result false with msgs non-null and timestamp 0.
								msgs = new Gson().fromJson(object
										.getJSONArray("list").toString(),
										new TypeToken<List<Message>>() {
										}.getType());
								timestamp = object.getLong("timestamp");
								result = true;
							} else {
								// On a rejected reply the server's msg text is passed on; if msg
								// is absent, getString throws and message stays empty.
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null) {
								mCallback.onGetMessageList(result, msgs,
										timestamp, message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);

						if (mCallback != null) {
							mCallback.onGetMessageList(false, null, 0,
									NetworkConfig.getMessage(object));
						}
					}
				});
	}

	/**
	 * msg is dereferenced before the request is sent, so it must be non-null, and the same object
	 * is handed back in both callbacks to identify which invite was answered.
	 */
	public void acceptInvite(final Message msg) {
		final RequestParams params = HttpConfig.getSystemParams();
		params.put("msgid", msg.id);
		HttpRequest.post("/v1/team/member/accept", params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						String message = "";
						try {
							// The success check here goes through HttpConfig, and the reply body
							// is read only for msg.
							if (HttpConfig.isHttpResultSuccess(mActivity,
									object)) {
								result = true;
							} else {
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null) {
								mCallback.onAcceptInvite(result, msg, message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);

						if (mCallback != null) {
							mCallback.onAcceptInvite(false, msg,
									HttpConfig.getMessage(object));
						}
					}
				});
	}

	/**
	 * Follows the same flow as acceptInvite, posting msgid to the decline path and reporting
	 * through onDeclineInvite.
	 */
	public void declineInvite(final Message msg) {
		final RequestParams params = HttpConfig.getSystemParams();
		params.put("msgid", msg.id);
		HttpRequest.post("/v1/team/member/decline", params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						String message = "";
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									object)) {
								result = true;
							} else {
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null) {
								mCallback.onDeclineInvite(result, msg, message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);

						if (mCallback != null) {
							mCallback.onDeclineInvite(false, msg,
									HttpConfig.getMessage(object));
						}
					}
				});
	}

}
