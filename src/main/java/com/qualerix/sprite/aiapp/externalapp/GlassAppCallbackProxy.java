package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Proxy for IGlassAppCallback in another process: each call is one two-way transaction (ParcelProxy),
 * codes 1 to 5. The calls declared without RemoteException rethrow it wrapped in a RuntimeException.
 */
public final class GlassAppCallbackProxy extends ParcelProxy implements IGlassAppCallback {
    public GlassAppCallbackProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    private void send(int code, Args args) {
        try {
            run(code, args);
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onInstallAppResult(boolean success) throws RemoteException {
        run(1, d -> d.writeInt(success ? 1 : 0));
    }

    @Override
    public void onUnInstallAppResult(boolean success) {
        send(2, d -> d.writeInt(success ? 1 : 0));
    }

    @Override
    public void onOpenAppResult(boolean success) {
        send(3, d -> d.writeInt(success ? 1 : 0));
    }

    @Override
    public void onStopAppResult(boolean success) {
        send(4, d -> d.writeInt(success ? 1 : 0));
    }

    @Override
    public void onQueryAppResult(String packageName, boolean isInstalled) {
        send(5, d -> {
            d.writeString(packageName);
            d.writeInt(isInstalled ? 1 : 0);
        });
    }
}
