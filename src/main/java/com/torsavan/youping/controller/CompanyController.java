/*
 * Sends the company-related server calls and reports each outcome to the ICompanyCallback given at
 * construction. Each public method builds request parameters and sends a GET, POST or DELETE
 * through HttpRequest with an anonymous response handler. Every handler works the same way. On
 * success it asks the config helper whether the server reported success, then either deserializes
 * the payload with Gson or reads the "msg" field, and reports through the callback. On failure it
 * reports false, null and the helper's message. The static getCompanyParams builds parameters of
 * the kind that uploadUserCompany takes from its caller.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.NetworkConfig;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.ICompanyCallback;
import com.torsavan.youping.model.Company;
import com.torsavan.youping.model.UserCompany;
import com.torsavan.youping.util.HttpConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import network.user.model.Profile;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyController {

	/**
	 * Passed to each response handler and to the result checks in every success path.
	 */
	private BaseActivity mActivity;
	/**
	 * May be null: every handler checks it before reporting, so a controller without a callback
	 * still sends requests but drops their results.
	 */
	private ICompanyCallback mCallback;

	public CompanyController(BaseActivity activity, ICompanyCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
	}

	public void getCompanyList() {
		RequestParams params = NetworkConfig.getSystemParams();
		HttpRequest.get(
				"/v1/user/company/listing",
				params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// These defaults describe a failed outcome: if the success check fails or
						// a JSONException interrupts parsing, the callback gets false, a null list
						// and an empty message unless "msg" was read.
						boolean result = false;
						String msg = "";
						ArrayList<UserCompany> list = null;
						try {
							if (NetworkConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The TypeToken keeps the UserCompany element type at runtime, and
								// the org.json array is turned back into a string because Gson
								// parses text, not org.json objects.
								list = new Gson()
										.fromJson(
												response.getJSONArray("list")
														.toString(),
												new TypeToken<List<UserCompany>>() {
												}.getType());
								// Set only after the list parses, so a reply without a "list"
								// array leaves result false.
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Because the callback runs in finally, it fires once per response
							// whether parsing succeeded or threw JSONException.
							if (mCallback != null)
								mCallback.onGetUserCompanyList(result, list, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						// Transport or HTTP errors end here: the list is null and the text comes
						// from the helper's reading of the error body.
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback
									.onGetUserCompanyList(
											false,
											null,
											NetworkConfig.getMessage(response));
					}

				});
	}

	public void searchCompany(String word) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("word", word);
		HttpRequest.get(
				"/v1/search/company",
				params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						ArrayList<Company> list = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								list = new Gson()
										.fromJson(
												response.getJSONArray("list")
														.toString(),
												new TypeToken<List<Company>>() {
												}.getType());
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onSearchCompany(result, list, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback.onSearchCompany(false, null,
									HttpConfig.getMessage(response));
					}

				});
	}

	public void createCompany(String name) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("name", name);
		HttpRequest.post(
				"/v1/company",
				params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						Company company = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// Unlike the list calls, the whole reply object is mapped onto
								// Company, so its fields are read from the top level of the
								// response.
								company = new Gson()
										.fromJson(response.toString(),
												Company.class);
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onCreateCompany(result, company, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback.onCreateCompany(false, null,
									HttpConfig.getMessage(response));
					}

				});
	}

	/**
	 * The caller supplies params, such as those from getCompanyParams, and no system parameters
	 * are added here.
	 */
	public void uploadUserCompany(long userCompanyId, RequestParams params) {
		String url;
		// An id of 0 posts to the collection path; any other id, for example 42, is appended to
		// give "/v1/user/company/42".
		if (userCompanyId == 0) {
			url = "/v1/user/company";
		} else {
			url = "/v1/user/company/" + userCompanyId;
		}
		HttpRequest.post(
				url,
				params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						UserCompany company = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The whole reply is mapped onto UserCompany and handed back with
								// the result flag.
								company = new Gson().fromJson(
										response.toString(), UserCompany.class);
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onUploadUserCompany(result, company,
										msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback.onUploadUserCompany(false, null,
									HttpConfig.getMessage(response));
					}

				});
	}

	public void deleteUserCompany(long userCompanyId) {
		RequestParams params = HttpConfig.getSystemParams();
		// The id is appended to the path and sent as DELETE; success carries no payload, so only
		// the flag and message reach the callback.
		HttpRequest.delete(
				"/v1/user/company/" + userCompanyId,
				params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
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
								mCallback.onDeleteUserCompany(result, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback.onDeleteUserCompany(false,
									HttpConfig.getMessage(response));
					}

				});

	}

	public void getColleagueList() {
		RequestParams params = HttpConfig.getSystemParams();
		HttpRequest.get(
				"/v1/colleague/rcmd",
				params,
				new HttpRequest.HttpResponseHandler(mActivity, true) {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						boolean result = false;
						String msg = "";
						ArrayList<Profile> list = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									response)) {
								// The "list" array is parsed into Profile objects from the user
								// package, the same way the company list is parsed.
								list = new Gson()
										.fromJson(
												response.getJSONArray("list")
														.toString(),
												new TypeToken<List<Profile>>() {
												}.getType());
								result = true;
							} else {
								msg = response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (mCallback != null)
								mCallback.onGetColleagueList(result, list, msg);
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject response) {
						super.onFailure(statusCode, response);
						if (mCallback != null)
							mCallback.onGetColleagueList(false, null,
									HttpConfig.getMessage(response));
					}

				});
	}

	/**
	 * Chooses between two forms of the upload. With no certificate path (null or empty) it sends
	 * the company id, the begin and end times and the title. With a path it sends only the file
	 * under "filecert".
	 */
	public static RequestParams getCompanyParams(UserCompany company) {
		RequestParams params = NetworkConfig.getSystemParams();
		if (TextUtils.isEmpty(company.filecert)) {
			// Reads company.company.id, so the nested company must be set whenever no certificate
			// path is given.
			params.put("companyid", company.company.id);
			params.put("begintime", company.begintime);
			params.put("overtime", company.overtime);
			params.put("title", company.title);
		} else {
			// If the file cannot be attached, for example because the path does not exist, the
			// exception is ignored and the params come back with neither "filecert" nor the other
			// fields.
			try {
				params.put("filecert", new File(company.filecert));
			} catch (Exception e) {
			}
		}
		return params;
	}
}
