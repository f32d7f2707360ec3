/*
 * Defines a Binder interface for asking a remote service for four identifier strings and whether
 * it supports them, along with the stub and proxy that carry these calls between processes. A
 * caller passes the service's IBinder to asInterface and gets back either the local object or a
 * DidProxy. Each proxy method writes the interface descriptor, sends a fixed transaction code and
 * reads the reply. On the serving side, onTransact maps the same codes back to the abstract
 * methods and writes their results, so the codes and the reply layout must match on both ends.
 */
package com.qihoo.antispam.holmes.deviceid.oaid.asus;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidInterface extends IInterface {
    String getAaid() throws RemoteException;

    String getOaid() throws RemoteException;

    String getUdid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    /**
     * Subclasses implement the five abstract methods; the Binder base delivers incoming calls to
     * onTransact, which dispatches them by code.
     */
    public static abstract class DidStub extends Binder implements DidInterface {

        public static class DidProxy implements DidInterface {
            /**
             * Fallback object used by the proxy methods when the remote transact returns false;
             * being static, one value is shared by every proxy.
             */
            public static DidInterface sDefaultImpl;
            /**
             * Binder of the remote service; every call is sent through it, and asBinder returns
             * it.
             */
            private IBinder mRemote;

            public DidProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            @Override
            public String getAaid() throws RemoteException {
                // Request and reply parcels come from the pool and are recycled in the finally
                // block whether the call returns or throws, so neither may be kept after the
                // method ends.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    // The descriptor must be written first, because onTransact calls
                    // enforceInterface on it before reading anything else.
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 4 is the one onTransact maps to getAaid. The reply is read when
                    // transact succeeds or when no default implementation is set; a failed
                    // transact with a default set delegates to that object instead.
                    if (this.mRemote.transact(4, obtain, obtain2, 0) || DidStub.getDefaultImpl() == null) {
                        // readException rethrows any exception the service wrote into the reply,
                        // and only then is the string read.
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return DidStub.getDefaultImpl().getAaid();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Same pattern as getAaid, with code 2, which onTransact maps to getOaid.
                    if (this.mRemote.transact(2, obtain, obtain2, 0) || DidStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return DidStub.getDefaultImpl().getOaid();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getUdid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Same pattern, with code 5, which onTransact maps to getUdid.
                    if (this.mRemote.transact(5, obtain, obtain2, 0) || DidStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return DidStub.getDefaultImpl().getUdid();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getVaid() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Same pattern, with code 3, which onTransact maps to getVaid.
                    if (this.mRemote.transact(3, obtain, obtain2, 0) || DidStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        return obtain2.readString();
                    }
                    return DidStub.getDefaultImpl().getVaid();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                boolean z = false;
                try {
                    obtain.writeInterfaceToken("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    // Code 1 is isSupported; unlike the other calls, its reply carries an int
                    // rather than a string.
                    if (this.mRemote.transact(1, obtain, obtain2, 0) || DidStub.getDefaultImpl() == null) {
                        obtain2.readException();
                        // onTransact writes 1 for true and 0 for false; any non-zero value is read
                        // as true, so z stays false only for 0.
                        if (obtain2.readInt() != 0) {
                            z = true;
                        }
                        return z;
                    }
                    return DidStub.getDefaultImpl().isSupported();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }

        public static DidInterface asInterface(IBinder iBinder) {
            // A null binder yields null rather than a proxy wrapping nothing.
            if (iBinder == null) {
                return null;
            }
            // If the binder's local interface for this descriptor implements DidInterface, that
            // object is returned and calls skip parceling; otherwise every call goes through a new
            // DidProxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
            return (queryLocalInterface == null || !(queryLocalInterface instanceof DidInterface)) ? new DidProxy(iBinder) : (DidInterface) queryLocalInterface;
        }

        public static DidInterface getDefaultImpl() {
            return DidProxy.sDefaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i != 1) {
                if (i == 2) {
                    parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    String oaid = getOaid();
                    parcel2.writeNoException();
                    parcel2.writeString(oaid);
                    return true;
                } else if (i == 3) {
                    parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    String vaid = getVaid();
                    parcel2.writeNoException();
                    parcel2.writeString(vaid);
                    return true;
                } else if (i == 4) {
                    parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    String aaid = getAaid();
                    parcel2.writeNoException();
                    parcel2.writeString(aaid);
                    return true;
                } else if (i == 5) {
                    parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    String udid = getUdid();
                    parcel2.writeNoException();
                    parcel2.writeString(udid);
                    return true;
                } else if (i != 1598968902) {
                    return super.onTransact(i, parcel, parcel2, i2);
                } else {
                    parcel2.writeString("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                    return true;
                }
            } else {
                parcel.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                boolean isSupported = isSupported();
                parcel2.writeNoException();
                // The boolean is sent as 1 or 0 because the proxy reads it back with readInt.
                parcel2.writeInt(isSupported ? 1 : 0);
                return true;
            }
        }
    }
}
