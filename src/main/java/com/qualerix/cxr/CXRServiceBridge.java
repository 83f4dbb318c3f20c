/*
 * Java side of a native device bridge: the class initializer loads cxr-bridge-jni, the constructor
 * initializes native state, and most public methods forward to native calls for messaging, audio
 * streams, pairing and disconnecting. Opening an audio record takes two steps: openAudioRecord
 * parks the callback under a local request id, and onAudioRecordId moves it to the native record
 * id, under which the data, start and stop handlers find it; one lock guards both maps. Device
 * status events reach the StatusListener under the object's monitor, and the last connection event
 * seen without a listener is replayed later. Message subscriptions hold one callback per name.
 */
package com.qualerix.cxr;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class CXRServiceBridge {
    /**
     * Negative status codes; subscribeInner returns EDUP (-2) when the name is already taken and
     * EINVAL (-1) for a null name or subscriber.
     */
    public static final int EBUSY = -4;
    public static final int EDUP = -2;
    public static final int EFAULT = -3;
    public static final int EINVAL = -1;
    /**
     * Maps a message name to a MsgCallback or MsgReplyCallback, guarded by its own monitor;
     * putIfAbsent keeps the first subscriber, so each name has at most one.
     */
    private Map<String, Object> subscriptions = new HashMap<>();
    /**
     * Written and read only under this object's monitor.
     */
    private CXRServiceBridge.StatusListener statusCallback = null;
    /**
     * Latest connection event that arrived while no listener was set; each such event overwrites
     * it, and setStatusListener replays and then clears it.
     */
    private CXRServiceBridge.DeviceState deviceState = null;
    /**
     * Callbacks keyed by local request id while waiting for the native record id.
     */
    private SparseArray<CXRServiceBridge.AudioRecordCallback> pendingAudioRecordCallbacks = new SparseArray<>();
    /**
     * Callbacks keyed by native record id; this array's monitor also guards the pending array and
     * audioRecordId.
     */
    private SparseArray<CXRServiceBridge.AudioRecordCallback> audioRecordCallbacks = new SparseArray<>();
    /**
     * Request-id counter, pre-incremented, so the first request id is 1.
     */
    private int audioRecordId = 0;

    public native void appLaunch();

    /**
     * If the native id is already known, asks native code to close the record; the callback stays
     * mapped until onAudioRecordStop removes it. If the open is still pending, only the pending
     * entry is dropped, so onAudioRecordId closes the record when its id arrives. An unknown
     * callback is ignored.
     */
    public void closeAudioRecord(CXRServiceBridge.AudioRecordCallback callback) {
        SparseArray lock = this.audioRecordCallbacks;
        synchronized(lock) {
            int recordId = this.getAudioRecordId(this.audioRecordCallbacks, callback);
            if (recordId >= 0) {
                this.nativeCloseAudioRecord(recordId);
                return;
            }

            recordId = this.getAudioRecordId(this.pendingAudioRecordCallbacks, callback);
            if (recordId >= 0) {
                this.pendingAudioRecordCallbacks.remove(recordId);
            }
        }

    }

    public native void disconnectCXRDevice();

    /**
     * Parks the callback under a fresh request id, then calls native open outside the lock. A null
     * callback still opens a record, but with nothing pending, onAudioRecordId closes it at once.
     * A null param becomes the default AudioRecordParam (denoise mode 2, both flags off).
     */
    public void openAudioRecord(int source, int format, CXRServiceBridge.AudioRecordParam param, CXRServiceBridge.AudioRecordCallback callback) {
        int recordId;
        SparseArray lock = this.audioRecordCallbacks;
        synchronized(lock) {
            recordId = ++this.audioRecordId;
            if (callback != null) {
                this.pendingAudioRecordCallbacks.put(recordId, callback);
            }
        }

        CXRServiceBridge.AudioRecordParam recordParam = param;
        if (param == null) {
            recordParam = new CXRServiceBridge.AudioRecordParam();
        }

        this.nativeOpenAudioRecord(recordId, source, format, recordParam);
    }

    public native int sendARTCFrame(byte[] data, int offset, int length, boolean keyFrame, long timestamp);

    /**
     * Sends the whole array: a 16-byte array goes as offset 0, length 16, and null data goes as
     * offset 0, length 0.
     */
    public int sendMessage(String name, Caps args, byte[] data) {
        int length;
        if (data == null) {
            length = 0;
        } else {
            length = data.length;
        }

        return this.sendMessage(name, args, data, 0, length);
    }

    public native int sendMessage(String name, Caps args);

    public native int sendMessage(String name, Caps args, byte[] data, int offset, int length);

    /**
     * Synchronized so the replay cannot interleave with the device event handlers. Setting null
     * keeps any buffered state for the next listener, and a buffered state is replayed at most
     * once.
     */
    public synchronized void setStatusListener(CXRServiceBridge.StatusListener listener) {
        this.statusCallback = listener;
        CXRServiceBridge.DeviceState state = this.deviceState;
        if (state != null && listener != null) {
            // Replay the device state recorded before a listener was set.
            int connectionState = state.state;
            // Codes 0, 1 and 2 are the disconnected, connecting and connected states written by
            // the three device event handlers.
            if (connectionState == 0) {
                listener.onDisconnected();
            } else if (connectionState == 1) {
                listener.onConnecting(state.mac, state.name, state.type);
            } else if (connectionState == 2) {
                listener.onConnected(state.mac, state.name, state.type);
            }

            this.deviceState = null;
        }

    }

    public native int startAudioStream(int codecType, int streamType, String streamName, CXRServiceBridge.AudioRecordParam param);

    public native void startBTPairing(int deviceType);

    public native void stopAudioStream(String streamName);

    /**
     * Registers a plain message callback; onMsgReceive returns false for messages delivered to it.
     */
    public int subscribe(String name, CXRServiceBridge.MsgCallback callback) {
        return this.subscribeInner(name, callback);
    }

    /**
     * Registers a callback that also receives a Reply; onMsgReceive returns true for messages
     * delivered to it.
     */
    public int subscribe(String name, CXRServiceBridge.MsgReplyCallback callback) {
        return this.subscribeInner(name, callback);
    }

    static {
        // Runs on class initialization, before any instance can make a native call.
        System.loadLibrary("cxr-bridge-jni");
    }

    /**
     * Native state is set up in the constructor, so every native call on an instance follows
     * nativeInitialize.
     */
    public CXRServiceBridge() {
        this.nativeInitialize();
    }

    /**
     * Reverse lookup from callback to key, returning -1 when absent; indexOfValue compares by
     * reference, and if the same callback is stored twice, only the first match's key is returned.
     */
    private int getAudioRecordId(SparseArray<CXRServiceBridge.AudioRecordCallback> array, CXRServiceBridge.AudioRecordCallback callback) {
        int index = array.indexOfValue(callback);
        int recordId = -1;
        if (index >= 0) {
            recordId = array.keyAt(index);
        }

        return recordId;
    }

    private native void nativeCloseAudioRecord(int recordId);

    private native void nativeInitialize();

    private native void nativeOpenAudioRecord(int requestId, int source, int format, CXRServiceBridge.AudioRecordParam param);

    private native void nativeSubscribe(String name);

    /**
     * Delivered only to a listener already set; unlike device state, nothing is buffered.
     */
    private void onARTCHealth(float health, boolean healthy) {
        synchronized(this) {
            CXRServiceBridge.StatusListener listener = this.statusCallback;
            if (listener != null) {
                listener.onARTCStatus(health, healthy);
            }
        }

    }

    private void onAudioNoise(float noise) {
        synchronized(this) {
            CXRServiceBridge.StatusListener listener = this.statusCallback;
            if (listener != null) {
                listener.onAudioNoise(noise);
            }
        }

    }

    /**
     * Looks the callback up under the lock but calls it outside, so a slow onData does not block
     * opens or closes on other threads; data for an unknown or stopped id is dropped.
     */
    private void onAudioRecordData(int recordId, byte[] data, int length) {
        CXRServiceBridge.AudioRecordCallback callback;
        SparseArray lock = this.audioRecordCallbacks;
        synchronized(lock) {
            callback = this.audioRecordCallbacks.get(recordId);
        }

        if (callback != null) {
            callback.onData(data, length);
        }

    }

    /**
     * Pairs request and record ids: if openAudioRecord parked its callback as request 3 and native
     * code reports (3, 17), the callback moves to key 17, where later data for record 17 finds it.
     */
    private void onAudioRecordId(int requestId, int recordId) {
        SparseArray lock = this.audioRecordCallbacks;
        synchronized(lock) {
            CXRServiceBridge.AudioRecordCallback callback = this.pendingAudioRecordCallbacks.get(requestId);
            if (callback != null) {
                this.audioRecordCallbacks.put(recordId, callback);
                this.pendingAudioRecordCallbacks.remove(requestId);
            } else {
                // The request was cancelled before the record was opened.
                this.nativeCloseAudioRecord(recordId);
            }
        }

    }

    /**
     * Same lookup-then-call pattern as onAudioRecordData.
     */
    private void onAudioRecordStart(int recordId, int sampleRate, int channels) {
        CXRServiceBridge.AudioRecordCallback callback;
        SparseArray lock = this.audioRecordCallbacks;
        synchronized(lock) {
            callback = this.audioRecordCallbacks.get(recordId);
        }

        if (callback != null) {
            callback.onStart(sampleRate, channels);
        }

    }

    /**
     * Unmaps before notifying, so after onStop no more data reaches the callback and
     * closeAudioRecord no longer finds it.
     */
    private void onAudioRecordStop(int recordId) {
        CXRServiceBridge.AudioRecordCallback callback;
        SparseArray lock = this.audioRecordCallbacks;
        synchronized(lock) {
            callback = this.audioRecordCallbacks.get(recordId);
            this.audioRecordCallbacks.remove(recordId);
        }

        if (callback != null) {
            callback.onStop();
        }

    }

    /**
     * Delivered at once if a listener exists; otherwise stored as state 2, replacing any earlier
     * stored event.
     */
    private void onDeviceConnected(String mac, String name, int type) {
        synchronized(this) {
            CXRServiceBridge.StatusListener listener = this.statusCallback;
            if (listener != null) {
                listener.onConnected(mac, name, type);
            } else {
                this.deviceState = new CXRServiceBridge.DeviceState(mac, name, type, 2);
            }
        }

    }

    /**
     * Stored as state 1 when no listener is set.
     */
    private void onDeviceConnecting(String mac, String name, int type) {
        synchronized(this) {
            CXRServiceBridge.StatusListener listener = this.statusCallback;
            if (listener != null) {
                listener.onConnecting(mac, name, type);
            } else {
                this.deviceState = new CXRServiceBridge.DeviceState(mac, name, type, 1);
            }
        }

    }

    /**
     * With no listener set, stores a DeviceState with state 0 and a null mac and name.
     */
    private void onDeviceDisconnected() {
        synchronized(this) {
            CXRServiceBridge.StatusListener listener = this.statusCallback;
            if (listener != null) {
                listener.onDisconnected();
            } else {
                this.deviceState = new CXRServiceBridge.DeviceState();
            }
        }

    }

    /**
     * Looks up the subscriber under the lock, then calls it outside the lock. Returns true only
     * when a MsgReplyCallback received the message along with a Reply wrapping replyHandle. A
     * missing subscriber or a plain MsgCallback yields false.
     */
    private boolean onMsgReceive(String name, Caps args, byte[] data, long replyHandle) {
        Object subscriber;
        Map lock = this.subscriptions;
        synchronized(lock) {
            subscriber = this.subscriptions.get(name);
        }

        if (subscriber == null) {
            return false;
        } else if (subscriber instanceof CXRServiceBridge.MsgCallback) {
            ((CXRServiceBridge.MsgCallback) subscriber).onReceive(name, args, data);
            return false;
        } else {
            CXRServiceBridge.Reply reply = new ReplyImpl(replyHandle);
            if (subscriber instanceof CXRServiceBridge.MsgReplyCallback) {
                ((CXRServiceBridge.MsgReplyCallback) subscriber).onReceive(name, args, data, reply);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Delivered only to a listener already set; not buffered.
     */
    private void onQualerixAccountChanged(String account) {
        synchronized(this) {
            CXRServiceBridge.StatusListener listener = this.statusCallback;
            if (listener != null) {
                listener.onQualerixAccountChanged(account);
            }
        }

    }

    /**
     * Returns EINVAL for a null name or subscriber, EDUP if the name is taken (the existing
     * subscriber stays), else records it, calls nativeSubscribe and returns 0. The native call
     * runs inside the lock, so a name reaches nativeSubscribe only once.
     */
    private int subscribeInner(String name, Object subscriber) {
        if (name != null && subscriber != null) {
            Map lock = this.subscriptions;
            synchronized(lock) {
                if (this.subscriptions.putIfAbsent(name, subscriber) != null) {
                    return EDUP;
                } else {
                    this.nativeSubscribe(name);
                    return 0;
                }
            }
        } else {
            return EINVAL;
        }
    }

    /**
     * Audio processing options; the no-argument form uses denoise mode 2 with both flags false.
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
     * Per-record callbacks: onStart gets the sample rate and channel count, onData gets a buffer
     * and its valid length, and onStop runs after the record is unmapped.
     */
    public interface AudioRecordCallback {
        void onData(byte[] data, int length);

        void onStart(int sampleRate, int channels);

        void onStop();
    }

    /**
     * Handed to a MsgReplyCallback; onMsgReceive builds it from the native reply handle.
     */
    public interface Reply {
        void end(Caps result);
    }

    public interface MsgCallback {
        void onReceive(String name, Caps args, byte[] data);
    }

    public interface MsgReplyCallback {
        void onReceive(String name, Caps args, byte[] data, CXRServiceBridge.Reply reply);
    }

    /**
     * Device connection events that arrive with no listener set are buffered for replay; the other
     * events are dropped.
     */
    public interface StatusListener {
        /**
         * Device type codes; the connection handlers pass the type through unchanged.
         */
        int DEVICE_TYPE_ANDROID = 1;
        int DEVICE_TYPE_IOS_GATT = 2;
        int DEVICE_TYPE_IOS_MFI = 3;
        int DEVICE_TYPE_UNKNOWN = 0;

        void onARTCStatus(float health, boolean healthy);

        void onAudioNoise(float noise);

        void onConnected(String mac, String name, int type);

        void onConnecting(String mac, String name, int type);

        void onDisconnected();

        void onQualerixAccountChanged(String account);
    }

    /**
     * A buffered connection event: state 0, 1 or 2 for disconnected, connecting or connected, plus
     * the device mac, name and type.
     */
    public static class DeviceState {
        public int state;
        public String mac;
        public String name;
        public int type;

        public DeviceState() {
            this.state = 0;
        }

        public DeviceState(String mac, String name, int type, int state) {
            this.mac = mac;
            this.name = name;
            this.type = type;
            this.state = state;
        }
    }
}
