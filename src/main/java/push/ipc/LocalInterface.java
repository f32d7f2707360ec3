/*
 * Describes a Binder interface whose callers ask the implementer to flush, or to record an event
 * made of a long timestamp and a string. asInterface chooses between the in-process object and a
 * LocalInterfaceProxy. The proxy marshals a call into a Parcel under transaction code 1 for flush
 * or 2 for sendEvent. The stub's onTransact unmarshals it and invokes the subclass. Calls the
 * remote side did not handle go to the static defaultImpl, if one has been set.
 */
package push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface LocalInterface extends IInterface {


    void flush() throws RemoteException;

    void sendEvent(long timestamp, String event) throws RemoteException;

    /**
     * Subclasses supply flush and sendEvent. attachInterface in the constructor ties this Binder
     * to its descriptor, so same-process lookups skip marshalling.
     */
    abstract class LocalInterfaceStub extends Binder implements LocalInterface {

        public LocalInterfaceStub() {
            this.attachInterface(this, "com.qihoo.pushsdk.cx.ILocalInterface");
        }

        /**
         * Null in gives null out. A local match by descriptor and type is returned as it is;
         * anything else gets a fresh proxy on each call.
         */
        public static LocalInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.qihoo.pushsdk.cx.ILocalInterface");
            if (iInterface != null && iInterface instanceof LocalInterface) {
                return (LocalInterface) iInterface;
            }
            return new LocalInterfaceProxy(iBinder);
        }

        public static LocalInterface getDefault() {
            return LocalInterfaceProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.qihoo.pushsdk.cx.ILocalInterface");
                    this.flush();
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.qihoo.pushsdk.cx.ILocalInterface");
                    // readLong then readString mirrors the proxy's writeLong then writeString;
                    // changing the order on either side alone would misread the Parcel.
                    this.sendEvent(data.readLong(), data.readString());
                    reply.writeNoException();
                    break;
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.qihoo.pushsdk.cx.ILocalInterface");
                    return true;
                }
                default:
                    // Codes other than 1, 2 and the descriptor query go to Binder's default
                    // handling.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        public static class LocalInterfaceProxy implements LocalInterface {

            public IBinder remote;

            public LocalInterfaceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void flush() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo.pushsdk.cx.ILocalInterface");
                    // A true result means the remote ran the call, so readException surfaces any
                    // exception it wrote back. A false result with defaultImpl set sends the call
                    // to defaultImpl instead.
                    if (remote.transact(1, data, reply, 0) || LocalInterfaceStub.getDefault() == null) {
                        reply.readException();
                        return;
                    }

                    LocalInterfaceStub.getDefault().flush();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void sendEvent(long l, String s1) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo.pushsdk.cx.ILocalInterface");
                    // This write order is the wire format that onTransact reads back: timestamp
                    // first, then the event string.
                    data.writeLong(l);
                    data.writeString(s1);

                    if (remote.transact(2, data, reply, 0) || LocalInterfaceStub.getDefault() == null) {
                        reply.readException();
                        return;
                    }

                    LocalInterfaceStub.getDefault().sendEvent(l, s1);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped binder rather than this proxy, since the proxy is not itself
                // a Binder.
                return this.remote;
            }


            /**
             * Static, so a single fallback is shared by every proxy instance.
             */
            public static LocalInterface defaultImpl;

        }
    }
}
