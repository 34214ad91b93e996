/*
 * One hook delivering a TeamCommentReport together with a boolean result and message.
 */
package com.torsavan.youping.callback;

import com.torsavan.youping.model.team.report.TeamCommentReport;

public interface IReportCallback {
	void onGetTeamCommentReport(boolean result, TeamCommentReport report,
			String message);
}
