/*
 * Receives event reports from another process over binder. ReportClient registers itself under a
 * fixed descriptor, and its onTransact maps codes 1 to 7 onto the event methods, ranging from a
 * bare event name to events carrying counts, double values, page numbers and maps. The sender must
 * write each argument in the order the matching case reads it; none of these calls returns a
 * value, so the reply holds only the no-exception marker.
 */
package app.ixvatec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

public interface IReportClient extends IInterface {
    /** Local-side IPC implementation stub class. */
    abstract class ReportClient extends Binder implements IReportClient {
        public ReportClient() {
            // Attaching the descriptor lets queryLocalInterface hand out this object within the
            // same process.
            this.attachInterface(this, "com.bralemex.ixvatec.IReportClient");
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor query from the system, answered with the attached string.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.bralemex.ixvatec.IReportClient");
                    return true;
                case 1: {
                    // Each case throws from enforceInterface if the token differs from this
                    // descriptor.
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    String _arg0;
                    _arg0 = data.readString();
                    onEvent(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    String _arg0;
                    _arg0 = data.readString();
                    Map _arg1;
                    // Maps are read with the class loader of this object's runtime class, so
                    // values of app-defined classes can be rebuilt.
                    _arg1 = data.readHashMap((getClass().getClassLoader()));
                    onEventWithMap(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    // Count events carry an int after the event name.
                    _arg1 = data.readInt();
                    onEventWithCount(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    String _arg0;
                    _arg0 = data.readString();
                    int _arg1;
                    _arg1 = data.readInt();
                    Map _arg2;
                    // Order here is name, count, then map, matching onEventWithCountMap's
                    // parameters.
                    _arg2 = data.readHashMap((getClass().getClassLoader()));
                    onEventWithCountMap(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    int _arg0;
                    // Page events put the int page first, then the map and the string id, unlike
                    // the name-first events.
                    _arg0 = data.readInt();
                    Map _arg1;
                    _arg1 = data.readHashMap((getClass().getClassLoader()));
                    String _arg2;
                    _arg2 = data.readString();
                    onPageEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    double _arg2;
                    // Value events use a double; code 6 sends event, key and value, while code 7
                    // sends event, value and map.
                    _arg2 = data.readDouble();
                    onValueEvent(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.bralemex.ixvatec.IReportClient");
                    String _arg0;
                    _arg0 = data.readString();
                    double _arg1;
                    _arg1 = data.readDouble();
                    Map _arg2;
                    _arg2 = data.readHashMap((getClass().getClassLoader()));
                    onValueEventWithMap(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
            }
            // Other codes fall back to Binder's default handling.
            return  super.onTransact(code, data, reply, flags);
        }

        public abstract void onEvent(String event) throws RemoteException;
    }

    void onEvent(String event) throws RemoteException;

    /**
     * Called for code 2; the map may be null if the sender wrote a null map.
     */
    void onEventWithMap(String event, Map map) throws RemoteException;

    void onEventWithCount(String event, int value) throws RemoteException;

    void onEventWithCountMap(String event, int value, Map map) throws RemoteException;

    /**
     * Called for code 5 with arguments in page, map, id order.
     */
    void onPageEvent(int page, Map map, String id) throws RemoteException;

    void onValueEvent(String event, String key, double value) throws RemoteException;

    void onValueEventWithMap(String event, double value, Map map) throws RemoteException;
}
