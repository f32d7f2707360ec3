/*
 * Server side of a binder share action: Stub registers under a fixed descriptor, and onTransact
 * decodes transaction 1 into a ShareInfo, calls the subclass's share and returns its boolean.
 */
package app.ixvatec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bralemex.ixvatec.ShareInfo;

public interface IWebviewAction extends IInterface {
    boolean share(ShareInfo shareInfo) throws RemoteException;

    abstract class Stub extends Binder implements IWebviewAction {
        public Stub() {
            this.attachInterface(this, "com.bralemex.ixvatec.IWebviewAction");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.bralemex.ixvatec.IWebviewAction");
                    return true;
                case 1: {
                    data.enforceInterface("com.bralemex.ixvatec.IWebviewAction");
                    ShareInfo _arg0;
                    // A 0 flag means the caller sent no ShareInfo, so share receives null and must
                    // accept it.
                    if (0 != data.readInt()) {
                        _arg0 = ShareInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result = this.share(_arg0);
                    reply.writeNoException();
                    // The boolean result is encoded as 1 or 0 after the no-exception marker.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

    }
}
