package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Proxy for IMediaStreamService in another process: each call writes its arguments into a Parcel and sends
 * them as a two-way transaction on the wrapped binder, as AudioStreamCallbackProxy does.
 */
public final class MediaStreamServiceProxy implements IMediaStreamService {
    public final IBinder binder;

    public MediaStreamServiceProxy(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }

    @Override
    public final boolean registerImageCallback(IImageStreamCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_registerImageCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregisterImageCallback(IImageStreamCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_unregisterImageCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean takePhoto(int width, int height, int quality) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(width);
            _data.writeInt(height);
            _data.writeInt(quality);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_takePhoto, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean registerAudioCallback(IAudioStreamCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_registerAudioCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregisterAudioCallback(IAudioStreamCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_unregisterAudioCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean startAudioStream(int sampleRate) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(sampleRate);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_startAudioStream, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean stopAudioStream() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_stopAudioStream, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean isAudioStreaming() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_isAudioStreaming, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final String getServiceVersion() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_getServiceVersion, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int getServiceVersionCode() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_getServiceVersionCode, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean registerCustomViewCallback(ICustomViewCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_registerCustomViewCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregisterCustomViewCallback(ICustomViewCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_unregisterCustomViewCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean openCustomView(String viewJson) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(viewJson);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_openCustomView, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean updateCustomView(String dataJson) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(dataJson);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_updateCustomView, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean closeCustomView() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_closeCustomView, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean isCustomViewOpened() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_isCustomViewOpened, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean setIcons(String iconsData) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(iconsData);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_setIcons, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final String getCurrentIcons() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_getCurrentIcons, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final String getCurrentCustomViewData() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_getCurrentCustomViewData, _data, _reply, 0);
            _reply.readException();
            return _reply.readString();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean isDeviceConnected() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_isDeviceConnected, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean registerDeviceStatusCallback(IDeviceStatusCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_registerDeviceStatusCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregisterDeviceStatusCallback(IDeviceStatusCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_unregisterDeviceStatusCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int sendCustomCmd(String cmd, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(cmd);
            _data.writeByteArray(data);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_sendCustomCmd, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean registerCustomCmdCallback(ICustomCmdCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_registerCustomCmdCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregisterCustomCmdCallback(ICustomCmdCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_unregisterCustomCmdCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void uploadAndInstallApk(String fileName, android.os.ParcelFileDescriptor pfd, IGlassAppCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(fileName);
            if (pfd != null) {
                _data.writeInt(1);
                pfd.writeToParcel(_data, 0);
            } else {
                _data.writeInt(0);
            }
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_uploadAndInstallApk, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void openApp(String appName, String appIntent, IGlassAppCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(appName);
            _data.writeString(appIntent);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_openApp, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void uninstallApp(String appName, IGlassAppCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(appName);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_uninstallApp, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean registAiEventCallback(IAiEventCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_registAiEventCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean unregistAiEventCallback(IAiEventCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_unregistAiEventCallback, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean sendExit(boolean needFinishPage) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(needFinishPage ? 1 : 0);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_sendExit, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void stopApp(String packageName, IGlassAppCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(packageName);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_stopApp, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void queryGlassAppInstalled(String packageName, IGlassAppCallback callback) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(packageName);
            _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_queryGlassAppInstalled, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean interruptAiWake(boolean isInterrupt) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(isInterrupt ? 1 : 0);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_interruptAiWake, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void getDeviceInfo() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean getWearingSwitch() throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_getWearingSwitch, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final int sendCustomCmdStream(String cmd, byte[] args, byte[] data) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeString(cmd);
            _data.writeByteArray(args);
            _data.writeByteArray(data);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_sendCustomCmdStream, _data, _reply, 0);
            _reply.readException();
            return _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean setBrightness(int brightness) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(brightness);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_setBrightness, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final boolean setVolume(int volume) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(volume);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_setVolume, _data, _reply, 0);
            _reply.readException();
            return 0 != _reply.readInt();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public final void sendSdkVersion(int sdkVersion) throws RemoteException {
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(IMediaStreamService.DESCRIPTOR);
            _data.writeInt(sdkVersion);
            this.binder.transact(IMediaStreamService.Stub.TRANSACTION_sendSdkVersion, _data, _reply, 0);
            _reply.readException();
        } finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
