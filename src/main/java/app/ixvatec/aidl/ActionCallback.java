/*
 * Client side of a binder callback that delivers a user info object to another process.
 * Stub.asInterface turns a received IBinder into an ActionCallback, and the Proxy marshals
 * onUserInfo into transaction 1.
 */
package app.ixvatec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bralemex.ixvatec.UserInfo;

public interface ActionCallback
        extends IInterface {
    void onUserInfo(UserInfo info) throws RemoteException;

    abstract class Stub
            extends Binder
            implements ActionCallback {
        public static ActionCallback asInterface(IBinder xx) {
            if (xx == null)
                return null;
            // A non-null local interface means the binder lives in this process, so it is used
            // directly without parceling.
            IInterface iin = xx.queryLocalInterface("com.bralemex.ixvatec.IMSPayActionCallback");
            if (iin != null && iin instanceof ActionCallback)
                return (ActionCallback) iin;
            return new Proxy(xx);
        }

        public static class Proxy implements ActionCallback {
            public IBinder remote;

            public Proxy(IBinder obj) {
                this.remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void onUserInfo(UserInfo info) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bralemex.ixvatec.IMSPayActionCallback");
                    // A leading 1 or 0 tells the receiver whether a UserInfo follows, so null can
                    // be sent.
                    if (null != info) {
                        data.writeInt(1);
                        info.writeToParcel(data, 0);
                    } else
                        data.writeInt(0);

                    // Flags 0 makes this a blocking call; readException then rethrows any
                    // exception the other side reported.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even if transact throws.
                    reply.recycle();;
                    data.recycle();
                }
            }
        }
    }


}
