/*
 * Server side of a binder service whose methods cover login state, user fields, config, a web view
 * action and registration of a common callback for callers in other processes. ActionStub attaches
 * itself under a fixed descriptor, and onTransact decodes each incoming transaction code, calls
 * the matching abstract method that a subclass implements, then writes a no-exception marker and
 * any result into the reply. Callers must use the same codes and write arguments in the same order
 * as each case reads them; the codes do not follow declaration order, for example isSupported is
 * code 11.
 */
package app.ixvatec.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.bralemex.ixvatec.UserInfo;

import java.util.Map;

public interface ActionService extends IInterface
{
    /**
     * check whether ixvatec is supported
     */
    boolean isSupported() throws RemoteException;

    /**
     * check whether the user has logged in
     */
    boolean isLoggedIn() throws RemoteException;

    /**
     * check whether the user session is authenticated
     */
    boolean isAuthenticated() throws RemoteException;

    /**
     * release ixvatec
     */
    void release() throws RemoteException;

    /**
     * skip to the page with a specified type and id.
     *
     * @param type           the type of page
     * @param id             the id of page
     */
    void openPage(int type, String id, int sharingSwitch) throws RemoteException;

    /**
     * active login the user
     */
    void login(String countryCode, String phone, boolean endpage, ActionCallback callback) throws RemoteException;

    /**
     * exit the user session
     */
    void exit() throws RemoteException;

    /**
     * get the user's cellphone number
     */
    String getMobile() throws RemoteException;

    /**
     * get the user's nickname
     */
    String getNickname() throws RemoteException;

    /**
     * get the user's access token
     */
    String getAccessToken() throws RemoteException;

    /**
     * get the device id
     */
    String getDeviceId() throws RemoteException;

    /**
     * get the user info
     */
    UserInfo getUserInfo() throws RemoteException;

    /**
     * get ixvatec config info
     */
    Map getConfigMap() throws RemoteException;

    /**
     * Returned to remote callers as a binder by transaction 14, or as null.
     */
    IWebviewAction getWebviewAction() throws RemoteException;

    /**
     * Sent back as a plain string by transaction 15.
     */
    String getPayChannel() throws RemoteException;

    /**
     * register common callback
     */
    void registerCommonCallback(IMSPayCommonActionCallback callback) throws RemoteException;

    /**
     * Subclasses supply the service methods while this class does the binder decoding.
     */
    abstract class ActionStub extends Binder implements ActionService {

        public ActionStub() {
            // Registering the descriptor lets queryLocalInterface return this object to callers in
            // the same process.
            this.attachInterface(this, "com.bralemex.ixvatec.IMSPayAction");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each numbered case first checks the interface token with enforceInterface, which
            // throws if the caller wrote a different descriptor.
            switch (code) {
                // Answers the system's descriptor query with the same string used by
                // attachInterface.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.bralemex.ixvatec.IMSPayAction");
                    return true;
                case 1: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    boolean _result = this.isLoggedIn();
                    reply.writeNoException();
                    // Booleans travel as ints: 1 for true, 0 for false.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    String _arg0;
                    _arg0 = data.readString();
                    String _arg1;
                    _arg1 = data.readString();
                    boolean _arg2;
                    // Any nonzero int is read as true.
                    _arg2 = 0 != data.readInt();
                    ActionCallback _arg3;
                    // The callback arrives as a binder; asInterface yields the local object when
                    // it is in this process, a Proxy otherwise, or null when no binder was sent.
                    _arg3 = ActionCallback.Stub.asInterface(data.readStrongBinder());
                    // Arguments are country code, phone, end-page flag and callback, read in that
                    // order.
                    this.login(_arg0, _arg1, _arg2, _arg3);
                    // login's reply carries no value, so the caller reads only the exception
                    // marker.
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    UserInfo _result = this.getUserInfo();
                    reply.writeNoException();
                    // A 1 flag precedes the parceled UserInfo and a bare 0 stands for null, so the
                    // reader must check the flag first.
                    if ((_result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the object as a return value being
                        // written.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    String _result = this.getDeviceId();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    String _result = this.getNickname();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 6: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    int _arg0;
                    _arg0 = data.readInt();
                    String _arg1;
                    _arg1 = data.readString();
                    // The third int is the sharing switch passed to openPage.
                    int _arg2 = data.readInt();
                    this.openPage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case 7: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    // exit here and release under code 13 take no arguments and write nothing
                    // beyond the no-exception marker.
                    this.exit();
                    reply.writeNoException();
                    return true;
                }
                case 8: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    String _result = this.getAccessToken();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 9: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    String _result = this.getMobile();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 10: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    Map _result;
                    _result = this.getConfigMap();
                    reply.writeNoException();
                    // writeMap writes each entry as a typed value; a key or value type that Parcel
                    // cannot write raises a runtime exception.
                    reply.writeMap(_result);
                    return true;
                }
                case 11: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    boolean _result;
                    _result = this.isSupported();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 12: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    boolean _result = this.isAuthenticated();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case 13: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    this.release();
                    reply.writeNoException();
                    return true;
                }
                case 14: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    IWebviewAction _result = this.getWebviewAction();
                    reply.writeNoException();
                    // The web view action is sent as its binder so the caller can call into it; a
                    // null result is written as a null binder.
                    reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                    return true;
                }
                case 15: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    String _result = this.getPayChannel();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case 16: {
                    data.enforceInterface("com.bralemex.ixvatec.IMSPayAction");
                    IMSPayCommonActionCallback _arg0;
                    // Same binder-to-interface step as login's callback; the registered object may
                    // be a Proxy into the caller's process.
                    _arg0 = IMSPayCommonActionCallback.Stub.asInterface(data.readStrongBinder());
                    this.registerCommonCallback(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Unlisted codes fall through to Binder's default handling.
            return  super.onTransact(code, data, reply, flags);
        }
    }
}
