/*
 * Listener for link-level events: connection changes, AI assistant start, stop and interrupt,
 * device info snapshots, launcher resume, wearing status and Bluetooth connection.
 */
package com.qualerix.cxr.link.callbacks;

import com.qualerix.cxr.link.utils.GlassInfo;

public interface ICXRLinkCbk {
    void onCXRLConnected(boolean isConnected);
    void onGlassAiAssistStart();
    void onGlassAiAssistStop();
    void onGlassAiInterrupt(boolean hasStartRecord);
    void onGlassDeviceInfo(GlassInfo glassInfo);
    void onGlassLauncherResume();
    void onGlassWearingStatus(boolean normal);
    void onGlassBtConnected(boolean connected);
}
