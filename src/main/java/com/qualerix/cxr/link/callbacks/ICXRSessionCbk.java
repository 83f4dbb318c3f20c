/*
 * Reports session start, pause, available and unavailable transitions, each with a
 * CxrDefs.CXRSessionReason value.
 */
package com.qualerix.cxr.link.callbacks;

import com.qualerix.cxr.link.utils.CxrDefs;

public interface ICXRSessionCbk {
    void onSessionStart(CxrDefs.CXRSessionReason reason);
    void onSessionPause(CxrDefs.CXRSessionReason reason);
    void onSessionAvailable(CxrDefs.CXRSessionReason reason);
    void onSessionUnavailable(CxrDefs.CXRSessionReason reason);
}
