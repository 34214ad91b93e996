/*
 * Declares a class with no fields and no methods at all.
 */
package com.torsavan.youping.model.issue;

public class IssueDetail {
}
