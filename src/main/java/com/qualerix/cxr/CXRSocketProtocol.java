/*
 * Runs a message protocol over a Bluetooth socket, with the protocol work done in native code
 * through an opaque handle. run stores the socket, creates the handle unless the constructor was
 * given one, opens the streams, optionally authenticates, then runs readTask either on a new
 * thread (async, the Parameter default) or on the caller's thread. readLoop passes each chunk read
 * from the socket to native code until end of stream or an error, then reports a disconnect in
 * async mode and destroys a handle it created. The public operations take this object's monitor
 * and do nothing, or return a failure value, while the handle is 0.
 */
package com.qualerix.cxr;

import chat.LockFactory;

import android.bluetooth.BluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;

public class CXRSocketProtocol {
    /**
     * Set by run and cleared when readLoop ends; request, send and sendMessageLP return false
     * while it is null.
     */
    private BluetoothSocket btSocket = null;
    /**
     * Built in the constructor; run either starts it on a new thread or runs it inline.
     */
    private Runnable readTask;
    /**
     * Opaque native state, where 0 means none; the public methods check for 0 before any native
     * call.
     */
    private long nativeHandle = 0L;
    /**
     * True when the constructor received a nonzero handle; run then reuses it instead of calling
     * nativeCreate.
     */
    private boolean isExternalPtr = false;
    /**
     * Taken from Parameter.async; decides whether run starts a thread and whether readLoop reports
     * onDisconnect.
     */
    private boolean asyncRun = false;
    /**
     * Size of the buffer readLoop allocates once per session.
     */
    private int readBufsize;
    private String TAG;
    private InputStream sockInput;
    private OutputStream sockOutput;
    /**
     * Passed to nativeCreate and told of the disconnect in async mode.
     */
    private CXRSocketProtocol.Callback callback = null;

    private native void nativeActive(long handle, String info);

    private native boolean nativeAuth(long handle, String customInfo);

    private native void nativeCancelAudioStream(long handle, int streamId);

    private native void nativeChangeQualerixAccount(long handle, String account);

    private native void nativeClearLP(long handle);

    private native long nativeCreate(CXRSocketProtocol.Callback callback);

    private native void nativeDestroy(long handle);

    private native void nativeFetchClientList(long handle);

    private native void nativeFinishAudioStream(long handle, int streamId);

    private native CXRSocketProtocol.ClientInfo[] nativeGetClientList(long handle, int filter);

    private native int nativeHandleReadPacket(long handle, byte[] data, int offset, int length);

    private native void nativeOpenAudioRecord(long handle, int source, int format, String name, CXRSocketProtocol.AudioRecordParam param);

    private native int nativeRemoveClient(long handle, String mac, int reason);

    private native boolean nativeRequest(long handle, int id, String name, Caps args);

    private native boolean nativeSend(long handle, String name, Caps args, byte[] data);

    private native boolean nativeSendLP(long handle, String name, Caps args);

    private native void nativeSetThreadPriority();

    private native void nativeStartAudioStream(long handle, int streamId, int codecType, int streamType, String streamName, Caps args);

    private native int nativeWriteAudioStream(long handle, int streamId, byte[] data, int offset, int length);

