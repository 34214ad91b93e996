/*
 * Carries no data, so its type alone identifies the notification.
 */
package com.torsavan.youping.event;

// 实名认证后的状态通知
public class AuthenticationEvent {

    public AuthenticationEvent() {
    }
}
