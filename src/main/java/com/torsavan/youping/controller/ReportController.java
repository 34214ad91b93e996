/*
 * Fetches the report for one team comment and hands it, parsed, to the IReportCallback given at
 * construction. The request carries HttpConfig's system params. On a successful reply the whole
 * JSON object becomes a TeamCommentReport; otherwise the server's msg or the failure message is
 * reported with a null report.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.IReportCallback;
import com.torsavan.youping.model.team.report.TeamCommentReport;
import com.torsavan.youping.util.HttpConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportController {
	private BaseActivity mActivity;
	private IReportCallback mCallback;

	public ReportController(BaseActivity activity, IReportCallback callback) {
		this.mActivity = activity;
		this.mCallback = callback;
	}

	public void getTeamCommentReport(long tcid) {
		RequestParams params = HttpConfig.getSystemParams();
		// The id is appended to the path, so tcid 42 requests /v1/report/teamcmt/42.
		HttpRequest.get("/v1/report/teamcmt/" + tcid, params,
				new HttpRequest.HttpResponseHandler(mActivity, false) {
					@Override
					public void onSuccess(JSONObject object) {
						super.onSuccess(object);

						boolean result = false;
						String message = "";
						TeamCommentReport report = null;
						try {
							if (HttpConfig.isHttpResultSuccess(mActivity,
									object)) {
								// The report is read from the top-level reply object, not from a
								// nested field.
								report = new Gson().fromJson(object.toString(),
										TeamCommentReport.class);
								result = true;

							} else {
								message = object.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// This runs on every exit from the try, so a JSONException or a Gson
							// error still produces exactly one callback, with result false.
							if (mCallback != null) {
								mCallback.onGetTeamCommentReport(result, report,
										message);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, JSONObject object) {
						super.onFailure(statusCode, object);
						
						if (mCallback != null) {
							mCallback.onGetTeamCommentReport(false, null, HttpConfig.getMessage(object));
						}
					}
				});
	}

}
