/*
 * Wraps the campus and user-campus endpoints: each request method sends one HTTP call through
 * HttpRequest and turns the JSON reply into one call on the ICampusCallback given at construction.
 * Most methods start from HttpConfig's system params; uploadUserCampus instead sends params built
 * by the static getCampusParams. Replies are parsed with Gson: a reply that fails HttpConfig's
 * success check passes its "msg" field, onFailure passes HttpConfig.getMessage, and delivery is
 * skipped when the callback is null.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.ICampusCallback;
import com.torsavan.youping.model.Campus;
import com.torsavan.youping.model.UserCampus;
import com.torsavan.youping.util.HttpConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusController {
	/**
	 * Passed to every response handler and to HttpConfig.isHttpResultSuccess when checking
	 * replies.
	 */
	private BaseActivity mActivity;
	/**
	 * May be null; every delivery checks it first, so requests still go out without a listener.
	 */
	private ICampusCallback mCallback;

	public CampusController(BaseActivity activity, ICampusCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}

	public void searchSchool(String word) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("word", word);
		HttpRequest.get("/v1/search/campus", params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// result stays false and campusList null unless the reply passes the check
						// and its "list" array parses; a JSONException from a missing field leaves
						// message empty.
						boolean result = false;
						String message = "";
						ArrayList<Campus> campusList = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The TypeToken gives Gson the generic List<Campus> type; Gson
								// builds an ArrayList for List, which this assignment relies on.
								campusList = new Gson().fromJson(response
										.getJSONArray("list").toString(),
										new TypeToken<List<Campus>>() {
										}.getType());
								result = true;
							} else {
								message = response.getString("msg");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Delivering in finally means the callback still fires when parsing
							// throws.
							if (null != mCallback)
								mCallback.onSearchCampus(result, campusList,
										message);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (null != mCallback)
							mCallback.onSearchCampus(false, null,
									HttpConfig.getMessage(response));
					}
				});
	}

	public void createSchool(String name) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("name", name);
		HttpRequest.post("/v1/campus", params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String message = "";
						Campus campus = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The created campus is read from the whole reply object, not from
								// a nested field.
								campus = new Gson().fromJson(
										response.toString(), Campus.class);
								result = true;
							} else {
								message = response.getString("msg");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (null != mCallback)
								mCallback.onCreateCampus(result, campus,
										message);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (null != mCallback)
							mCallback.onCreateCampus(false, null,
									HttpConfig.getMessage(response));
					}
				});
	}

	public static RequestParams getCampusParams(File filecert) {
		// Certificate-only shortcut: the zeros and null department are ignored whenever filecert
		// is non-null, and getCampusParams(null) sends campusid=0, degree=0, begintime=0 and
		// overtime=0.
		return getCampusParams(0, 0, null, 0, 0, filecert);
	}

	public static RequestParams getCampusParams(long campusid, int degree,
			String department, long begintime, long overtime, File filecert) {
		RequestParams params = HttpConfig.getSystemParams();
		// A certificate file replaces the other campus fields
		if (null != filecert) {
			try {
				// A FileNotFoundException is swallowed, so an unreadable file yields only the
				// system params with no campus fields.
				params.put("filecert", filecert);
			} catch (FileNotFoundException e) {
			}
		} else {
			// Without a certificate all five fields are sent, zero values included.
			params.put("campusid", campusid);
			params.put("degree", degree);
			params.put("department", department);
			params.put("begintime", begintime);
			params.put("overtime", overtime);
		}

		return params;
	}

	public void uploadUserCampus(long userSchoolId, RequestParams params) {
		String url;
		// Id 0 posts to the collection URL; any other id posts to that entry, e.g. 42 gives
		// /v1/user/campus/42.
		if (userSchoolId == 0) {
			url = "/v1/user/campus";
		} else {
			url = "/v1/user/campus/" + userSchoolId;
		}
		// params are sent as given, with no system params added here.
		HttpRequest.post(url, params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String message = "";
						UserCampus userCampus = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The reply object itself is the saved UserCampus.
								userCampus = new Gson().fromJson(
										response.toString(), UserCampus.class);
								result = true;
							} else {
								message = response.getString("msg");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (null != mCallback)
								mCallback.onUploadUserCampus(result, userCampus,
										message);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (null != mCallback)
							mCallback.onUploadUserCampus(false, null,
									HttpConfig.getMessage(response));
					}
				});
	}

	public void deleteUserCampus(long userSchoolId) {
		RequestParams params = HttpConfig.getSystemParams();
		// The id is appended without a zero check, unlike uploadUserCampus.
		HttpRequest.delete("/v1/user/campus/" + userSchoolId, params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String message = "";
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// A successful delete has no body to parse; only the flag is
								// reported.
								result = true;
							} else {
								message = response.getString("msg");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (null != mCallback)
								mCallback.onDeleteUserCampus(result, message);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (null != mCallback)
							mCallback.onDeleteUserCampus(false,
									HttpConfig.getMessage(response));
					}
				});
	}

	public void getUserCampusList() {
		RequestParams params = HttpConfig.getSystemParams();
		// Only this request builds its handler with false instead of true.
		HttpRequest.get("/v1/user/campus/listing", params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String message = "";
						ArrayList<UserCampus> campusList = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// Same list parsing as searchSchool, but into UserCampus entries.
								campusList = new Gson().fromJson(response
										.getJSONArray("list").toString(),
										new TypeToken<List<UserCampus>>() {
										}.getType());
								result = true;
							} else {
								message = response.getString("msg");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (null != mCallback) {
								mCallback.onGetUserCampusList(result,
										campusList, message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						// Same failure path as the other requests: false, a null list and
						// HttpConfig's message.
						super.onFailure(statusCode, response);
						if (null != mCallback)
							mCallback.onGetUserCampusList(false, null,
									HttpConfig.getMessage(response));
					}
				});
	}
}
