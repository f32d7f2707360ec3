/*
 * Client side of a remote string lookup callback: asInterface wraps a received IBinder, and the
 * Proxy turns getCommonInfo into transaction 1 and getCommonValue(key) into transaction 2. Both
 * calls block until the other side replies and return the string it wrote, which may be null.
 */
package app.ixvatec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMSPayCommonActionCallback
        extends IInterface {

    String getCommonInfo() throws RemoteException;

    String getCommonValue(String key) throws RemoteException;

    abstract class Stub
            extends Binder
            implements IMSPayCommonActionCallback {

        public static IMSPayCommonActionCallback asInterface(IBinder xx) {
            if (xx == null)
                return null;
            // A local interface found under this descriptor is returned as is, so in-process calls
            // skip parceling.
            IInterface iin = xx.queryLocalInterface("com.bralemex.ixvatec.IMSPayCommonActionCallback");
            if (iin != null && iin instanceof IMSPayCommonActionCallback)
                return (IMSPayCommonActionCallback) iin;
            return new Proxy(xx);
        }

        public static class Proxy implements IMSPayCommonActionCallback {
            public IBinder remote;

            public Proxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public String getCommonInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bralemex.ixvatec.IMSPayCommonActionCallback");
                    // No arguments follow the interface token for code 1.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                    // The string is read before finally recycles the reply, so the result is taken
                    // out first.
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCommonValue(String key) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bralemex.ixvatec.IMSPayCommonActionCallback");
                    // The key is the sole argument; the remote side must read it right after the
                    // token.
                    data.writeString(key);
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
