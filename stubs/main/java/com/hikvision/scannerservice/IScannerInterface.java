// Stand-in for com.hikvision.scannerservice.IScannerInterface (Hikvision scanner service AIDL, not
// served by any registry here): the service's interface and its local binder base.
package com.hikvision.scannerservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IScannerInterface extends IInterface {

    int setTone(boolean enable) throws RemoteException;

    int setEndSupplement(String supplement) throws RemoteException;

    String getBroadcastAction() throws RemoteException;

    String getBroadcastDataLabel() throws RemoteException;

    public static abstract class Stub extends Binder implements IScannerInterface {

        private static final String DESCRIPTOR = "com.hikvision.scannerservice.IScannerInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScannerInterface asInterface(IBinder obj) {
            // Unlike generated AIDL code, a binder from another process gives null here instead of
            // being wrapped in a Proxy.
            return obj == null ? null : (IScannerInterface) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
