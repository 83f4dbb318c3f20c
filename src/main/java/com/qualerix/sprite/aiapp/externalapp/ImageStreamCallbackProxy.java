package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for IImageStreamCallback in another process: each call writes its arguments into a Parcel and sends
 * them as a two-way transaction on the wrapped binder, as AudioStreamCallbackProxy does.
 */
public final class ImageStreamCallbackProxy implements IImageStreamCallback {
    public final IBinder binder;

    public ImageStreamCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onImageReceived(byte[] imageData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IImageStreamCallback.DESCRIPTOR);
            _data.writeByteArray(imageData);
            this.binder.transact(IImageStreamCallback.Stub.TRANSACTION_onImageReceived, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onImageError(int errorCode, String errorMessage) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IImageStreamCallback.DESCRIPTOR);
            _data.writeInt(errorCode);
            _data.writeString(errorMessage);
            this.binder.transact(IImageStreamCallback.Stub.TRANSACTION_onImageError, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
