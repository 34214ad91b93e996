/*
 * Has no fields; an instance signals only by its type.
 */
package com.torsavan.youping.event;

public class MessageEvent {

    public MessageEvent() {
    }
}
