/*
 * Defines a two-method Binder contract, checkAlive and notifyCheck, with a stub for the side that
 * implements it and a proxy for callers. A caller turns an IBinder into a CheckInterface through
 * asInterface. It gets the local object when one is registered in the same process, and a proxy
 * otherwise. The proxy writes the interface descriptor and its arguments into a Parcel and calls
 * transact with code 1 or 2. The stub's onTransact checks the descriptor, reads the arguments in
 * the same order and calls the matching abstract method. When the remote side does not handle a
 * code, the proxy falls back to a static defaultImpl if one is set.
 */
package push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CheckInterface extends IInterface {
    void checkAlive() throws RemoteException;

    void notifyCheck(String pkg, String message) throws RemoteException;

    /**
     * Server-side base class: subclasses implement the two methods. The constructor registers this
     * object under the descriptor so that queryLocalInterface can find it in-process.
     */
    abstract class CheckInterfaceStub extends Binder implements CheckInterface {

        public CheckInterfaceStub() {
            this.attachInterface(this, "com.qihoo.pushsdk.cx.ICheckInterface");
        }

        /**
         * A null binder gives null. A binder registered in this process with this descriptor and
         * type is returned directly, with no marshalling; any other binder is wrapped in a new
         * proxy.
         */
        public static CheckInterface asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.qihoo.pushsdk.cx.ICheckInterface");
            if (iInterface != null && iInterface instanceof CheckInterface) {
                return (CheckInterface) iInterface;
            }
            return new CheckInterfaceProxy(iBinder);
        }

        public static CheckInterface getDefault() {
            return CheckInterfaceProxy.defaultImpl;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            // Codes 1 and 2 must match the codes the proxy passes to transact. enforceInterface
            // rejects a Parcel whose leading token is not this descriptor.
            switch (code) {
                case 1:
                    data.enforceInterface("com.qihoo.pushsdk.cx.ICheckInterface");
                    this.checkAlive();
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.qihoo.pushsdk.cx.ICheckInterface");
                    // Strings are read in the order the proxy wrote them, package first and then
                    // message.
                    this.notifyCheck(data.readString(), data.readString());
                    reply.writeNoException();
                    break;
                // Answers the framework's descriptor query without calling either method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.qihoo.pushsdk.cx.ICheckInterface");
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }


        public static class CheckInterfaceProxy implements CheckInterface {

            public IBinder remote;

            public CheckInterfaceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void checkAlive() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo.pushsdk.cx.ICheckInterface");
                    // transact returns false when the remote did not handle the code; only then,
                    // and only if defaultImpl is set, is the call rerouted. Otherwise
                    // readException rethrows any exception the stub recorded in the reply.
                    if (remote.transact(1, data, reply, 0) || CheckInterface.CheckInterfaceStub.getDefault() == null) {
                        reply.readException();
                        return;
                    }
                    CheckInterface.CheckInterfaceStub.getDefault().checkAlive();
                } finally {
                    // Both Parcels go back to the pool in finally, on the early return as well as
                    // on exceptions.
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void notifyCheck(String s1, String s2) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.qihoo.pushsdk.cx.ICheckInterface");
                    data.writeString(s1);
                    data.writeString(s2);

                    if (remote.transact(2, data, reply, 0) || CheckInterface.CheckInterfaceStub.getDefault() == null) {
                        reply.readException();
                        return;
                    }

                    CheckInterface.CheckInterfaceStub.getDefault().notifyCheck(s1, s2);
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Fallback shared by both proxy methods; while it is null, an unhandled transaction is
             * only checked for a reply exception.
             */
            public static CheckInterface defaultImpl;

        }
    }

}
