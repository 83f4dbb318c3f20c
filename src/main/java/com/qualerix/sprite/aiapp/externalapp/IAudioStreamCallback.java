/*
 * Binder callback interface that carries audio data, stream errors and on/off state changes
 * between processes. Stub receives the calls: onTransact checks the interface token for user
 * codes, reads each method's arguments from the Parcel in order, invokes the abstract method and
 * writes a no-exception reply. asInterface returns a local instance directly or wraps a remote
 * binder in a proxy. Default ignores every call and has no binder.
 */
package com.qualerix.sprite.aiapp.externalapp;

public interface IAudioStreamCallback extends android.os.IInterface
{
  public static final String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IAudioStreamCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualerix.sprite.aiapp.externalapp.IAudioStreamCallback interface,
     * generating a proxy if needed.
     */
    public static IAudioStreamCallback asInterface(android.os.IBinder obj)
    {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IAudioStreamCallback))) {
        return ((IAudioStreamCallback) iin);
      }
      return new AudioStreamCallbackProxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      String descriptor = DESCRIPTOR;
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
        case TRANSACTION_onAudioReceived: {
          byte[] _arg0;
          // createByteArray allocates a fresh array from the parcel and gives null if the sender
          // wrote a null array. The two ints that follow are read as offset, then length.
          _arg0 = data.createByteArray();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          _arg2 = data.readInt();
          this.onAudioReceived(_arg0, _arg1, _arg2);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onAudioError: {
          int _arg0;
          _arg0 = data.readInt();
          String _arg1;
          _arg1 = data.readString();
          this.onAudioError(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onAudioStreamStateChanged: {
          boolean _arg0;
          // isOn is sent as an int: 0 means false, and any other value means true.
          _arg0 = (0!=data.readInt());
          this.onAudioStreamStateChanged(_arg0);
          reply.writeNoException();
          break;
        }
        // Unknown codes go to Binder.onTransact, which handles the system codes it knows and
        // returns false for the rest.
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    /**
     * Wire codes are fixed offsets from FIRST_CALL_TRANSACTION: 0 is received, 1 is error and 2 is
     * state. Sender and receiver must use the same table.
     */
    static final int TRANSACTION_onAudioReceived = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onAudioError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onAudioStreamStateChanged = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
  }
  public static class Default implements IAudioStreamCallback
  {
    @Override public void onAudioReceived(byte[] data, int offset, int length)
    {
    }
    @Override public void onAudioError(int errorCode, String msg)
    {
    }
    @Override public void onAudioStreamStateChanged(boolean isOn)
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // Default has no binder to hand across processes, so asBinder returns null.
      return null;
    }
  }
  public void onAudioReceived(byte[] data, int offset, int length) throws android.os.RemoteException;
  public void onAudioError(int errorCode, String msg) throws android.os.RemoteException;
  public void onAudioStreamStateChanged(boolean isOn) throws android.os.RemoteException;
}
