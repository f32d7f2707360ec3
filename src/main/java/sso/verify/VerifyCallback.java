package sso.verify;

import android.os.Bundle;
import android.os.RemoteException;

import sso.client.core.record.ClientRecord;

/**
 * What {@link ClientValidator} hands a checked calling package to: its record, or an error.
 */
public interface VerifyCallback {

    void onError(int service, int errCode, String msg) throws RemoteException;

    void onResult(Bundle result) throws RemoteException;

    /**
     * Receives the record of a calling package that passed the check.
     */
    void onVerifyCustome(ClientRecord client) throws RemoteException;
}
