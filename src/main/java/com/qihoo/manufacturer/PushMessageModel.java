package com.qihoo.manufacturer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One push event handed to the app's PushReceiver: a message, a notification, a click, a token or
 * an alias result. laterAction says what a click does: 1 open the app, 2 open the activity named
 * by jumpTo, 3 open the web page jumpTo, 4 nothing more.
 */
public class PushMessageModel implements Serializable {
    public String messageId;
    public String messageSource;
    public String messageType;
    public int passThrough;
    public String content;
    public String title;
    public String description;
    public String jumpData;
    public String oldJumpData;
    public int laterAction;
    public String jumpTo;
    public String icon;
    public String notify_image;
    public int isLight;
    public int isVibrate;
    public int isRing;
    /**
     * Notifications are clearable unless told otherwise; 1 is the default here and in
     * parseNotification.
     */
    public int isClearable = 1;
    public String selfChannelId;
    public String alias;
    public boolean aliasSuccess;
    public String token;

    /** Fills the notification fields from the "notification" object of a pushed message. */
    public void parseNotification(String notification) throws JSONException {
        // Missing keys give "" for text and 0 for flags, except later_action and is_clearable,
        // which default to 1. Malformed JSON throws.
        JSONObject json = new JSONObject(notification);
        title = json.optString("title");
        description = json.optString("description");
        jumpData = json.optString("jump_data");
        // Holds the jump data as first received; later assignments to jumpData leave this copy
        // unchanged.
        oldJumpData = jumpData;
        // A notification without later_action opens the app.
        laterAction = json.optInt("later_action", 1);
        jumpTo = json.optString("jump_to");
        icon = json.optString("icon");
        notify_image = json.optString("notify_image");
        isLight = json.optInt("is_light");
        isVibrate = json.optInt("is_vibrate");
        isRing = json.optInt("is_ring");
        isClearable = json.optInt("is_clearable", 1);
        selfChannelId = json.optString("channel_id");
    }

    @Override
    public String toString() {
        return "[PushMessageModel messageId:" + messageId + ",source:" + messageSource + ",type:" + messageType
                + ",title:" + title + ",description:" + description + ",laterAction:" + laterAction
                + ",jumpTo:" + jumpTo + ",alias:" + alias + ",token:" + token + "]";
    }
}
