package com.qualerix.sprite.aiapp.externalapp;

import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

/** Proxy for IMediaStreamService in another process: each call is one two-way transaction (ParcelProxy). */
public final class MediaStreamServiceProxy extends ParcelProxy implements IMediaStreamService {
    public MediaStreamServiceProxy(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    @Override
    public boolean registerImageCallback(IImageStreamCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_registerImageCallback, callback);
    }

    @Override
    public boolean unregisterImageCallback(IImageStreamCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_unregisterImageCallback, callback);
    }

    @Override
    public boolean takePhoto(int width, int height, int quality) throws RemoteException {
        return bool(Stub.TRANSACTION_takePhoto, d -> {
            d.writeInt(width);
            d.writeInt(height);
            d.writeInt(quality);
        });
    }

    @Override
    public boolean registerAudioCallback(IAudioStreamCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_registerAudioCallback, callback);
    }

    @Override
    public boolean unregisterAudioCallback(IAudioStreamCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_unregisterAudioCallback, callback);
    }

    @Override
    public boolean startAudioStream(int sampleRate) throws RemoteException {
        return bool(Stub.TRANSACTION_startAudioStream, d -> d.writeInt(sampleRate));
    }

    @Override
    public boolean stopAudioStream() throws RemoteException {
        return bool(Stub.TRANSACTION_stopAudioStream, null);
    }

    @Override
    public boolean isAudioStreaming() throws RemoteException {
        return bool(Stub.TRANSACTION_isAudioStreaming, null);
    }

    @Override
    public String getServiceVersion() throws RemoteException {
        return string(Stub.TRANSACTION_getServiceVersion, null);
    }

    @Override
    public int getServiceVersionCode() throws RemoteException {
        return integer(Stub.TRANSACTION_getServiceVersionCode, null);
    }

    @Override
    public boolean registerCustomViewCallback(ICustomViewCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_registerCustomViewCallback, callback);
    }

    @Override
    public boolean unregisterCustomViewCallback(ICustomViewCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_unregisterCustomViewCallback, callback);
    }

    @Override
    public boolean openCustomView(String viewJson) throws RemoteException {
        return bool(Stub.TRANSACTION_openCustomView, d -> d.writeString(viewJson));
    }

    @Override
    public boolean updateCustomView(String dataJson) throws RemoteException {
        return bool(Stub.TRANSACTION_updateCustomView, d -> d.writeString(dataJson));
    }

    @Override
    public boolean closeCustomView() throws RemoteException {
        return bool(Stub.TRANSACTION_closeCustomView, null);
    }

    @Override
    public boolean isCustomViewOpened() throws RemoteException {
        return bool(Stub.TRANSACTION_isCustomViewOpened, null);
    }

    @Override
    public boolean setIcons(String iconsData) throws RemoteException {
        return bool(Stub.TRANSACTION_setIcons, d -> d.writeString(iconsData));
    }

    @Override
    public String getCurrentIcons() throws RemoteException {
        return string(Stub.TRANSACTION_getCurrentIcons, null);
    }

    @Override
    public String getCurrentCustomViewData() throws RemoteException {
        return string(Stub.TRANSACTION_getCurrentCustomViewData, null);
    }

    @Override
    public boolean isDeviceConnected() throws RemoteException {
        return bool(Stub.TRANSACTION_isDeviceConnected, null);
    }

    @Override
    public boolean registerDeviceStatusCallback(IDeviceStatusCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_registerDeviceStatusCallback, callback);
    }

    @Override
    public boolean unregisterDeviceStatusCallback(IDeviceStatusCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_unregisterDeviceStatusCallback, callback);
    }

    @Override
    public int sendCustomCmd(String cmd, byte[] data) throws RemoteException {
        return integer(Stub.TRANSACTION_sendCustomCmd, d -> {
            d.writeString(cmd);
            d.writeByteArray(data);
        });
    }

    @Override
    public boolean registerCustomCmdCallback(ICustomCmdCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_registerCustomCmdCallback, callback);
    }

    @Override
    public boolean unregisterCustomCmdCallback(ICustomCmdCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_unregisterCustomCmdCallback, callback);
    }

    @Override
    public void uploadAndInstallApk(String fileName, ParcelFileDescriptor pfd, IGlassAppCallback callback) throws RemoteException {
        run(Stub.TRANSACTION_uploadAndInstallApk, d -> {
            d.writeString(fileName);
            if (pfd != null) {
                d.writeInt(1);
                pfd.writeToParcel(d, 0);
            } else {
                d.writeInt(0);
            }
            d.writeStrongBinder(binderOf(callback));
        });
    }

    @Override
    public void openApp(String appName, String appIntent, IGlassAppCallback callback) throws RemoteException {
        run(Stub.TRANSACTION_openApp, d -> {
            d.writeString(appName);
            d.writeString(appIntent);
            d.writeStrongBinder(binderOf(callback));
        });
    }

    @Override
    public void uninstallApp(String appName, IGlassAppCallback callback) throws RemoteException {
        run(Stub.TRANSACTION_uninstallApp, d -> {
            d.writeString(appName);
            d.writeStrongBinder(binderOf(callback));
        });
    }

    @Override
    public boolean registAiEventCallback(IAiEventCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_registAiEventCallback, callback);
    }

    @Override
    public boolean unregistAiEventCallback(IAiEventCallback callback) throws RemoteException {
        return register(Stub.TRANSACTION_unregistAiEventCallback, callback);
    }

    @Override
    public boolean sendExit(boolean needFinishPage) throws RemoteException {
        return bool(Stub.TRANSACTION_sendExit, d -> d.writeInt(needFinishPage ? 1 : 0));
    }

    @Override
    public void stopApp(String packageName, IGlassAppCallback callback) throws RemoteException {
        run(Stub.TRANSACTION_stopApp, d -> {
            d.writeString(packageName);
            d.writeStrongBinder(binderOf(callback));
        });
    }

    @Override
    public void queryGlassAppInstalled(String packageName, IGlassAppCallback callback) throws RemoteException {
        run(Stub.TRANSACTION_queryGlassAppInstalled, d -> {
            d.writeString(packageName);
            d.writeStrongBinder(binderOf(callback));
        });
    }

    @Override
    public boolean interruptAiWake(boolean isInterrupt) throws RemoteException {
        return bool(Stub.TRANSACTION_interruptAiWake, d -> d.writeInt(isInterrupt ? 1 : 0));
    }

    @Override
    public void getDeviceInfo() throws RemoteException {
        run(Stub.TRANSACTION_getDeviceInfo, null);
    }

    @Override
    public boolean getWearingSwitch() throws RemoteException {
        return bool(Stub.TRANSACTION_getWearingSwitch, null);
    }

    @Override
    public int sendCustomCmdStream(String cmd, byte[] args, byte[] data) throws RemoteException {
        return integer(Stub.TRANSACTION_sendCustomCmdStream, d -> {
            d.writeString(cmd);
            d.writeByteArray(args);
            d.writeByteArray(data);
        });
    }

    @Override
    public boolean setBrightness(int brightness) throws RemoteException {
        return bool(Stub.TRANSACTION_setBrightness, d -> d.writeInt(brightness));
    }

    @Override
    public boolean setVolume(int volume) throws RemoteException {
        return bool(Stub.TRANSACTION_setVolume, d -> d.writeInt(volume));
    }

    @Override
    public void sendSdkVersion(int sdkVersion) throws RemoteException {
        run(Stub.TRANSACTION_sendSdkVersion, d -> d.writeInt(sdkVersion));
    }
}
