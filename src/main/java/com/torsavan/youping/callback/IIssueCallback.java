/*
 * Two result hooks, one carrying an IssueConfig and one an Issue list, each with a boolean result
 * and message.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.issue.Issue;
import com.torsavan.youping.model.issue.IssueConfig;

import java.util.ArrayList;

public interface IIssueCallback {
	void onGetIssueConfig(boolean result, IssueConfig config, String message);

	void onGetIssueList(boolean result, ArrayList<Issue> issueList,
			String message);
}
