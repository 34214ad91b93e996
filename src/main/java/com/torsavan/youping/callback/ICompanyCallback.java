/*
 * Listener for company lookups and the user's company entries; every method takes a boolean result
 * and a String message, and most also carry a payload.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.Company;
import com.torsavan.youping.model.UserCompany;

import java.util.ArrayList;

import network.user.model.Profile;

public interface ICompanyCallback {
	void onSearchCompany(boolean result, ArrayList<Company> companyList,
			String message);

	void onCreateCompany(boolean result, Company company, String message);

	void onUploadUserCompany(boolean result, UserCompany userCompany,
			String message);

	void onDeleteUserCompany(boolean result, String message);

	void onGetUserCompanyList(boolean result,
			ArrayList<UserCompany> userCompanyList, String message);

	/**
	 * This hook delivers Profile objects rather than company models.
	 */
	void onGetColleagueList(boolean result,
			ArrayList<Profile> colleagueList, String message);
}
