package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for ICustomViewCallback in another process: each call writes its arguments into a Parcel and sends
 * them as a two-way transaction on the wrapped binder, as AudioStreamCallbackProxy does.
 */
public final class CustomViewCallbackProxy implements ICustomViewCallback {
    public final IBinder binder;

    public CustomViewCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onCustomViewOpened() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICustomViewCallback.DESCRIPTOR);
            this.binder.transact(ICustomViewCallback.Stub.TRANSACTION_onCustomViewOpened, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onCustomViewUpdated() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICustomViewCallback.DESCRIPTOR);
            this.binder.transact(ICustomViewCallback.Stub.TRANSACTION_onCustomViewUpdated, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onCustomViewClosed() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICustomViewCallback.DESCRIPTOR);
            this.binder.transact(ICustomViewCallback.Stub.TRANSACTION_onCustomViewClosed, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onCustomViewIconsSent() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICustomViewCallback.DESCRIPTOR);
            this.binder.transact(ICustomViewCallback.Stub.TRANSACTION_onCustomViewIconsSent, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onCustomViewError(int errorCode, String errorMsg) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(ICustomViewCallback.DESCRIPTOR);
            _data.writeInt(errorCode);
            _data.writeString(errorMsg);
            this.binder.transact(ICustomViewCallback.Stub.TRANSACTION_onCustomViewError, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
