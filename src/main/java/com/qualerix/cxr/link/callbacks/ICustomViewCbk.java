/*
 * Notifies open, close, update and icon-send events of a custom view, plus coded errors.
 */
package com.qualerix.cxr.link.callbacks;

public interface ICustomViewCbk {
    void onCustomViewOpened();
    void onCustomViewClosed();
    void onCustomViewUpdated();
    void onCustomViewIconsSent();
    void onCustomViewError(int errorCode, String message);
}
