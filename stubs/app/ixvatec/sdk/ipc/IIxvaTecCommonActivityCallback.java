package app.ixvatec.sdk.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

/**
 * Stand-in for the member plug-in's page callback (the plug-in's host-side library, not served by
 * any registry): what a page the host asked for reports back.
 */
public interface IIxvaTecCommonActivityCallback extends IInterface {
    void click();

    void close();

    void dataLoadFailure(int errorCode);

    boolean dataLoadSuccess(Map params);

    void show();

    abstract class Stub extends Binder implements IIxvaTecCommonActivityCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
