/*
 * Receives image data as one whole byte array, or a coded error.
 */
package com.qualerix.cxr.link.callbacks;

public interface IImageStreamCbk {
    void onImageReceived(byte[] data);
    void onImageError(int errorCode, String message);
}
