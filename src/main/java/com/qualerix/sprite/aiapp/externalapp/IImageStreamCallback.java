/*
 * Declares the callback that receives image bytes, or an error code and message, over Binder. Stub
 * checks the interface token on incoming transactions and decodes codes 1 and 2 into
 * onImageReceived and onImageError. asInterface returns the local object or wraps a remote binder
 * in ImageStreamCallbackProxy. Default does nothing for either callback.
 */
package com.qualerix.sprite.aiapp.externalapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IImageStreamCallback extends IInterface {
    String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.IImageStreamCallback";

    void onImageReceived(byte[] imageData) throws RemoteException;

    void onImageError(int errorCode, String errorMessage) throws RemoteException;

    public static abstract class Stub extends Binder implements IImageStreamCallback {
        /**
         * These codes are the wire contract, and the sending side must use the same number for
         * each method.
         */
        static final int TRANSACTION_onImageReceived = 1;
        static final int TRANSACTION_onImageError = 2;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IImageStreamCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                // A non-null local interface means the binder lives in this process, so it is
                // returned directly instead of going through a proxy.
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return (IImageStreamCallback) (iin != null && iin instanceof IImageStreamCallback ? (IImageStreamCallback) iin : new ImageStreamCallbackProxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes outside this range, such as the descriptor query below, are handled without
            // checking the token.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }

            switch (code) {
                case TRANSACTION_onImageReceived:
                    // Reads the length-prefixed array that writeByteArray produced; a null array
                    // sent by the caller arrives here as null.
                    byte[] byteArray = data.createByteArray();
                    this.onImageReceived(byteArray);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onImageError:
                    // The error code is read before the message, matching the order the sender
                    // writes them.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onImageError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IImageStreamCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onImageError(int errorCode, String errorMessage) {
        }

        @Override
        public void onImageReceived(byte[] imageData) {
        }
    }
}
