/*
 * Defines the Binder callback through which results come back: one call carries a result Bundle,
 * the other an error code, sub-code and message. The receiving side subclasses Stub and passes it
 * across; the sending side wraps the binder it receives with asInterface and calls through Proxy.
 * Proxy sends each call with FLAG_ONEWAY and no reply parcel, so the sender does not wait and
 * never sees an exception thrown by the receiver. Stub.onTransact reads fields in the same order
 * Proxy writes them.
 */
package com.qihoo360.accounts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback (response) Interface
 */
public interface IQihooAmResponse extends IInterface {
    /**
     * Receiving-side base class: a subclass implements onResult and onError, and the constructor
     * attaches it under DESCRIPTOR for same-process lookups.
     */
    public static abstract class Stub extends Binder implements IQihooAmResponse {
        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAmResponse";

        public static IQihooAmResponse asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // A Stub in the same process is returned directly, so its callbacks run synchronously
            // on the caller's thread instead of as one-way transactions.
            IInterface iin = binder.queryLocalInterface(Stub.DESCRIPTOR);
            if (iin != null && iin instanceof IQihooAmResponse) {
                return (IQihooAmResponse) iin;
            }
            return new Proxy(binder);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(Stub.DESCRIPTOR);
                    return true;
                }

                // Writes nothing to reply, because the Proxy sends these calls one-way with no
                // reply parcel.
                case TRANSACTION_onResult: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    Bundle result = null;
                    // Reads the nullable flag: 0 means onResult receives null, and nonzero means a
                    // Bundle follows.
                    if (0 != data.readInt()) {
                        result = Bundle.CREATOR.createFromParcel(data);
                    }
                    this.onResult(result);
                    return true;
                }

                case TRANSACTION_onError: {
                    data.enforceInterface(Stub.DESCRIPTOR);
                    // Named code2 because Java forbids redeclaring the onTransact parameter named
                    // code in this scope; the three fields are read in the order Proxy writes
                    // them.
                    int code2 = data.readInt();
                    int error = data.readInt();
                    String msg = data.readString();
                    this.onError(code2, error, msg);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        // ---------------------------------------------------------------------------
        // Proxy
        // ---------------------------------------------------------------------------
        public static class Proxy implements IQihooAmResponse {
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onResult(Bundle result) throws RemoteException {
                Parcel p = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);
                    if (result != null) {
                        p.writeInt(1);
                        result.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    // FLAG_ONEWAY makes transact return without waiting for the receiver, which is
                    // why the reply argument is null and only the request parcel is recycled.
                    mRemote.transact(Stub.TRANSACTION_onResult, p, null, IBinder.FLAG_ONEWAY);
                } finally {
                    p.recycle();
                }
            }

            @Override
            public void onError(int code, int subCode, String msg) throws RemoteException {
                Parcel p = Parcel.obtain();
                try {
                    p.writeInterfaceToken(Stub.DESCRIPTOR);
                    p.writeInt(code);
                    p.writeInt(subCode);
                    p.writeString(msg);
                    // Also one-way; an exception thrown inside the receiver's onError is not
                    // reported back to this caller.
                    mRemote.transact(Stub.TRANSACTION_onError, p, null, IBinder.FLAG_ONEWAY);
                } finally {
                    p.recycle();
                }
            }
        }

        /**
         * Codes are offsets from FIRST_CALL_TRANSACTION and must match on both ends.
         */
        public static final int TRANSACTION_onResult = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_onError = IBinder.FIRST_CALL_TRANSACTION + 1;
    }

    /**
     * Called when a request completes successfully
     */
    public void onResult(Bundle result) throws RemoteException;

    /**
     * Called when a request encounters an error
     */
    public void onError(int code, int subCode, String msg) throws RemoteException;
}
