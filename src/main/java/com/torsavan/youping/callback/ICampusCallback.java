/*
 * Listener for CampusController's results: result is true only after a reply passes the success
 * check and parses, payloads are otherwise null, and message is empty or holds the error text.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.Campus;
import com.torsavan.youping.model.UserCampus;

import java.util.ArrayList;

public interface ICampusCallback {
	void onSearchCampus(boolean result, ArrayList<Campus> campusList,
			String message);

	void onCreateCampus(boolean result, Campus campus, String message);

	void onUploadUserCampus(boolean result, UserCampus userSchool,
			String message);

	void onDeleteUserCampus(boolean result, String message);

	void onGetUserCampusList(boolean result,
			ArrayList<UserCampus> userSchoolList, String message);
}
