package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for IAiEventCallback in another process: each call writes its arguments into a Parcel and sends
 * them as a two-way transaction on the wrapped binder, as AudioStreamCallbackProxy does.
 */
public final class AiEventCallbackProxy implements IAiEventCallback {
    public final IBinder binder;

    public AiEventCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onAiKeyDown() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IAiEventCallback.DESCRIPTOR);
            this.binder.transact(IAiEventCallback.Stub.TRANSACTION_onAiKeyDown, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onAiKeyUp() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IAiEventCallback.DESCRIPTOR);
            this.binder.transact(IAiEventCallback.Stub.TRANSACTION_onAiKeyUp, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onAiExit() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IAiEventCallback.DESCRIPTOR);
            this.binder.transact(IAiEventCallback.Stub.TRANSACTION_onAiExit, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onGlassAppResumeChange(String changePackageName, String resumePackageName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IAiEventCallback.DESCRIPTOR);
            _data.writeString(changePackageName);
            _data.writeString(resumePackageName);
            this.binder.transact(IAiEventCallback.Stub.TRANSACTION_onGlassAppResumeChange, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onInterruptAiWake(boolean hasVoice) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IAiEventCallback.DESCRIPTOR);
            _data.writeInt(hasVoice ? 1 : 0);
            this.binder.transact(IAiEventCallback.Stub.TRANSACTION_onInterruptAiWake, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
