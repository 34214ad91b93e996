/*
 * Groups Norm and Type objects into two maps keyed by strings.
 */
package com.torsavan.youping.model.issue;

import java.util.HashMap;

public class IssueConfig {
	public HashMap<String, Norm> norm;
	public HashMap<String, Type> type;
}
