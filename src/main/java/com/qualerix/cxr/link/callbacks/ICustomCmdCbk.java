/*
 * Delivers a custom command's result as a string plus raw bytes.
 */
package com.qualerix.cxr.link.callbacks;

public interface ICustomCmdCbk {
    void onCustomCmdResult(String caps, byte[] data);
}
