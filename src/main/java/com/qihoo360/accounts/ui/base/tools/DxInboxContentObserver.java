/*
 * Watches a content URI and, two seconds after each change, reads the newest unread row whose body
 * carries a bracketed marker and the verification-code text. It takes the first six-digit run from
 * that body and passes it to the listener, then unregisters itself so later changes are ignored.
 */
package com.qihoo360.accounts.ui.base.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.qihoo360.accounts.base.utils.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DxInboxContentObserver extends ContentObserver {
    private static final String TAG = "SmsContentObserver";
    private static final String SMS_URI_INBOX = "MXFhenhzdzI0cmZ2Y2RlM2NvbnRlbnQ6Ly9zbXMvaW5ib3g5aWpubWtvMDV0Z2J2ZnI0";
    /**
     * Finds the first six consecutive digits; a longer run yields its first six, e.g. "1234567"
     * gives "123456".
     */
    private final Pattern pattern = Pattern.compile("(\\d{6})");
    private ContentResolver mResolver;
    private OnFillSmsCodeListener mFillAction;
    private Handler mHandler;

    public interface OnFillSmsCodeListener {
        void fillSmsCode(String code);
    }

    public DxInboxContentObserver(Context context, OnFillSmsCodeListener onFillSmsCodeListener) {
        // Both handlers bind to the looper of the constructing thread, so onChange dispatch and
        // readMsg run there.
        super(new Handler());
        mResolver = context.getContentResolver();
        mFillAction = onFillSmsCodeListener;
        mHandler = new Handler();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        // Each change posts its own delayed read, so a burst of changes causes several queries.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readMsg();
            }
        }, 2000);

    }

    private void readMsg() {
        Cursor cursor = null;
        try {
            System.currentTimeMillis();

            // The order "date desc" puts the newest matching row first, and read=0 restricts the
            // query to unread rows.
            cursor = mResolver.query(
                    Uri.parse(CommonUtils.decodeKey(SMS_URI_INBOX)),
                    new String[]{"body", "read", "date"},
                    "( body like ? or body like ? ) and body like ? and read=? ",
                    new String[]{"%[360]%", "%【360】%", "%验证码%", "0"},
                    "date desc");

        } catch (Exception e) {
            // query failures leave the cursor null
        }

        // The cursor is null when the query threw or the provider returned nothing.
        if (null != cursor) {
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {
                String body = cursor.getString(cursor.getColumnIndex("body"));
                Matcher mc = pattern.matcher(body);

                if (mc.find()) {
                    String content = mc.group();
                    if (null != content) {
                        if (null != mFillAction) {
                            mFillAction.fillSmsCode(content);
                        }
                        // The observer unregisters only after a code is found; a body without six
                        // digits leaves it registered.
                        mResolver.unregisterContentObserver(this);
                    }
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }
}
