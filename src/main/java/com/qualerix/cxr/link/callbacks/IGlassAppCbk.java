/*
 * Reports a success flag for install, uninstall, open, stop and query operations on glasses apps,
 * and for app resume.
 */
package com.qualerix.cxr.link.callbacks;

public interface IGlassAppCbk {
    void onInstallAppResult(boolean success);
    void onUnInstallAppResult(boolean success);
    void onOpenAppResult(boolean success);
    void onStopAppResult(boolean success);
    void onQueryAppResult(boolean success);
    void onGlassAppResume(boolean success);
}
