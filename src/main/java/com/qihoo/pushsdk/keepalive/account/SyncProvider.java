package com.qihoo.pushsdk.keepalive.account;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The content provider that the push account's sync adapter syncs with. It holds no data: a sync
 * only has to start so that SyncService checks the push connection.
 */
public class SyncProvider extends ContentProvider {
    /** Set to the app's "<package>.cx.accounts.syncprovider" when PushService starts. */
    public static String AUTHORITY = "com.qihoo.huabao.cx.accounts.syncprovider";

    @Override
    public boolean onCreate() {
        // True, so the provider counts as loaded; there is nothing to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query and change is a no-op: no cursor, no uri, and zero rows touched.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
