/*
 * Binder callback interface for custom view events: opened, updated, closed and icons sent, plus
 * coded errors. Stub dispatches incoming transactions: onTransact enforces the interface token for
 * user codes, answers INTERFACE_TRANSACTION with the descriptor, reads any arguments, calls the
 * abstract method and writes a no-exception reply. Unknown codes go to Binder. asInterface picks
 * the local object or a proxy, and Default does nothing.
 */
package com.qualerix.sprite.aiapp.externalapp;

public interface ICustomViewCallback extends android.os.IInterface
{
  public static final String DESCRIPTOR = "com.qualerix.sprite.aiapp.externalapp.ICustomViewCallback";
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements ICustomViewCallback
  {
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Attaching under DESCRIPTOR lets asInterface find this object through queryLocalInterface
      // when the caller shares its process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.qualerix.sprite.aiapp.externalapp.ICustomViewCallback interface,
     * generating a proxy if needed.
     */
    public static ICustomViewCallback asInterface(android.os.IBinder obj)
    {
      if ((obj == null)) {
        return null;
      }
      // A local match skips marshalling entirely. Any other binder is treated as remote and
      // wrapped in a proxy.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof ICustomViewCallback))) {
        return ((ICustomViewCallback) iin);
      }
      return new CustomViewCallbackProxy(obj);
    }
    @Override public android.os.IBinder asBinder() {
      return this;
    }
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
      String descriptor = DESCRIPTOR;
      if (code >= android.os.IBinder.FIRST_CALL_TRANSACTION && code <= android.os.IBinder.LAST_CALL_TRANSACTION) {
        // enforceInterface throws if the caller's token differs from DESCRIPTOR, so the switch
        // below runs only for matching callers.
        data.enforceInterface(descriptor);
      }
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(descriptor);
          return true;
        }
      }
      switch (code) {
        case TRANSACTION_onCustomViewOpened: {
          this.onCustomViewOpened();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCustomViewUpdated: {
          this.onCustomViewUpdated();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCustomViewClosed: {
          this.onCustomViewClosed();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCustomViewIconsSent: {
          this.onCustomViewIconsSent();
          reply.writeNoException();
          break;
        }
        case TRANSACTION_onCustomViewError: {
          int _arg0;
          // errorCode is read before errorMsg. Reading them out of order would misparse the
          // parcel.
          _arg0 = data.readInt();
          String _arg1;
          _arg1 = data.readString();
          this.onCustomViewError(_arg0, _arg1);
          reply.writeNoException();
          break;
        }
        default: {
          return super.onTransact(code, data, reply, flags);
        }
      }
      // Returning true tells Binder the code was handled. The default branch instead returns
      // super's result as is.
      return true;
    }
    /**
     * Codes are positional offsets: 0 opened, 1 updated, 2 closed, 3 icons sent, 4 error. Both
     * processes must share this table, and inserting a method shifts every later code.
     */
    static final int TRANSACTION_onCustomViewOpened = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onCustomViewUpdated = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_onCustomViewClosed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onCustomViewIconsSent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_onCustomViewError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
  }
  public static class Default implements ICustomViewCallback
  {
    @Override public void onCustomViewOpened()
    {
    }
    @Override public void onCustomViewUpdated()
    {
    }
    @Override public void onCustomViewClosed()
    {
    }
    @Override public void onCustomViewIconsSent()
    {
    }
    @Override public void onCustomViewError(int errorCode, String errorMsg)
    {
    }
    @Override
    public android.os.IBinder asBinder() {
      // Default has no binder, so asBinder gives null.
      return null;
    }
  }
  public void onCustomViewOpened() throws android.os.RemoteException;
  public void onCustomViewUpdated() throws android.os.RemoteException;
  public void onCustomViewClosed() throws android.os.RemoteException;
  public void onCustomViewIconsSent() throws android.os.RemoteException;
  public void onCustomViewError(int errorCode, String errorMsg) throws android.os.RemoteException;
}
