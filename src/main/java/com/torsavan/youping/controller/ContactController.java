/*
 * Uploads the contact list to the server as one JSON body and reports the outcome through the
 * IContactCallback given at construction. A single handler reports success when the server's
 * result check passes. Otherwise it reports false with a message, taken from the reply or fixed,
 * depending on which failure path fires.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;

import com.google.gson.Gson;
import com.torsavan.youping.activity.base.BaseSyncActivity;
import com.torsavan.youping.callback.IContactCallback;
import com.torsavan.youping.util.HttpConfig;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactController {

	private BaseActivity mActivity;
	private IContactCallback mCallback;

	public ContactController(BaseActivity activity, IContactCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void uploadContacts(ArrayList<BaseSyncActivity.Contact> contactList) {
		// The whole list is serialized with Gson and posted as a raw string body rather than as
		// form parameters.
		String strContents = new Gson().toJson(contactList);
		HttpRequest.post(
				"/v1/user/roledex",
				strContents,
				new HttpRequest.HttpResponseHandler(mActivity, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						// A JSONException while reading "msg" still reaches the callback through
						// finally, with result false and an empty message.
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								result = true;

							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onContactUploaded(result, msg);
						}
					}

					// This overload receives the failure body as a plain string and reports a
					// fixed message instead of one read from the reply.
					public void onFailure(int statusCode,
							String responseString, Throwable throwable) {
						if (mCallback != null)
							mCallback.onContactUploaded(false, "同步失败");
					};

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback.onContactUploaded(false,
									HttpConfig.getMessage(response));
					}

				});
	}
}
