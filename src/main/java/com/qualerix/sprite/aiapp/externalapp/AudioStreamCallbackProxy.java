/*
 * Sends audio-stream callback events to a remote IAudioStreamCallback through the binder given to
 * the constructor, which is the only state. Each method writes the interface token and its
 * arguments into a fresh Parcel. It then makes a blocking transact with its own code (1, 2 or 3),
 * rethrows any exception the receiver reported, and recycles both parcels.
 */
package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AudioStreamCallbackProxy implements IAudioStreamCallback {
    public final IBinder binder;

    public AudioStreamCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onAudioReceived(byte[] audioData, int size, int sampleRate) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            // The receiver checks this token first, and it reads the fields that follow in the
            // order written here: the array, then size, then sample rate.
            _data.writeInterfaceToken("com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback");
            _data.writeByteArray(audioData);
            _data.writeInt(size);
            _data.writeInt(sampleRate);
            // Flags 0 make this a two-way call that blocks until the receiver replies, which is
            // what lets readException rethrow an error raised on the other side.
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            // Recycling in finally returns both parcels to the pool even when transact or
            // readException throws.
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onAudioError(int errorCode, String errorMessage) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback");
            _data.writeInt(errorCode);
            _data.writeString(errorMessage);
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onAudioStreamStateChanged(boolean isStreaming) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();

        try {
            _data.writeInterfaceToken("com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback");
            // The boolean crosses as an int, 1 for true and 0 for false.
            _data.writeInt(isStreaming ? 1 : 0);
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }
}
