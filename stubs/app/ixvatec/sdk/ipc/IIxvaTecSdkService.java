package app.ixvatec.sdk.ipc;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the member plug-in's service interface (the plug-in's host-side library, not
 * served by any registry). No plug-in is there, so no service ever answers.
 */
public interface IIxvaTecSdkService extends IInterface {
    String DESCRIPTOR = "app.ixvatec.sdk.ipc.IIxvaTecSdkService";

    abstract class Stub {
        public static IIxvaTecSdkService asInterface(IBinder binder) {
            return binder == null ? null : (IIxvaTecSdkService) binder.queryLocalInterface(DESCRIPTOR);
        }
    }
}
