/*
 * Defines the callback through which app-management results come back over Binder: install,
 * uninstall, open, stop and the installed-package query. Stub is the receiving side. Its
 * asInterface turns a binder into a usable callback, and its onTransact checks the interface
 * token, decodes calls 1 to 5 and invokes the matching abstract method. Default implements every
 * method as a no-op, and its asBinder returns null.
 */
package com.qualerix.sprite.aiapp.externalapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IGlassAppCallback extends IInterface {
    String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback";

    void onInstallAppResult(boolean success) throws RemoteException;

    void onUnInstallAppResult(boolean success);

    void onOpenAppResult(boolean success);

    void onStopAppResult(boolean success);

    void onQueryAppResult(String packageName, boolean isInstalled);

    public static abstract class Stub extends Binder implements IGlassAppCallback {

        public Stub() {
            // Registering this object under the descriptor is what lets queryLocalInterface in
            // asInterface find it when caller and callback share a process.
            this.attachInterface(this, "com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback");
        }

        /**
         * Returns null for a null binder, and the object itself when the binder is local and
         * implements this interface. Otherwise it returns a new GlassAppCallbackProxy built around
         * the binder.
         */
        public static IGlassAppCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback");
                return (IGlassAppCallback) (iin != null && iin instanceof IGlassAppCallback ? (IGlassAppCallback) iin : new GlassAppCallbackProxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in this range carry an interface token, so the descriptor query further
            // down is answered without the check. enforceInterface throws if the token does not
            // match.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback");
            }

            switch(code) {
                case 1:
                    // Booleans travel as ints, and any nonzero value reads as true.
                    boolean _arg0 = 0 != data.readInt();
                    this.onInstallAppResult(_arg0);
                    // Writes the no-exception header that the caller's readException expects; no
                    // result value follows it.
                    reply.writeNoException();
                    return true;
                case 2:
                    boolean _arg01 = 0 != data.readInt();
                    this.onUnInstallAppResult(_arg01);
                    reply.writeNoException();
                    return true;
                case 3:
                    boolean _arg02 = 0 != data.readInt();
                    this.onOpenAppResult(_arg02);
                    reply.writeNoException();
                    return true;
                case 4:
                    boolean _arg03 = 0 != data.readInt();
                    this.onStopAppResult(_arg03);
                    reply.writeNoException();
                    return true;
                case 5:
                    // The package name is read before the flag, so the sender must write them in
                    // that order.
                    String _arg04 = data.readString();
                    boolean _arg1 = 0 != data.readInt();
                    this.onQueryAppResult(_arg04, _arg1);
                    reply.writeNoException();
                    return true;
                // IBinder.INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    reply.writeString("com.qualerix.sprite.aiapp.externalapp.IGlassAppCallback");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IGlassAppCallback {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onInstallAppResult(boolean success) {
        }

        @Override
        public void onOpenAppResult(boolean success) {
        }

        @Override
        public void onQueryAppResult(String packageName, boolean isInstalled) {
        }

        @Override
        public void onStopAppResult(boolean success) {
        }

        @Override
        public void onUnInstallAppResult(boolean success) {
        }
    }
}
