package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.RemoteException;

/** Proxy for IAiEventCallback in another process: each call is one two-way transaction (ParcelProxy). */
public final class AiEventCallbackProxy extends ParcelProxy implements IAiEventCallback {
    public AiEventCallbackProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public void onAiKeyDown() throws RemoteException {
        run(Stub.TRANSACTION_onAiKeyDown, null);
    }

    @Override
    public void onAiKeyUp() throws RemoteException {
        run(Stub.TRANSACTION_onAiKeyUp, null);
    }

    @Override
    public void onAiExit() throws RemoteException {
        run(Stub.TRANSACTION_onAiExit, null);
    }

    @Override
    public void onGlassAppResumeChange(String changePackageName, String resumePackageName) throws RemoteException {
        run(Stub.TRANSACTION_onGlassAppResumeChange, d -> {
            d.writeString(changePackageName);
            d.writeString(resumePackageName);
        });
    }

    @Override
    public void onInterruptAiWake(boolean hasVoice) throws RemoteException {
        run(Stub.TRANSACTION_onInterruptAiWake, d -> d.writeInt(hasVoice ? 1 : 0));
    }
}
