/*
 * Creates, fetches, lists, records against and closes team comments over HTTP, reporting each
 * outcome through the ITeamCommentCallback passed in at construction. Every method starts from
 * HttpConfig.getSystemParams(), adds its own fields, and sends one request whose anonymous handler
 * checks the reply with HttpConfig.isHttpResultSuccess. Successful replies are parsed with Gson,
 * either the whole object as a TeamComment or its list array. The callback is invoked from a
 * finally block, so a parse error still yields a false result, and onFailure reports false with
 * HttpConfig.getMessage of the error object.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.ITeamCommentCallback;
import com.torsavan.youping.model.team.comment.TeamComment;
import com.torsavan.youping.util.HttpConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamCommentController {
	private BaseActivity mActivity;
	private ITeamCommentCallback mCallback;

	public TeamCommentController(BaseActivity activity,
			ITeamCommentCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
	}

	/**
	 * Posts tid and title, and a successful reply is read as the new TeamComment itself rather
	 * than as a nested field.
	 */
	public void createTeamComment(long tid, String title) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("tid", tid);
		params.put("title", title);
		HttpRequest.post("/v1/teamcmt", params, new HttpRequest.HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject object) {
				super.onSuccess(object);

				boolean result = false;
				String message = "";
				// This stays null unless Gson finishes, so on a parse error the callback sees null
				// together with result false.
				TeamComment comment = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, object)) {
						comment = new Gson().fromJson(object.toString(),
								TeamComment.class);
						result = true;
					} else {
						message = object.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onCreateTeamComment(result, comment, message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject object) {
				super.onFailure(statusCode, object);

				if (mCallback != null) {
					mCallback.onCreateTeamComment(false, null,
							HttpConfig.getMessage(object));
				}
			}
		});
	}

	/**
	 * Puts the id in the path, so tcid 7 becomes /v1/teamcmt/7, and parses the reply the same way
	 * createTeamComment does.
	 */
	public void getTeamCommentDetail(long tcid) {
		RequestParams params = HttpConfig.getSystemParams();
		HttpRequest.get("/v1/teamcmt/" + tcid, params, new HttpRequest.HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject object) {
				super.onSuccess(object);

				boolean result = false;
				String message = "";
				TeamComment comment = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, object)) {
						comment = new Gson().fromJson(object.toString(),
								TeamComment.class);
						result = true;
					} else {
						message = object.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onGetTeamCommentDetail(result, comment,
								message);
					}
				}
			}

			@Override
			public void onFailure(int statusCode, JSONObject object) {
				super.onFailure(statusCode, object);

				if (mCallback != null) {
					mCallback.onGetTeamCommentDetail(false, null,
							HttpConfig.getMessage(object));
				}
			}
		});
	}

	/**
	 * Adds nothing beyond the system params and reads the reply's list array into TeamComment
	 * objects.
	 */
	public void getUserTeamCommentList() {
		RequestParams params = HttpConfig.getSystemParams();
		HttpRequest.get("/v1/user/teamcmt/listing", params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						ArrayList<TeamComment> comments = null;
						String message = "";

						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									object)) {
								// Gson builds an ArrayList for the List type token, matching the
								// declared variable. A missing list key throws JSONException and
								// leaves comments null.
								comments = new Gson().fromJson(object
										.getJSONArray("list").toString(),
										new TypeToken<List<TeamComment>>() {
										}.getType());
								result = true;
							} else {
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null) {
								mCallback.onGetUserTeamCommentList(result,
										comments, message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);

						if (mCallback != null) {
							mCallback.onGetUserTeamCommentList(false, null,
									HttpConfig.getMessage(object));
						}
					}
				});
	}

	/**
	 * tcid, uid and issues are always sent, while memo1 and memo2 are left out when null or empty,
	 * so memo1 "" with memo2 "ok" sends only memo2.
	 */
	public void submitTeamComment(long tcid, long uid, String issues,
			String memo1, String memo2) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("tcid", tcid);
		params.put("uid", uid);
		params.put("issues", issues);
		if (!TextUtils.isEmpty(memo1)) {
			params.put("memo1", memo1);
		}
		if (!TextUtils.isEmpty(memo2)) {
			params.put("memo2", memo2);
		}
		HttpRequest.post("/v1/teamcmt/record", params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						String message = "";

						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									object)) {
								// No body is parsed here; only the success flag and the server
								// message reach onSubmitTeamComment.
								result = true;
							} else {
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null) {
								mCallback.onSubmitTeamComment(result, message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);

						if (mCallback != null) {
							mCallback.onSubmitTeamComment(false,
									HttpConfig.getMessage(object));
						}
					}
				});
	}

	/**
	 * Closes a comment by posting action=close to the same path that getTeamCommentDetail reads
	 * with GET. It is the only call in this class that passes true to the handler constructor.
	 */
	public void finishTeamComment(long tcid) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("action", "close");
		HttpRequest.post("/v1/teamcmt/" + tcid, params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						String message = "";
						TeamComment comment = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									object)) {
								// The whole reply becomes the TeamComment given to
								// onFinishTeamComment, and a parse error leaves it null with
								// result false.
								comment = new Gson().fromJson(
										object.toString(), TeamComment.class);
								result = true;
							} else {
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null) {
								mCallback.onFinishTeamComment(result, comment,
										message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);

						if (mCallback != null) {
							mCallback.onFinishTeamComment(false, null,
									HttpConfig.getMessage(object));
						}
					}
				});
	}
}
