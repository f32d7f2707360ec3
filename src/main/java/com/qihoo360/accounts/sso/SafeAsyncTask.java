package com.qihoo360.accounts.sso;

import android.os.AsyncTask;

/**
 * The AsyncTask the SSO client runs its background steps on (subclasses make doInBackground and
 * onPostExecute public).
 */
public abstract class SafeAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
