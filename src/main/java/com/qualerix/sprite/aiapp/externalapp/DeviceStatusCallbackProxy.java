package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for IDeviceStatusCallback in another process: each call writes its arguments into a Parcel and sends
 * them as a two-way transaction on the wrapped binder, as AudioStreamCallbackProxy does.
 */
public final class DeviceStatusCallbackProxy implements IDeviceStatusCallback {
    public final IBinder binder;

    public DeviceStatusCallbackProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final void onDeviceConnectChanged(boolean connected) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IDeviceStatusCallback.DESCRIPTOR);
            _data.writeInt(connected ? 1 : 0);
            this.binder.transact(IDeviceStatusCallback.Stub.TRANSACTION_onDeviceConnectChanged, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onDeviceInfoNotifiy(String deviceInfoJson) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IDeviceStatusCallback.DESCRIPTOR);
            _data.writeString(deviceInfoJson);
            this.binder.transact(IDeviceStatusCallback.Stub.TRANSACTION_onDeviceInfoNotifiy, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onWearingStatusNotify(boolean isWearing) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IDeviceStatusCallback.DESCRIPTOR);
            _data.writeInt(isWearing ? 1 : 0);
            this.binder.transact(IDeviceStatusCallback.Stub.TRANSACTION_onWearingStatusNotify, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onCurrentScenesNotify(String sceneName) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IDeviceStatusCallback.DESCRIPTOR);
            _data.writeString(sceneName);
            this.binder.transact(IDeviceStatusCallback.Stub.TRANSACTION_onCurrentScenesNotify, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void onDisconnectByServer() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IDeviceStatusCallback.DESCRIPTOR);
            this.binder.transact(IDeviceStatusCallback.Stub.TRANSACTION_onDisconnectByServer, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
