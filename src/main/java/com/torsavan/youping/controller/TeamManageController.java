/*
 * Sends team and team-member requests to the server and reports each outcome to one
 * ITeamManageCallback. Each request method starts from HttpConfig.getSystemParams(), adds its own
 * fields, and makes one asynchronous HttpRequest call whose handler is bound to the activity. On a
 * response, onSuccess asks HttpConfig.isHttpResultSuccess whether the server accepted it. If so,
 * it parses a Team or a list with Gson; if not, it reads "msg". It then reports through the
 * matching callback method inside a finally block, so a JSONException still produces a report.
 * onFailure reports false with the message HttpConfig.getMessage extracts from the error body.
 */
package com.torsavan.youping.controller;

import android.pattern.BaseActivity;
import android.pattern.util.HttpRequest;
import android.pattern.util.HttpRequest.HttpResponseHandler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.torsavan.youping.callback.ITeamManageCallback;
import com.torsavan.youping.model.team.manage.Team;
import com.torsavan.youping.model.team.manage.TeamMember;
import com.torsavan.youping.util.HttpConfig;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import network.user.model.Profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamManageController {
	/**
	 * Passed to every response handler and to HttpConfig.isHttpResultSuccess, so responses are
	 * judged in the context of this activity.
	 */
	private BaseActivity mActivity;
	/**
	 * May be null; every handler checks it before reporting, so a controller built without a
	 * callback still sends requests but reports nothing.
	 */
	private ITeamManageCallback mCallback;

	public TeamManageController(BaseActivity activity, ITeamManageCallback callback) {
		mActivity = activity;
		mCallback = callback;
	}
	
	/**
	 * Creates a team with the given name; on success the whole top-level response, not a nested
	 * field, is mapped onto Team, so Team's fields must match the response's top-level keys.
	 */
	public void createTeam(String teamName) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("name", teamName);
		HttpRequest.post("/v1/team", params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Defaults used if parsing fails: when the server rejects the request and "msg" is
				// absent, getString throws, and the callback receives false, null and an empty
				// message.
				boolean isSuccess = false;
				String message = "";
				Team teamBean = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						Gson gson = new Gson();
						teamBean = gson.fromJson(response.toString(), Team.class);
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onCreateTeam(isSuccess, teamBean, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					mCallback.onCreateTeam(false, null, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}

	/**
	 * Deletes a team by putting its id in the path, for example /v1/team/42; only a success flag
	 * and message are reported.
	 */
	public void deleteTeam(long teamId) {
		RequestParams params = HttpConfig.getSystemParams();
		HttpRequest.delete("/v1/team/" + teamId, params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onDeleteTeam(isSuccess, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					mCallback.onDeleteTeam(false, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}
	
	/**
	 * Renames a team and replaces its groups through a POST to the same per-team path that
	 * deleteTeam sends a DELETE to; the groups value is sent as one string.
	 */
	public void modifyTeam(long teamId, String teamName, String teamGroups) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("name", teamName);
		params.put("groups", teamGroups);
		HttpRequest.post("/v1/team/" + teamId, params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				Team teamBean = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						Gson gson = new Gson();
						teamBean = gson.fromJson(response.toString(), Team.class);
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onModifyTeam(isSuccess, teamBean, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					mCallback.onModifyTeam(false, null, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}
	
	/**
	 * Fetches one team with a GET to the same per-team path; the result is parsed the same way as
	 * in createTeam.
	 */
	public void getTeam(long teamId) {
		RequestParams params = HttpConfig.getSystemParams();
		HttpRequest.get("/v1/team/" + teamId, params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				Team teamBean = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						Gson gson = new Gson();
						teamBean = gson.fromJson(response.toString(), Team.class);
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onGetTeam(isSuccess, teamBean, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					mCallback.onGetTeam(false, null, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}
	
	/**
	 * Convenience overload: wraps uid in a new Profile with only id set, so on success the
	 * callback receives that bare Profile rather than a full one.
	 */
	public void setTeamMember(long tid, long uid, int level, String groups, boolean isInvite) {
		Profile profile = new Profile();
		profile.id = uid;
		setTeamMember(tid, profile, level, groups, isInvite);
	}
	
	public void setTeamMember(final long tid, final Profile profile, int level, String groups, boolean isInvite) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("tid", tid);
		params.put("uid", profile.id);
		params.put("level", level);
		// Groups are sent only when given, so a null leaves the field out of the request entirely.
		if (groups != null) {
			params.put("groups", groups);
		}
		String url = "/v1/team/member";
		// The invite flag only switches the endpoint; the parameters are identical for both paths.
		if (isInvite) {
			url = "/v1/team/member/invite";
		}
		HttpRequest.post(url, params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						// The caller's own Profile object is handed back so it can match the
						// result to the member it changed.
						mCallback.onSetTeamMember(isSuccess, profile, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					// The failure path reports null instead of the profile, so callers must not
					// rely on it to identify the member.
					mCallback.onSetTeamMember(false, null, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}
	
	/**
	 * Removes a member; tid and uid go as request parameters rather than in the path.
	 */
	public void deleteTeamMember(final long tid, final long uid) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("tid", tid);
		params.put("uid", uid);
		HttpRequest.delete("/v1/team/member", params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						// The uid from the call is echoed back on success so the caller can remove
						// that member locally.
						mCallback.onDeleteTeamMember(isSuccess, uid, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					// On transport failure the uid is reported as 0L, not the requested uid.
					mCallback.onDeleteTeamMember(false, 0L, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}

	/**
	 * Lists the members of team tid; the members are read from the "list" array in the response.
	 */
	public void getTeamMemberList(final long tid) {
		RequestParams params = HttpConfig.getSystemParams();
		params.put("tid", tid);
		HttpRequest.get("/v1/team/member/listing", params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				ArrayList<TeamMember> teamMembers = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						Gson gson = new Gson();
						// A TypeToken is needed because a Class object cannot express
						// List<TeamMember>. Gson builds an ArrayList for a List type by default,
						// which is what the ArrayList variable receives.
						Type listType = new TypeToken<List<TeamMember>>() {}.getType();  
						// getJSONArray throws if "list" is missing. The catch then leaves
						// teamMembers null and isSuccess false, so the callback gets false with an
						// empty message.
						JSONArray jUser = response.getJSONArray("list");
						teamMembers = gson.fromJson(jUser.toString(), listType);
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onGetTeamMemberList(isSuccess, teamMembers, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					mCallback.onGetTeamMemberList(false, null, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}
	
	/**
	 * Lists teams for the user path with only the system params, so any user identity must come
	 * from those params or the request layer.
	 */
	public void getTeamList() {
		RequestParams params = HttpConfig.getSystemParams();
		HttpRequest.get("/v1/user/teams", params, new HttpResponseHandler(
				mActivity, false) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				boolean isSuccess = false;
				String message = "";
				ArrayList<Team> teamList = null;
				try {
					if (HttpConfig.isHttpResultSuccess(mActivity, response)) {
						Gson gson = new Gson();
						Type listType = new TypeToken<List<Team>>() {}.getType();  
						JSONArray jTeams = response.getJSONArray("list");
						// Parsed the same way as the member list; a missing "list" key yields
						// false, null and an empty message.
						teamList = gson.fromJson(jTeams.toString(), listType);
						isSuccess = true;
					} else {
						message = response.getString("msg");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					if (mCallback != null) {
						mCallback.onGetTeamList(isSuccess, teamList, message);
					}
				}
			}
			@Override
			public void onFailure(int statusCode, JSONObject errResponse) {
				super.onFailure(statusCode, errResponse);
				if (mCallback != null) {
					mCallback.onGetTeamList(false, null, HttpConfig.getMessage(errResponse));
				}
			}
		});
	}
}
