/*
 * Defines the Binder interface of a service covering image capture, audio streaming, custom views
 * and icons, custom commands, app management and device settings. Stub is the service side. Its
 * onTransact verifies the interface token, maps each code from 1 to 40 to one abstract method,
 * reads that method's arguments in order, and writes a no-exception header plus any result.
 * Callback arguments arrive as binders and are rebuilt through each callback type's own
 * Stub.asInterface. asInterface gives callers either the local Stub or a MediaStreamServiceProxy
 * around a remote binder. Default does nothing and returns false, null or 0.
 */
package com.qualerix.sprite.aiapp.externalapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IMediaStreamService extends IInterface {
    String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.IMediaStreamService";

    /**
     * Register and unregister calls return a boolean, which the Stub sends back as 1 or 0. The
     * callback itself crosses the process boundary as a binder.
     */
    boolean registerImageCallback(IImageStreamCallback callback) throws RemoteException;

    boolean unregisterImageCallback(IImageStreamCallback callback) throws RemoteException;

    /**
     * The three ints travel in declaration order, and the Stub passes them through without any
     * range check.
     */
    boolean takePhoto(int width, int height, int quality) throws RemoteException;

    boolean registerAudioCallback(IAudioStreamCallback callback) throws RemoteException;

    boolean unregisterAudioCallback(IAudioStreamCallback callback) throws RemoteException;

    boolean startAudioStream(int sampleRate) throws RemoteException;

    boolean stopAudioStream() throws RemoteException;

    boolean isAudioStreaming() throws RemoteException;

    /**
     * Both version getters reach the caller unchanged: the string may be null, and the code is a
     * plain int.
     */
    String getServiceVersion() throws RemoteException;

    int getServiceVersionCode() throws RemoteException;

    boolean registerCustomViewCallback(ICustomViewCallback callback) throws RemoteException;

    boolean unregisterCustomViewCallback(ICustomViewCallback callback) throws RemoteException;

    boolean openCustomView(String viewJson) throws RemoteException;

    boolean updateCustomView(String dataJson) throws RemoteException;

    boolean closeCustomView() throws RemoteException;

    boolean isCustomViewOpened() throws RemoteException;

    boolean setIcons(String iconsData) throws RemoteException;

    String getCurrentIcons() throws RemoteException;

    String getCurrentCustomViewData() throws RemoteException;

    boolean isDeviceConnected() throws RemoteException;

    boolean registerDeviceStatusCallback(IDeviceStatusCallback callback) throws RemoteException;

    boolean unregisterDeviceStatusCallback(IDeviceStatusCallback callback) throws RemoteException;

    /**
     * The int result is sent back to the caller as is, not folded into a boolean.
     */
    int sendCustomCmd(String cmd, byte[] data) throws RemoteException;

    boolean registerCustomCmdCallback(ICustomCmdCallback callback) throws RemoteException;

    boolean unregisterCustomCmdCallback(ICustomCmdCallback callback) throws RemoteException;

    /**
     * The descriptor travels in the same transaction as the name and callback; a null pfd is
     * encoded as a 0 flag with nothing after it.
     */
    void uploadAndInstallApk(String fileName, ParcelFileDescriptor pfd, IGlassAppCallback callback) throws RemoteException;

    void openApp(String appName, String appIntent, IGlassAppCallback callback) throws RemoteException;

    void uninstallApp(String appName, IGlassAppCallback callback) throws RemoteException;

    boolean registAiEventCallback(IAiEventCallback callback) throws RemoteException;

    boolean unregistAiEventCallback(IAiEventCallback callback) throws RemoteException;

    boolean sendExit(boolean needFinishPage) throws RemoteException;

    void stopApp(String packageName, IGlassAppCallback callback) throws RemoteException;

    void queryGlassAppInstalled(String packageName, IGlassAppCallback callback) throws RemoteException;

    boolean interruptAiWake(boolean isInterrupt) throws RemoteException;

    /**
     * Declared void, so the reply to this call carries no data beyond the exception header.
     */
    void getDeviceInfo() throws RemoteException;

    boolean getWearingSwitch() throws RemoteException;

    int sendCustomCmdStream(String cmd, byte[] args, byte[] data) throws RemoteException;

    boolean setBrightness(int brightness) throws RemoteException;

    boolean setVolume(int volume) throws RemoteException;

    void sendSdkVersion(int sdkVersion) throws RemoteException;

    /**
     * Encodes a result as 1 for true and 0 for false. Readers on both sides decode any nonzero int
     * as true.
     */
    public static class _Parcel {
        static int getIntForBool(boolean arg) {
            return arg ? 1 : 0;
        }
    }

    public static abstract class Stub extends Binder implements IMediaStreamService {
        /**
         * These numbers, not the declaration order, define the wire protocol. For example setIcons
         * is 13 while openCustomView, declared earlier in the interface, is 14. Every caller must
         * send exactly these values.
         */
        static final int TRANSACTION_registerImageCallback = 1;
        static final int TRANSACTION_unregisterImageCallback = 2;
        static final int TRANSACTION_takePhoto = 3;
        static final int TRANSACTION_registerAudioCallback = 4;
        static final int TRANSACTION_unregisterAudioCallback = 5;
        static final int TRANSACTION_startAudioStream = 6;
        static final int TRANSACTION_stopAudioStream = 7;
        static final int TRANSACTION_isAudioStreaming = 8;
        static final int TRANSACTION_getServiceVersion = 9;
        static final int TRANSACTION_getServiceVersionCode = 10;
        static final int TRANSACTION_registerCustomViewCallback = 11;
        static final int TRANSACTION_unregisterCustomViewCallback = 12;
        static final int TRANSACTION_setIcons = 13;
        static final int TRANSACTION_openCustomView = 14;
        static final int TRANSACTION_updateCustomView = 15;
        static final int TRANSACTION_closeCustomView = 16;
        static final int TRANSACTION_isCustomViewOpened = 17;
        static final int TRANSACTION_getCurrentIcons = 18;
        static final int TRANSACTION_getCurrentCustomViewData = 19;
        static final int TRANSACTION_isDeviceConnected = 20;
        static final int TRANSACTION_registerDeviceStatusCallback = 21;
        static final int TRANSACTION_unregisterDeviceStatusCallback = 22;
        static final int TRANSACTION_sendCustomCmd = 23;
        static final int TRANSACTION_registerCustomCmdCallback = 24;
        static final int TRANSACTION_unregisterCustomCmdCallback = 25;
        static final int TRANSACTION_uploadAndInstallApk = 26;
        static final int TRANSACTION_openApp = 27;
        static final int TRANSACTION_uninstallApp = 28;
        static final int TRANSACTION_registAiEventCallback = 29;
        static final int TRANSACTION_unregistAiEventCallback = 30;
        static final int TRANSACTION_sendExit = 31;
        static final int TRANSACTION_stopApp = 32;
        static final int TRANSACTION_queryGlassAppInstalled = 33;
        static final int TRANSACTION_interruptAiWake = 34;
        static final int TRANSACTION_getDeviceInfo = 35;
        static final int TRANSACTION_getWearingSwitch = 36;
        static final int TRANSACTION_sendCustomCmdStream = 37;
        static final int TRANSACTION_setBrightness = 38;
        static final int TRANSACTION_setVolume = 39;
        static final int TRANSACTION_sendSdkVersion = 40;

        public Stub() {
            // Attaching this object under the descriptor lets queryLocalInterface find it, so
            // in-process callers get the Stub itself and skip parceling.
            this.attachInterface(this, "com.qualerix.sprite.aiapp.externalapp.IMediaStreamService");
        }

        /**
         * Returns null for a null binder, and the local object when it implements this interface.
         * Otherwise it returns a new MediaStreamServiceProxy built around the binder.
         */
        public static IMediaStreamService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface("com.qualerix.sprite.aiapp.externalapp.IMediaStreamService");
                return (IMediaStreamService) (iin != null && iin instanceof IMediaStreamService ?
                        (IMediaStreamService) iin :
                        new MediaStreamServiceProxy(obj));
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only codes in this range carry an interface token, so the descriptor query below is
            // answered without the check. enforceInterface throws if the token the caller wrote
            // does not match this descriptor.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.qualerix.sprite.aiapp.externalapp.IMediaStreamService");
            }

            // These two locals are shared by several cases, so each case assigns them before use
            // and never relies on a value from an earlier case.
            boolean result;
            boolean _arg0;
            // Cases that end with break reach the final return true, and cases that return true
            // directly behave the same. Each handled code reports the transaction as consumed,
            // while unknown codes go to Binder's own handling.
            switch(code) {
                case TRANSACTION_registerImageCallback:
                    // The callback binder is rebuilt with IImageStreamCallback.Stub.asInterface. A
                    // null binder therefore reaches registerImageCallback as null, and a callback
                    // from this process arrives as the original object.
                    result = this.registerImageCallback(IImageStreamCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // The result is written after the no-exception header, so the caller reads the
                    // header first and this int second.
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_unregisterImageCallback:
                    result = this.unregisterImageCallback(IImageStreamCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_takePhoto:
                    // Java evaluates arguments left to right, so the three ints are taken as
                    // width, height and quality in the order the caller wrote them.
                    result = this.takePhoto(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_registerAudioCallback:
                    result = this.registerAudioCallback(IAudioStreamCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_unregisterAudioCallback:
                    result = this.unregisterAudioCallback(IAudioStreamCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_startAudioStream:
                    // The sample rate is passed through as read, with no validation at this layer.
                    result = this.startAudioStream(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_stopAudioStream:
                    result = this.stopAudioStream();
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_isAudioStreaming:
                    result = this.isAudioStreaming();
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_getServiceVersion:
                    // writeString accepts null, so a null version from the implementation reaches
                    // the caller as null.
                    String serviceVersion = this.getServiceVersion();
                    reply.writeNoException();
                    reply.writeString(serviceVersion);
                    break;
                case TRANSACTION_getServiceVersionCode:
                    // The version code is written as a raw int, and Default would report it as 0.
                    int serviceVersionCode = this.getServiceVersionCode();
                    reply.writeNoException();
                    reply.writeInt(serviceVersionCode);
                    break;
                case TRANSACTION_registerCustomViewCallback:
                    result = this.registerCustomViewCallback(ICustomViewCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_unregisterCustomViewCallback:
                    result = this.unregisterCustomViewCallback(ICustomViewCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_openCustomView:
                    // The view description is read as a single string and handed over without any
                    // parsing here; a null written by the caller arrives as null.
                    result = this.openCustomView(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_updateCustomView:
                    result = this.updateCustomView(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_closeCustomView:
                    result = this.closeCustomView();
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_isCustomViewOpened:
                    result = this.isCustomViewOpened();
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                // setIcons has code 13 but its case sits here; the order of cases has no effect on
                // dispatch.
                case TRANSACTION_setIcons:
                    result = this.setIcons(data.readString());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_getCurrentIcons:
                    // Like the other string getters, this writes whatever the implementation
                    // returns, including null.
                    String currentIcons = this.getCurrentIcons();
                    reply.writeNoException();
                    reply.writeString(currentIcons);
                    break;
                case TRANSACTION_getCurrentCustomViewData:
                    String currentCustomViewData = this.getCurrentCustomViewData();
                    reply.writeNoException();
                    reply.writeString(currentCustomViewData);
                    break;
                case TRANSACTION_isDeviceConnected:
                    result = this.isDeviceConnected();
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_registerDeviceStatusCallback:
                    result = this.registerDeviceStatusCallback(IDeviceStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_unregisterDeviceStatusCallback:
                    result = this.unregisterDeviceStatusCallback(IDeviceStatusCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_sendCustomCmd:
                    // The command name is read before the payload bytes. The int returned by
                    // sendCustomCmd goes back unchanged.
                    String _arg0_str = data.readString();
                    byte[] _arg1 = data.createByteArray();
                    int cmdResult = this.sendCustomCmd(_arg0_str, _arg1);
                    reply.writeNoException();
                    reply.writeInt(cmdResult);
                    break;
                case TRANSACTION_registerCustomCmdCallback:
                    result = this.registerCustomCmdCallback(ICustomCmdCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_unregisterCustomCmdCallback:
                    result = this.unregisterCustomCmdCallback(ICustomCmdCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    break;
                case TRANSACTION_uploadAndInstallApk:
                    String _arg0_fname = data.readString();
                    // A leading int says whether a descriptor follows. A 0 leaves pfd null, and
                    // any other value makes CREATOR read the descriptor from the same parcel.
                    ParcelFileDescriptor _arg1_pfd = null;
                    if (0 != data.readInt()) {
                        Parcelable.Creator<ParcelFileDescriptor> c = ParcelFileDescriptor.CREATOR;
                        _arg1_pfd = (ParcelFileDescriptor) c.createFromParcel(data);
                    }

                    // The callback binder is read only after the optional descriptor, so the
                    // caller must write the name, flag, descriptor and callback in exactly that
                    // order.
                    this.uploadAndInstallApk(_arg0_fname, _arg1_pfd, IGlassAppCallback.Stub.asInterface(data.readStrongBinder()));
                    // This is a void method, so no result value follows the header.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_openApp:
                    // The app name, intent string and callback binder are read in that
                    // left-to-right order, which the caller must match.
                    this.openApp(data.readString(), data.readString(), IGlassAppCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_uninstallApp:
                    // Reads the app name and then the callback binder, and returns no value.
                    this.uninstallApp(data.readString(), IGlassAppCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registAiEventCallback:
                    // Uses IAiEventCallback.Stub.asInterface to rebuild the callback, just as the
                    // other register cases use their own callback types.
                    result = this.registAiEventCallback(IAiEventCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    return true;
                case TRANSACTION_unregistAiEventCallback:
                    result = this.unregistAiEventCallback(IAiEventCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    return true;
                case TRANSACTION_sendExit:
                    // The flag is decoded from an int, and any nonzero value means true.
                    _arg0 = 0 != data.readInt();
                    result = this.sendExit(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    return true;
                case TRANSACTION_stopApp:
                    // stopApp and queryGlassAppInstalled both read a package name and then a
                    // callback binder, and reply with the header only.
                    this.stopApp(data.readString(), IGlassAppCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryGlassAppInstalled:
                    this.queryGlassAppInstalled(data.readString(), IGlassAppCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_interruptAiWake:
                    _arg0 = 0 != data.readInt();
                    result = this.interruptAiWake(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    return true;
                case TRANSACTION_getDeviceInfo:
                    // Takes no arguments and returns nothing, so the reply holds only the
                    // no-exception header.
                    this.getDeviceInfo();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getWearingSwitch:
                    // The boolean result is encoded with getIntForBool, like every
                    // boolean-returning case.
                    result = this.getWearingSwitch();
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(result));
                    return true;

                case TRANSACTION_sendCustomCmdStream:
                    // Reads the command, then the argument bytes, then the data bytes. Either
                    // array arrives as null if the caller wrote null.
                    String cmd = data.readString();
                    byte[] args = data.createByteArray();
                    byte[] d = data.createByteArray();
                    int res = sendCustomCmdStream(cmd, args, d);
                    reply.writeNoException();
                    // The int result goes back as is, as in the sendCustomCmd case.
                    reply.writeInt(res);
                    return true;

                case TRANSACTION_setBrightness:
                    // The brightness value is passed through as read, and this layer does no range
                    // check.
                    boolean r1 = setBrightness(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(r1));
                    return true;

                case TRANSACTION_setVolume:
                    // The volume is likewise passed through unchecked, and the boolean result
                    // comes back as 1 or 0.
                    boolean r2 = setVolume(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_Parcel.getIntForBool(r2));
                    return true;

                case TRANSACTION_sendSdkVersion:
                    // The SDK version int is handed to the implementation, and nothing is returned
                    // beyond the header.
                    int ssd = data.readInt();
                    sendSdkVersion( ssd);
                    reply.writeNoException();
                    return true;

                // IBinder.INTERFACE_TRANSACTION: reply with the interface descriptor
                case 1598968902:
                    // Unlike the method cases, this reply carries no no-exception header, only the
                    // descriptor string.
                    reply.writeString("com.qualerix.sprite.aiapp.externalapp.IMediaStreamService");
                    break;
                default:
                    // Codes this switch does not know are left to Binder's own onTransact, which
                    // returns false for codes it does not recognise either.
                    return super.onTransact(code, data, reply, flags);
            }
            return true;
        }
    }

    /**
     * Implements every method as a no-op returning false, null or 0. Its asBinder returns null, so
     * it has no binder that could be sent to another process.
     */
    public static class Default implements IMediaStreamService {
        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public boolean closeCustomView() {
            return false;
        }

        @Override
        public String getCurrentCustomViewData() {
            return null;
        }

        @Override
        public String getCurrentIcons() {
            return null;
        }

        @Override
        public void getDeviceInfo() {
        }

        @Override
        public String getServiceVersion() {
            return null;
        }

        @Override
        public int getServiceVersionCode() {
            return 0;
        }

        @Override
        public boolean getWearingSwitch() {
            return false;
        }

        @Override
        public boolean interruptAiWake(boolean isInterrupt) {
            return false;
        }

        @Override
        public boolean isAudioStreaming() {
            return false;
        }

        @Override
        public boolean isCustomViewOpened() {
            return false;
        }

        @Override
        public boolean isDeviceConnected() {
            return false;
        }

        @Override
        public void openApp(String appName, String appIntent, IGlassAppCallback callback) {
        }

        @Override
        public boolean openCustomView(String viewJson) {
            return false;
        }

        @Override
        public void queryGlassAppInstalled(String packageName, IGlassAppCallback callback) {
        }

        @Override
        public boolean registAiEventCallback(IAiEventCallback callback) {
            return false;
        }

        @Override
        public boolean registerAudioCallback(IAudioStreamCallback callback) {
            return false;
        }

        @Override
        public boolean registerCustomCmdCallback(ICustomCmdCallback callback) {
            return false;
        }

        @Override
        public boolean registerCustomViewCallback(ICustomViewCallback callback) {
            return false;
        }

        @Override
        public boolean registerDeviceStatusCallback(IDeviceStatusCallback callback) {
            return false;
        }

        @Override
        public boolean registerImageCallback(IImageStreamCallback callback) {
            return false;
        }

        @Override
        public int sendCustomCmd(String cmd, byte[] data) {
            return 0;
        }

        @Override
        public int sendCustomCmdStream(String cmd, byte[] args, byte[] data) {
            return 0;
        }

        @Override
        public boolean sendExit(boolean needFinishPage) {
            return false;
        }

        @Override
        public void sendSdkVersion(int sdkVersion) {
        }

        @Override
        public boolean setBrightness(int brightness) {
            return false;
        }

        @Override
        public boolean setIcons(String iconsData) {
            return false;
        }

        @Override
        public boolean setVolume(int volume) {
            return false;
        }

        @Override
        public boolean startAudioStream(int sampleRate) {
            return false;
        }

        @Override
        public void stopApp(String packageName, IGlassAppCallback callback) {
        }

        @Override
        public boolean stopAudioStream() {
            return false;
        }

        @Override
        public boolean takePhoto(int width, int height, int quality) {
            return false;
        }

        @Override
        public void uninstallApp(String appName, IGlassAppCallback callback) {
        }

        @Override
        public boolean unregistAiEventCallback(IAiEventCallback callback) {
            return false;
        }

        @Override
        public boolean unregisterAudioCallback(IAudioStreamCallback callback) {
            return false;
        }

        @Override
        public boolean unregisterCustomCmdCallback(ICustomCmdCallback callback) {
            return false;
        }

        @Override
        public boolean unregisterCustomViewCallback(ICustomViewCallback callback) {
            return false;
        }

        @Override
        public boolean unregisterDeviceStatusCallback(IDeviceStatusCallback callback) {
            return false;
        }

        @Override
        public boolean unregisterImageCallback(IImageStreamCallback callback) {
            return false;
        }

        @Override
        public boolean updateCustomView(String dataJson) {
            return false;
        }

        @Override
        public void uploadAndInstallApk(String fileName, ParcelFileDescriptor pfd, IGlassAppCallback callback) {
        }
    }
}
