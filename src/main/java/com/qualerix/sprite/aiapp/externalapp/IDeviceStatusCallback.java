/*
 * Binder callback interface for device status: connection changes, a device info string, wearing
 * state, current scene name and server-side disconnect. Stub is the receiving end: it registers
 * under DESCRIPTOR so asInterface can return it directly in-process, and otherwise asInterface
 * wraps the remote binder in a proxy. onTransact enforces the interface token on user codes, reads
 * each method's argument from the Parcel, dispatches the call and replies with no exception.
 * Default ignores all events.
 */
package com.qualerix.sprite.aiapp.externalapp;

public interface IDeviceStatusCallback extends android.os.IInterface
{
  public static final String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.IDeviceStatusCallback";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IDeviceStatusCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualerix.sprite.aiapp.externalapp.IDeviceStatusCallback interface,
     * generating a proxy if needed.
     */
    public static IDeviceStatusCallback asInterface(android.os.IBinder obj)
    {
      // A null binder maps to null, not to a proxy.
      if ((obj == null)) {
        return null;
      }
      // A local interface means the same process, so it is returned without marshalling. Otherwise
      // calls go through the proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IDeviceStatusCallback))) {
        return ((IDeviceStatusCallback) iin);
      }
      return new DeviceStatusCallbackProxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      String descriptor = DESCRIPTOR;
      // Only user-range codes must carry the token. A mismatch makes enforceInterface throw before
      // any argument is read.
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code) {
        case TRANSACTION_onDeviceConnectChanged: {
          boolean _arg0;
          // connected arrives as an int, and any nonzero value means true.
          _arg0 = (0!=data.readInt());
          this.onDeviceConnectChanged(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onDeviceInfoNotifiy: {
          String _arg0;
          // The device info is read as one string, and a null written by the sender reads back as
          // null.
          _arg0 = data.readString();
          this.onDeviceInfoNotifiy(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onWearingStatusNotify: {
          boolean _arg0;
          _arg0 = (0!=data.readInt());
          this.onWearingStatusNotify(_arg0);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCurrentScenesNotify: {
          String _arg0;
          _arg0 = data.readString();
          this.onCurrentScenesNotify(_arg0);
          reply.writeNoException();
          break;
        }
        // This method has no arguments, so only the token is consumed before dispatch.
        case TRANSACTION_onDisconnectByServer: {
          this.onDisconnectByServer();
          reply.writeNoException();
          break;
        }
        default: {
          // Codes not listed here go to Binder.onTransact, whose result is returned unchanged.
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    /**
     * Codes are offsets 0 to 4 from FIRST_CALL_TRANSACTION in method order. Both processes must
     * agree on them.
     */
    static final int TRANSACTION_onDeviceConnectChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onDeviceInfoNotifiy = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onWearingStatusNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onCurrentScenesNotify = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onDisconnectByServer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
  }
  public static class Default implements IDeviceStatusCallback
  {
    @Override public void onDeviceConnectChanged(boolean connected)
    {
    }
    @Override public void onDeviceInfoNotifiy(String deviceInfoJson)
    {
    }
    @Override public void onWearingStatusNotify(boolean isWearing)
    {
    }
    @Override public void onCurrentScenesNotify(String sceneName)
    {
    }
    @Override public void onDisconnectByServer()
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // Default has no binder, so asBinder returns null.
      return null;
    }
  }
  public void onDeviceConnectChanged(boolean connected) throws android.os.RemoteException;
  public void onDeviceInfoNotifiy(String deviceInfoJson) throws android.os.RemoteException;
  public void onWearingStatusNotify(boolean isWearing) throws android.os.RemoteException;
  public void onCurrentScenesNotify(String sceneName) throws android.os.RemoteException;
  public void onDisconnectByServer() throws android.os.RemoteException;
}
