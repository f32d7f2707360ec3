/*
 * Contract for posting report data and giving a retry count.
 */
package app.report.send;

import android.content.Context;

import java.io.IOException;

public interface HttpSender {

    SendResult post(Context context, String data) throws IOException;

    int getRetryCount();
}
