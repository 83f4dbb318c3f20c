package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.RemoteException;

/** Proxy for IDeviceStatusCallback in another process: each call is one two-way transaction (ParcelProxy). */
public final class DeviceStatusCallbackProxy extends ParcelProxy implements IDeviceStatusCallback {
    public DeviceStatusCallbackProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public void onDeviceConnectChanged(boolean connected) throws RemoteException {
        run(Stub.TRANSACTION_onDeviceConnectChanged, d -> d.writeInt(connected ? 1 : 0));
    }

    @Override
    public void onDeviceInfoNotifiy(String deviceInfoJson) throws RemoteException {
        run(Stub.TRANSACTION_onDeviceInfoNotifiy, d -> d.writeString(deviceInfoJson));
    }

    @Override
    public void onWearingStatusNotify(boolean isWearing) throws RemoteException {
        run(Stub.TRANSACTION_onWearingStatusNotify, d -> d.writeInt(isWearing ? 1 : 0));
    }

    @Override
    public void onCurrentScenesNotify(String sceneName) throws RemoteException {
        run(Stub.TRANSACTION_onCurrentScenesNotify, d -> d.writeString(sceneName));
    }

    @Override
    public void onDisconnectByServer() throws RemoteException {
        run(Stub.TRANSACTION_onDisconnectByServer, null);
    }
}
