/*
 * Defines the Binder contract for an account service, with the marshalling for both ends of the
 * connection. A caller gets an instance from Stub.asInterface. In the same process that is the
 * local Stub; otherwise it is a Proxy that wraps the remote binder. Each Proxy method writes the
 * interface token and its arguments into a Parcel, sends it synchronously under a fixed
 * transaction code, then reads an exception marker and any return value from the reply.
 * Stub.onTransact reads the same fields in the same order, calls the abstract method, and writes
 * the reply. Every account call also passes an IQihooAmResponse callback binder alongside its
 * arguments.
 */
package com.qihoo360.accounts;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Account Interface
 */
public interface IQihooAccountManager extends IInterface {
    /**
     * Server-side base class. A concrete subclass supplies the nine methods, and the constructor
     * attaches it under DESCRIPTOR so that queryLocalInterface can find it inside the same
     * process.
     */
    public static abstract class Stub extends Binder implements IQihooAccountManager {
        /**
         * Interface token written first in every request and checked by enforceInterface on
         * arrival. Both ends must use the identical string, or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.qihoo360.accounts.IQihooAccountManager";

        /**
         * Returns null for a null binder. When the binder is a Stub in this process, its own
         * object is returned, so calls become plain Java calls with no parceling. Otherwise a new
         * Proxy is built on each call.
         */
        public static IQihooAccountManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns non-null only when obj is a local Binder that attached this descriptor; for
            // a remote binder it returns null, and the method falls through to Proxy.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IQihooAccountManager)) {
                return (IQihooAccountManager) iin;
            }
            return new Proxy(obj);
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Dispatches on the transaction code. Each case must read fields in exactly the order the
         * matching Proxy method writes them, because Parcel data carries no field names and a
         * mismatch shifts every later read.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }

                case TRANSACTION_authClient: {
                    // Parcel.enforceInterface throws a SecurityException when the caller's token
                    // differs from DESCRIPTOR, so no arguments are read for a foreign interface.
                    data.enforceInterface(DESCRIPTOR);
                    String services = data.readString();
                    // A caller that passed a null callback arrives here as a null binder, and
                    // asInterface then returns null, so implementations must accept a null resp.
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());
                    this.authClient(services, resp);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getAccounts: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());

                    // If the implementation returns null, writeTypedArray writes a length of -1,
                    // and Proxy's createTypedArray turns that back into null rather than an empty
                    // array.
                    QihooAccount[] result = this.getAccounts(pkgName, resp);
                    reply.writeNoException();
                    reply.writeTypedArray(result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }

                case TRANSACTION_addAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    // Nullable parcelable convention: an int flag of 0 means null, and a nonzero
                    // flag means the object's contents follow. Proxy writes the flag 1 or 0 before
                    // any content.
                    Bundle param = null;
                    if (0 != data.readInt()) {
                        param = Bundle.CREATOR.createFromParcel(data);
                    }
                    // This string is the second argument of addAccount, which Proxy sends from its
                    // pkgName parameter, so it reaches the implementation as pkgName.
                    String extra = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());
                    this.addAccount(param, extra, resp);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_attachAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    QihooAccount account = null;
                    if (0 != data.readInt()) {
                        account = QihooAccount.CREATOR.createFromParcel(data);
                    }
                    String pkgName = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());

                    // The boolean travels as an int, 1 or 0; the Proxy side treats any nonzero
                    // value as true.
                    boolean result = this.attachAccount(account, pkgName, resp);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_detachAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    QihooAccount account = null;
                    if (0 != data.readInt()) {
                        account = QihooAccount.CREATOR.createFromParcel(data);
                    }
                    // Same layout as attachAccount: an account flag plus contents, then pkgName,
                    // then the callback binder.
                    String pkgName = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());

                    boolean result = this.detachAccount(account, pkgName, resp);
                    reply.writeNoException();
                    reply.writeInt(result ? 1 : 0);
                    return true;
                }

                case TRANSACTION_removeAccount: {
                    data.enforceInterface(DESCRIPTOR);
                    QihooAccount account = null;
                    if (0 != data.readInt()) {
                        account = QihooAccount.CREATOR.createFromParcel(data);
                    }
                    // removeAccount writes only the no-exception marker, so Proxy reads nothing
                    // after readException.
                    String pkgName = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());

                    this.removeAccount(account, pkgName, resp);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_getUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    QihooAccount account = null;
                    if (0 != data.readInt()) {
                        account = QihooAccount.CREATOR.createFromParcel(data);
                    }
                    // Order is key before pkgName; Proxy's getUserData writes them in that order.
                    String key = data.readString();
                    String pkgName = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());

                    String result = this.getUserData(account, key, pkgName, resp);
                    reply.writeNoException();
                    // A null result is written as a null string, and Proxy's readString returns it
                    // as null.
                    reply.writeString(result);
                    return true;
                }

                case TRANSACTION_setUserData: {
                    data.enforceInterface(DESCRIPTOR);
                    QihooAccount account = null;
                    if (0 != data.readInt()) {
                        account = QihooAccount.CREATOR.createFromParcel(data);
                    }
                    // Order is key, value, pkgName, matching Proxy.setUserData; swapping two reads
                    // here would silently exchange the strings.
                    String key = data.readString();
                    String val = data.readString();
                    String pkgName = data.readString();
                    IQihooAmResponse resp = IQihooAmResponse.Stub.asInterface(data.readStrongBinder());

                    this.setUserData(account, key, val, pkgName, resp);
                    reply.writeNoException();
                    return true;
                }

                case TRANSACTION_isAlive: {
                    data.enforceInterface(DESCRIPTOR);
                    // isAlive carries no arguments beyond the token, so the reply int is its only
                    // payload.
                    boolean b = this.isAlive();
                    reply.writeNoException();
                    reply.writeInt(b ? 1 : 0);
                    return true;
                }
            }
            // Codes not handled above, including the framework's own transactions, go to Binder's
            // default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it is what gets sent when this object is passed
            // across processes.
            return this;
        }

        // ---------------------------------------------------------------------------
        // Proxy
        // ---------------------------------------------------------------------------
        public static class Proxy implements IQihooAccountManager {
            /**
             * Remote binder that every transaction in this proxy is sent through.
             */
            private IBinder mRemote;

            public Proxy(IBinder obj) {
                mRemote = obj;
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, so passing a Proxy onward hands over the
                // original binder rather than the proxy object.
                return this.mRemote;
            }

            /**
             * Not part of the interface; it reports the same token the requests carry.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void authClient(String services, IQihooAmResponse resp) throws RemoteException {
                // Both parcels come from Parcel's pool and are recycled in the finally block, even
                // when transact or readException throws.
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);

                    p.writeString(services);
                    // A null callback is sent as a null binder; the Stub side then hands the
                    // implementation a null resp.
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    // Flag 0 makes the call synchronous: the thread blocks until the remote
                    // onTransact returns and the reply is filled in.
                    mRemote.transact(Stub.TRANSACTION_authClient, p, r, 0);
                    // Rethrows an exception that the server wrote with writeException; otherwise
                    // it consumes the marker from writeNoException. That marker must be read
                    // before any return value.
                    r.readException();
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public QihooAccount[] getAccounts(String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);

                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_getAccounts, p, r, 0);
                    r.readException();

                    QihooAccount[] ret;
                    // Reads the length and elements written by writeTypedArray. A length of -1
                    // yields null, so callers must handle a null array.
                    ret = r.createTypedArray(QihooAccount.CREATOR);
                    return ret;
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public void addAccount(Bundle extra, String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();
                try {
                    p.writeInterfaceToken(DESCRIPTOR);

                    // Writes the nullable flag that the Stub's TRANSACTION_addAccount case reads
                    // before deciding whether a Bundle follows.
                    if (extra != null) {
                        p.writeInt(1);
                        extra.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_addAccount, p, r, 0);
                    r.readException();
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public boolean attachAccount(QihooAccount account, String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    p.writeInterfaceToken(DESCRIPTOR);

                    // The 1 or 0 flag precedes the account contents; the Stub only calls
                    // QihooAccount.CREATOR when it reads a nonzero flag.
                    if (account != null) {
                        p.writeInt(1);
                        account.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_attachAccount, p, r, 0);
                    r.readException();

                    boolean b = false;
                    // Any nonzero int counts as true, matching the 1 or 0 that onTransact writes.
                    if (r.readInt() != 0) {
                        b = true;
                    }
                    return b;
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public boolean detachAccount(QihooAccount acc, String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    p.writeInterfaceToken(DESCRIPTOR);

                    // Same layout as attachAccount, so the Stub's detachAccount case reads it
                    // identically.
                    if (acc != null) {
                        p.writeInt(1);
                        acc.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_detachAccount, p, r, 0);
                    r.readException();

                    boolean b = false;
                    if (r.readInt() != 0) {
                        b = true;
                    }
                    return b;
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public void removeAccount(QihooAccount account, String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();

                try {
                    p.writeInterfaceToken(DESCRIPTOR);

                    // Same flag-then-contents layout as the other account calls; the reply holds
                    // only the exception marker.
                    if (account != null) {
                        p.writeInt(1);
                        account.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_removeAccount, p, r, 0);
                    r.readException();
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public String getUserData(QihooAccount account, String key, String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();
                try {
                    // Stub.DESCRIPTOR is the same constant as the bare DESCRIPTOR used in the
                    // methods above.
                    p.writeInterfaceToken(Stub.DESCRIPTOR);

                    if (account != null) {
                        p.writeInt(1);
                        account.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    // key is written before pkgName, the order the Stub's getUserData case reads
                    // them.
                    p.writeString(key);
                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_getUserData, p, r, 0);
                    r.readException();

                    // May be null when the implementation returned null.
                    String res = r.readString();
                    return res;
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public void setUserData(QihooAccount account, String key, String value, String pkgName, IQihooAmResponse resp) throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();
                try {
                    p.writeInterfaceToken(Stub.DESCRIPTOR);

                    if (account != null) {
                        p.writeInt(1);
                        account.writeToParcel(p, 0);
                    } else {
                        p.writeInt(0);
                    }
                    // key, value, pkgName must stay in this order to match the Stub's setUserData
                    // case.
                    p.writeString(key);
                    p.writeString(value);
                    p.writeString(pkgName);
                    p.writeStrongBinder((resp != null) ? resp.asBinder() : null);

                    mRemote.transact(Stub.TRANSACTION_setUserData, p, r, 0);
                    r.readException();
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }

            @Override
            public boolean isAlive() throws RemoteException {
                Parcel p = Parcel.obtain();
                Parcel r = Parcel.obtain();
                try {
                    // The token is the whole request; the reply carries one int.
                    p.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isAlive, p, r, 0);
                    r.readException();
                    int n = r.readInt();
                    // Zero maps to false and anything else to true.
                    return (n == 0) ? false : true;
                } finally {
                    r.recycle();
                    p.recycle();
                }
            }
        }

        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION; for example getUserData is
         * FIRST_CALL_TRANSACTION + 6. Both ends dispatch on these numbers, so renumbering them
         * breaks calls between peers built with different values.
         */
        public static final int TRANSACTION_authClient = IBinder.FIRST_CALL_TRANSACTION + 0;
        public static final int TRANSACTION_getAccounts = IBinder.FIRST_CALL_TRANSACTION + 1;
        public static final int TRANSACTION_addAccount = IBinder.FIRST_CALL_TRANSACTION + 2;
        public static final int TRANSACTION_attachAccount = IBinder.FIRST_CALL_TRANSACTION + 3;
        public static final int TRANSACTION_detachAccount = IBinder.FIRST_CALL_TRANSACTION + 4;
        public static final int TRANSACTION_removeAccount = IBinder.FIRST_CALL_TRANSACTION + 5;
        public static final int TRANSACTION_getUserData = IBinder.FIRST_CALL_TRANSACTION + 6;
        public static final int TRANSACTION_setUserData = IBinder.FIRST_CALL_TRANSACTION + 7;
        public static final int TRANSACTION_isAlive = IBinder.FIRST_CALL_TRANSACTION + 8;
    }

    /**
     * Sends the services string and a callback; the reply carries no value beyond the exception
     * marker.
     */
    public void authClient(String services, IQihooAmResponse resp) throws RemoteException;

    /**
     * 获取账号
     */
    public QihooAccount[] getAccounts(String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * 增加账号
     */
    public void addAccount(Bundle account, String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * Returns true or false as reported by the implementation, carried across the binder as an
     * int.
     */
    public boolean attachAccount(QihooAccount account, String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * Same arguments and boolean result as attachAccount, under its own transaction code.
     */
    public boolean detachAccount(QihooAccount account, String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * No return value; any outcome can reach the caller only through resp.
     */
    public void removeAccount(QihooAccount account, String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * Synchronously returns one string for key from the given account, possibly null.
     */
    public String getUserData(QihooAccount account, String key, String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * No return value; key, value and pkgName are passed through in that order.
     */
    public void setUserData(QihooAccount account, String key, String value, String pkgName, IQihooAmResponse resp) throws RemoteException;

    /**
     * A bare round trip with no arguments; a RemoteException here means the binder could not be
     * reached.
     */
    public boolean isAlive() throws RemoteException;
}
