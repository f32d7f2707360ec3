package com.qihoo.share;

/**
 * The share targets the app offers; ALL_SHARE opens the chooser dialog.
 */
public enum HuaBaoShareEnum {
    WX_FRIEND,
    WX_FRIEND_CIRCLE,
    QQ_FRIEND,
    QQ_ZONE,
    ALL_SHARE
}
