/*
 * Sync adapter for the push account whose sync callback does nothing, so each periodic or
 * automatic sync scheduled by AccountSyncHelper ends without work.
 */
package keepalive.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

public class PushSyncAdapter extends AbstractThreadedSyncAdapter {
    public PushSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

    }
}
