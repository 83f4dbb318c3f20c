/*
 * Receives audio as a buffer slice, stream start/stop changes and coded errors.
 */
package com.qualerix.cxr.link.callbacks;

public interface IAudioStreamCbk {
    void onAudioReceived(byte[] data, int offset, int length);
    void onAudioStreamStateChanged(boolean started);
    void onAudioError(int errorCode, String message);
}
