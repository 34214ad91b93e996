/*
 * Single hook taking a contact upload's boolean result and message.
 */
package com.torsavan.youping.callback;

public interface IContactCallback {
	void onContactUploaded(boolean result, String message);
}
