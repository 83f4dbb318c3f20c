package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.RemoteException;

/** Proxy for ICustomViewCallback in another process: each call is one two-way transaction (ParcelProxy). */
public final class CustomViewCallbackProxy extends ParcelProxy implements ICustomViewCallback {
    public CustomViewCallbackProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public void onCustomViewOpened() throws RemoteException {
        run(Stub.TRANSACTION_onCustomViewOpened, null);
    }

    @Override
    public void onCustomViewUpdated() throws RemoteException {
        run(Stub.TRANSACTION_onCustomViewUpdated, null);
    }

    @Override
    public void onCustomViewClosed() throws RemoteException {
        run(Stub.TRANSACTION_onCustomViewClosed, null);
    }

    @Override
    public void onCustomViewIconsSent() throws RemoteException {
        run(Stub.TRANSACTION_onCustomViewIconsSent, null);
    }

    @Override
    public void onCustomViewError(int errorCode, String errorMsg) throws RemoteException {
        run(Stub.TRANSACTION_onCustomViewError, d -> {
            d.writeInt(errorCode);
            d.writeString(errorMsg);
        });
    }
}
