/*
 * Fetches issues and their configuration for a given ids string and passes each result to the
 * IIssueCallback supplied at construction. Both methods add the ids to the system parameters from
 * NetworkConfig, send a GET and check the reply with NetworkConfig. They report once per response
 * from a finally block. Network failures report false, null and NetworkConfig's message.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.NetworkConfig;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.IIssueCallback;
import com.torsavan.youping.model.issue.Issue;
import com.torsavan.youping.model.issue.IssueConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueController {

	private BaseActivity mActivity;
	private IIssueCallback mCallback;

	public IssueController(BaseActivity activity, IIssueCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void getIssueList(String ids) {
		RequestParams params = NetworkConfig.getSystemParams();
		// The ids string is sent unchanged as the "ids" query parameter, and no check is made for
		// null or empty input.
		params.put("ids", ids);
		HttpRequest.get(
				"/v1/issue/listing",
				params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						// Stays null unless the "list" array parses, so the callback gets null
						// both on a server-reported error and on a JSONException.
						ArrayList<Issue> list = null;
						try {
							if (NetworkConfig.isHttpResultSuccess(mActivity,
									response)) {
								list = new Gson()
										.fromJson(
												response.getJSONArray("list")
														.toString(),
												new TypeToken<List<Issue>>() {
												}.getType());
								// Set only after Gson returns, so a reply that lacks "list" is
								// reported as a failure with an empty message.
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onGetIssueList(result, list, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback
									.onGetIssueList(false, null,
											NetworkConfig.getMessage(response));
					}

				});
	}

	/**
	 * Same request shape as getIssueList, but it targets the config endpoint and yields a single
	 * object instead of a list.
	 */
	public void getIssueConfig(String ids) {
		RequestParams params = NetworkConfig.getSystemParams();
		params.put("ids", ids);
		HttpRequest.get(
				"/v1/issue/config",
				params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						IssueConfig config = null;
						try {
							if (NetworkConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The configuration is read from the top level of the reply rather
								// than from a nested field, unlike the issue list.
								config = new Gson().fromJson(response.toString(),
										IssueConfig.class);
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onGetIssueConfig(result, config, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						// Failures report a null config together with NetworkConfig's reading of
						// the error body.
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback
									.onGetIssueConfig(false, null,
											NetworkConfig.getMessage(response));
					}

				});
	}
}
