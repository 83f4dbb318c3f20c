package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.RemoteException;

/** Proxy for IImageStreamCallback in another process: each call is one two-way transaction (ParcelProxy). */
public final class ImageStreamCallbackProxy extends ParcelProxy implements IImageStreamCallback {
    public ImageStreamCallbackProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public void onImageReceived(byte[] imageData) throws RemoteException {
        run(Stub.TRANSACTION_onImageReceived, d -> d.writeByteArray(imageData));
    }

    @Override
    public void onImageError(int errorCode, String errorMessage) throws RemoteException {
        run(Stub.TRANSACTION_onImageError, d -> {
            d.writeInt(errorCode);
            d.writeString(errorMessage);
        });
    }
}
