/*
 * Names the tracked event kinds, each carrying the lowercase string it is sent as, such as "exit"
 * for ON_EXIT.
 */
package com.qihoo.antispam.holmes.tracking;

public enum EventType {
    ACTIVITY_TRACK("activity_track"),
    ACTIVITY_RESUME("activity_resume"),
    ACTIVITY_PAUSE("activity_pause"),
    ON_EXIT("exit"),
    ON_REGISTER("register"),
    ON_LOGIN("login"),
    ON_LOGOUT("logout"),
    ON_ORDER("order"),
    AD_CLICK("ad_click");

    public final String eventName;

    EventType(String eventName) {
        this.eventName = eventName;
    }
}
