/*
 * Transport contract: send delivers a payload string and returns its SendResult.
 */
package sdk.report.network;

import android.content.Context;

import java.io.IOException;

public interface Sender {
    int getStatus();

    SendResult send(Context context, String str) throws IOException;
}
