package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for IGlassAppCallback in another process: each call writes its arguments into a Parcel and sends
 * them as a two-way transaction on the wrapped binder, as AudioStreamCallbackProxy does.
 */
public final class GlassAppCallbackProxy implements IGlassAppCallback {
    public final IBinder binder;

    public GlassAppCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onInstallAppResult(boolean success) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IGlassAppCallback.DESCRIPTOR);
            _data.writeInt(success ? 1 : 0);
            this.binder.transact(1, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onUnInstallAppResult(boolean success) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IGlassAppCallback.DESCRIPTOR);
            _data.writeInt(success ? 1 : 0);
            this.binder.transact(2, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onOpenAppResult(boolean success) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IGlassAppCallback.DESCRIPTOR);
            _data.writeInt(success ? 1 : 0);
            this.binder.transact(3, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onStopAppResult(boolean success) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IGlassAppCallback.DESCRIPTOR);
            _data.writeInt(success ? 1 : 0);
            this.binder.transact(4, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onQueryAppResult(String packageName, boolean isInstalled) {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IGlassAppCallback.DESCRIPTOR);
            _data.writeString(packageName);
            _data.writeInt(isInstalled ? 1 : 0);
            this.binder.transact(5, _data, _reply, 0);
            _reply.readException();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
