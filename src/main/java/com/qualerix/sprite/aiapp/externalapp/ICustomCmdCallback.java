/*
 * Binder callback interface with one method, which delivers a custom command's result as a name
 * string plus raw bytes. Stub.onTransact verifies the interface token for user codes, reads the
 * string and then the byte array, calls onCustomCmdResult and writes a no-exception reply.
 * asInterface returns a local instance or wraps a remote binder in a proxy. Default ignores
 * results.
 */
package com.qualerix.sprite.aiapp.externalapp;

public interface ICustomCmdCallback extends android.os.IInterface
{
  public static final String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.ICustomCmdCallback";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ICustomCmdCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualerix.sprite.aiapp.externalapp.ICustomCmdCallback interface,
     * generating a proxy if needed.
     */
    public static ICustomCmdCallback asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a proxy.
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ICustomCmdCallback))) {
        return ((ICustomCmdCallback) iin);
      }
      return new CustomCmdCallbackProxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      String descriptor = DESCRIPTOR;
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        data.enforceInterface(descriptor);
      }
      // INTERFACE_TRANSACTION lies outside the user range, so it skips the token check. The reply
      // is only the descriptor, which lets a peer confirm which interface it reached.
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code) {
        case TRANSACTION_onCustomCmdResult: {
          String _arg0;
          _arg0 = data.readString();
          byte[] _arg1;
          // The string is read before the bytes because that is their order on the wire. A null
          // array sent by the caller arrives as null.
          _arg1 = data.createByteArray();
          this.onCustomCmdResult(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    static final int TRANSACTION_onCustomCmdResult = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
  }
  public static class Default implements ICustomCmdCallback
  {
    @Override public void onCustomCmdResult(String name, byte[] data)
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public void onCustomCmdResult(String name, byte[] data) throws android.os.RemoteException;
}
