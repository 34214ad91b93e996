/*
 * Holds nothing; receivers react to the event type alone.
 */
package com.torsavan.youping.event;

// 编辑个人与实名在个人中心的刷新通知
public class ProfileEvent {

    public ProfileEvent() {
    }
}