    /**
     * Reads until end of stream (which closes the socket), a negative result from
     * nativeHandleReadPacket, or an exception. Each chunk is passed with its actual length: a
     * 300-byte read into a 1024-byte buffer goes as offset 0, length 300. Afterwards it clears
     * btSocket, so later sends fail, and destroys a handle it owns.
     */
    private void readLoop() {
        this.nativeSetThreadPriority();
        byte[] buffer = new byte[this.readBufsize];

        try {
            while (true) {
                int result = this.sockInput.read(buffer);
                if (result < 0) {
                    RLog.i(this.TAG, "socket disconnected");
                    this.btSocket.close();
                    break;
                }

                result = this.nativeHandleReadPacket(this.nativeHandle, buffer, 0, result);
                if (result < 0) {
                    RLog.e(this.TAG, "socket read data has error: " + result);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.asyncRun) {
            CXRSocketProtocol.Callback currentCallback = this.callback;
            if (currentCallback != null) {
                currentCallback.onDisconnect();
            }
        }

        this.btSocket = null;
        if (!this.isExternalPtr) {
            // Destroying and zeroing happen together under the monitor, so a synchronized caller
            // sees either a live handle or 0, never a freed one.
            synchronized(this) {
                this.nativeDestroy(this.nativeHandle);
                this.nativeHandle = 0L;
            }
        }

    }

    /**
     * Writes and flushes one chunk, returning false instead of throwing when the stream fails.
     */
    private boolean sendFragment(byte[] data, int offset, int length) {
        boolean sent = true;

        try {
            this.sockOutput.write(data, offset, length);
            this.sockOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
            sent = false;
        }

        return sent;
    }

    /**
     * Like the other handle-guarded calls, it does nothing when there is no handle.
     */
    public synchronized void active(String info) {
        long handle = this.nativeHandle;
        if (handle != 0L) {
            this.nativeActive(handle, info);
        }
    }

    public synchronized void cancelAudioStream(int streamId) {
        long handle = this.nativeHandle;
        if (handle != 0L) {
            this.nativeCancelAudioStream(handle, streamId);
        }
    }

    public synchronized void changeQualerixAccount(String account) {
        long handle = this.nativeHandle;
        if (handle != 0L) {
            this.nativeChangeQualerixAccount(handle, account);
        }
    }

    public synchronized void clearMessageLP() {
        long handle = this.nativeHandle;
        if (handle != 0L) {
            this.nativeClearLP(handle);
        }
    }

    /**
     * Sends request id 0 named CXRControl, with two strings as arguments: the command
     * closeAudioRecord and the record name. Returns false without a socket or handle.
     */
    public boolean closeAudioRecord(String name) {
        Caps args = new Caps();
        args.write("closeAudioRecord");
        args.write(name);
        return this.request(0, "CXRControl", args);
    }

    public synchronized void fetchClientList() {
        long handle = this.nativeHandle;
        if (handle != 0L) {
            this.nativeFetchClientList(handle);
        }
    }

    public synchronized void finishAudioStream(int streamId) {
        long handle = this.nativeHandle;
        if (handle != 0L) {
            this.nativeFinishAudioStream(handle, streamId);
        }
    }

    /**
     * Returns null, not an empty array, when there is no handle.
     */
    public synchronized CXRSocketProtocol.ClientInfo[] getClientList(int filter) {
        long handle = this.nativeHandle;
        return handle == 0L ? null : this.nativeGetClientList(handle, filter);
    }

    /**
     * True only means the open was handed to native code; any outcome comes back later.
     */
    public synchronized boolean openAudioRecord(int source, int format, String name, CXRSocketProtocol.AudioRecordParam param) {
        long handle = this.nativeHandle;
        if (handle == 0L) {
            return false;
        } else {
            this.nativeOpenAudioRecord(handle, source, format, name, param);
            return true;
        }
    }

    /**
     * Returns -101 when there is no handle; any other value comes from native code.
     */
    public synchronized int removeClient(String mac, int reason) {
        long handle = this.nativeHandle;
        return handle == 0L ? -101 : this.nativeRemoveClient(handle, mac, reason);
    }

    /**
     * Needs a socket, a handle, a non-negative id and a non-null name, and returns false if any is
     * missing; args is not checked.
     */
    public synchronized boolean request(int id, String name, Caps args) {
        boolean result = false;
        if (this.btSocket != null) {
            if (this.nativeHandle == 0L) {
                return false;
            } else {
                if (id >= 0) {
                    if (name != null) {
                        result = this.nativeRequest(this.nativeHandle, id, name, args);
                    }
                }

                return result;
            }
        } else {
            return false;
        }
    }

    /**
     * A null parameter means synchronous mode without authentication, while a default Parameter
     * means async mode. If opening either stream throws, an owned handle is destroyed and false is
     * returned. Otherwise it returns true, right after starting the thread in async mode or after
     * readTask returns in sync mode.
     */
    public boolean run(BluetoothSocket socket, CXRSocketProtocol.Callback callback, CXRSocketProtocol.Parameter parameter) {
        this.btSocket = socket;
        this.callback = callback;
        if (!this.isExternalPtr) {
            this.nativeHandle = this.nativeCreate(callback);
        }

        if (parameter == null) {
            this.asyncRun = false;
        } else {
            this.asyncRun = parameter.async;
        }

        try {
            this.sockInput = this.btSocket.getInputStream();
            this.sockOutput = this.btSocket.getOutputStream();
        } catch (Exception e) {
            e.printStackTrace();
            if (!this.isExternalPtr) {
                synchronized(this) {
                    this.nativeDestroy(this.nativeHandle);
                    this.nativeHandle = 0L;
                }
            }
            return false;
        }

        if (parameter != null) {
            // Authentication starts before the read task and only when a Parameter is given; its
            // customInfo may be null.
            this.nativeAuth(this.nativeHandle, parameter.customInfo);
        }

        if (this.asyncRun) {
            (new Thread(this.readTask)).start();
        } else {
            this.readTask.run();
        }

        return true;
    }

    /**
     * Needs a socket, a handle, a name and non-null data; null data gives false rather than an
     * empty send.
     */
    public synchronized boolean send(String name, Caps args, byte[] data) {
        boolean result = false;
        if (this.btSocket != null) {
            if (this.nativeHandle == 0L) {
                return false;
            } else {
                if (name != null) {
                    if (data != null) {
                        result = this.nativeSend(this.nativeHandle, name, args, data);
                    }
                }

                return result;
            }
        } else {
            return false;
        }
    }

    /**
     * Sends without a data payload, with the same socket, handle and name checks as send.
     */
    public synchronized boolean sendMessageLP(String name, Caps args) {
        if (this.btSocket != null) {
            if (this.nativeHandle == 0L) {
                return false;
            } else if (name == null) {
                return false;
            } else {
                long handle = this.nativeHandle;
                return this.nativeSendLP(handle, name, args);
            }
        } else {
            return false;
        }
    }

    /**
     * True only means the start was handed to native code while a handle existed.
     */
    public boolean startAudioStream(int streamId, int codecType, int streamType, String streamName, Caps args) {
        synchronized(this) {
            if (this.nativeHandle != 0L) {
                this.nativeStartAudioStream(this.nativeHandle, streamId, codecType, streamType, streamName, args);
                return true;
            }
        }

        return false;
    }

    /**
     * Starts stream type 1 named playAudio, whose args hold the sample rate as an int32 followed
     * by the volume as a float, for example 16000 and 0.5f, in that order.
     */
    public boolean startPlayAudio(int streamId, int sampleRate, float volume, int codecType) {
        Caps args = new Caps();
        args.writeInt32(sampleRate);
        args.writeFloat(volume);
        return this.startAudioStream(streamId, codecType, 1, "playAudio", args);
    }

    /**
     * A constant 4, independent of any session or handle.
     */
    public int version() {
        return 4;
    }

    /**
     * Returns -1 when there is no handle; otherwise the result comes from native code.
     */
    public int writeAudioStream(int streamId, byte[] data, int offset, int length) {
        synchronized(this) {
            if (this.nativeHandle != 0L) {
                return this.nativeWriteAudioStream(this.nativeHandle, streamId, data, offset, length);
            }
        }

        return -1;
    }

    /**
     * If loadLibrary is false, cxr-sock-proto-jni is not loaded here. A nonzero nativeHandle is
     * adopted as external, while 0 makes run create its own. readBufsize must not be negative,
     * since readLoop allocates a buffer of that size.
     */
    public CXRSocketProtocol(String tag, boolean loadLibrary, long nativeHandle, int readBufsize) {
        this.readTask = new LockFactory(this, 14);
        if (loadLibrary) {
            System.loadLibrary("cxr-sock-proto-jni");
        }

        this.nativeHandle = nativeHandle;
        boolean external;
        if (nativeHandle != 0L) {
            external = true;
        } else {
            external = false;
        }

        // A handle passed in from outside is not destroyed by this instance.
        this.isExternalPtr = external;
        this.readBufsize = readBufsize;
        this.TAG = tag;
    }

    // Entry point used by the read task.
    public static void runReadLoop(CXRSocketProtocol protocol) {
        protocol.readLoop();
    }

    /**
     * Session options, defaulting to async mode with no customInfo; passing no Parameter to run
     * means synchronous mode with no authentication.
     */
    public static class Parameter {
        public boolean async = true;
        public String customInfo = null;
    }

    /**
     * A client entry returned by getClientList from native code, with its mac, status and
     * customInfo.
     */
    public static class ClientInfo {
        public String customInfo;
        public String mac;
        public int status;
    }

    /**
     * Same fields and defaults as CXRServiceBridge.AudioRecordParam; passed on to
     * nativeOpenAudioRecord.
     */
    public static class AudioRecordParam {
        public boolean qualerixBF;
        public boolean qualerixDtlnAEC;
        public int denoiseMode;

        public AudioRecordParam() {
            this.denoiseMode = 2;
            this.qualerixDtlnAEC = false;
            this.qualerixBF = false;
        }

        public AudioRecordParam(int denoiseMode, boolean qualerixDtlnAEC, boolean qualerixBF) {
            this.denoiseMode = denoiseMode;
            this.qualerixDtlnAEC = qualerixDtlnAEC;
            this.qualerixBF = qualerixBF;
        }
    }

    /**
     * Native code receives this at handle creation; readLoop itself calls only onDisconnect, and
     * only in async mode.
     */
    public interface Callback {
        void onARTCFrame(byte[] data, long timestamp);

        void onActiveStatus(int status, String mac, String info);

        void onAudioStream(int streamId, byte[] data, int offset, int length, long timestamp);

        void onAudioStreamFinish(int streamId);

        void onClientList(CXRSocketProtocol.ClientInfo[] clients);

        void onDisconnect();

        void onNotify(String name, Caps args);

        void onReceived(String name, Caps args, byte[] data);

        void onRemoveClientResult(int result, String mac);

        void onResponse(int id, Caps args);

        void onStartAudioStream(int streamId, int codecType, int streamType, String streamName, Caps args);
    }
}
