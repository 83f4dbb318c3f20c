/*
 * Forwards a custom-command result to a remote ICustomCmdCallback through the binder given to the
 * constructor. onCustomCmdResult writes the interface token, the command string and then the
 * result bytes. It makes a blocking call with code 1, rethrows any remote exception and recycles
 * both parcels.
 */
package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CustomCmdCallbackProxy implements ICustomCmdCallback {
    public final IBinder binder;

    public CustomCmdCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onCustomCmdResult(String cmd, byte[] result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.qualerix.sprite.aiapp.externalapp.ICustomCmdCallback");
            _data.writeString(cmd);
            _data.writeByteArray(result);
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
