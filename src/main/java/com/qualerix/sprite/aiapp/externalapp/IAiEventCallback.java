/*
 * Defines a Binder callback interface for AI key, exit, app-resume and wake-interrupt events. Stub
 * is the receiving side: onTransact checks the interface token on each user transaction, reads the
 * arguments from the Parcel in the order they were written, calls the matching abstract method and
 * writes a no-exception reply. asInterface gives callers either the local object or a proxy over a
 * remote binder. Default is a do-nothing implementation with no binder.
 */
package com.qualerix.sprite.aiapp.externalapp;

public interface IAiEventCallback extends android.os.IInterface
{
  public static final String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.IAiEventCallback";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements IAiEventCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registering this object under DESCRIPTOR is what lets queryLocalInterface in asInterface
      // return it directly to callers in the same process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualerix.sprite.aiapp.externalapp.IAiEventCallback interface,
     * generating a proxy if needed.
     */
    public static IAiEventCallback asInterface(android.os.IBinder obj)
    {
      if ((obj == null)) {
        return null;
      }
      // A non-null local interface means the binder lives in this process, so no marshalling is
      // needed. Otherwise calls cross processes through the proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof IAiEventCallback))) {
        return ((IAiEventCallback) iin);
      }
      return new AiEventCallbackProxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      String descriptor = DESCRIPTOR;
      // Only codes in the user range carry the interface token. System codes such as
      // INTERFACE_TRANSACTION are exempt, and a mismatched token makes enforceInterface throw.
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
        case TRANSACTION_onAiKeyDown: {
          this.onAiKeyDown();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onAiKeyUp: {
          this.onAiKeyUp();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onAiExit: {
          this.onAiExit();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onGlassAppResumeChange: {
          String _arg0;
          // Arguments must be read in the order the sender wrote them: changePackageName first,
          // then resumePackageName.
          _arg0 = data.readString();
          String _arg1;
          _arg1 = data.readString();
          this.onGlassAppResumeChange(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onInterruptAiWake: {
          boolean _arg0;
          // Booleans travel as ints, and any nonzero value reads as true.
          _arg0 = (0!=data.readInt());
          this.onInterruptAiWake(_arg0);
          reply.writeNoException();
          break;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      return true;
    }
    /**
     * Codes are assigned by position from FIRST_CALL_TRANSACTION, so reordering or inserting
     * methods changes the codes both sides must agree on.
     */
    static final int TRANSACTION_onAiKeyDown = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onAiKeyUp = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onAiExit = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onGlassAppResumeChange = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onInterruptAiWake = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
  }
  public static class Default implements IAiEventCallback
  {
    @Override public void onAiKeyDown()
    {
    }
    @Override public void onAiKeyUp()
    {
    }
    @Override public void onAiExit()
    {
    }
    @Override public void onGlassAppResumeChange(String changePackageName, String resumePackageName)
    {
    }
    @Override public void onInterruptAiWake(boolean hasVoice)
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      return null;
    }
  }
  public void onAiKeyDown() throws android.os.RemoteException;
  public void onAiKeyUp() throws android.os.RemoteException;
  public void onAiExit() throws android.os.RemoteException;
  public void onGlassAppResumeChange(String changePackageName, String resumePackageName) throws android.os.RemoteException;
  public void onInterruptAiWake(boolean hasVoice) throws android.os.RemoteException;
}
