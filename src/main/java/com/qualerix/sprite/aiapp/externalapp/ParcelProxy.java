package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import java.util.function.Function;

/**
 * Base of the added binder proxies: one call writes the interface token and its arguments into a
 * Parcel, sends them as a two-way transaction (flags 0) on the wrapped binder, rethrows the
 * receiver's exception and reads the value, as AudioStreamCallbackProxy does; both parcels are recycled.
 */
abstract class ParcelProxy implements IInterface {
    public final IBinder binder;
    private final String descriptor;

    /** Writes a call's arguments after the interface token. */
    interface Args {
        void write(Parcel data);
    }

    ParcelProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    final <T> T call(int code, Args args, Function<Parcel, T> result) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(descriptor);
            if (args != null) args.write(_data);
            this.binder.transact(code, _data, _reply, 0);
            _reply.readException();
            return result != null ? result.apply(_reply) : null;
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    final void run(int code, Args args) throws RemoteException {
        call(code, args, null);
    }

    final boolean bool(int code, Args args) throws RemoteException {
        return call(code, args, r -> 0 != r.readInt());
    }

    /** A boolean call whose only argument is a callback's binder (register/unregister). */
    final boolean register(int code, IInterface callback) throws RemoteException {
        return bool(code, d -> d.writeStrongBinder(binderOf(callback)));
    }

    final int integer(int code, Args args) throws RemoteException {
        return call(code, args, Parcel::readInt);
    }

    final String string(int code, Args args) throws RemoteException {
        return call(code, args, Parcel::readString);
    }

    static IBinder binderOf(IInterface callback) {
        return callback != null ? callback.asBinder() : null;
    }
}
