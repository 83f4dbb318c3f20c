/*
 * Groups three enums for session kind, lifecycle state and the reason attached to a state change.
 * It also holds CXRSession, a small mutable value that pairs a session type with an optional
 * custom-app package name.
 */
package com.qualerix.cxr.link.utils;

public class CxrDefs {
    public enum CXRSessionType {
        NONE,
        CUSTOMVIEW,
        CUSTOMAPP
    }

    public enum CXRSessionState {
        SessionAvailable,
        SessionStart,
        SessionPause,
        SessionUnavailable
    }

    public enum CXRSessionReason {
        SESSION_GLASS_READY,
        SESSION_GLASS_IDLE,
        SESSION_LINK_CONNECT,
        SESSION_LINK_DISCONNECT,
        SESSION_SCREEN_OFF,
        SESSION_AI_START,
        SESSION_AI_STOP,
        SESSION_SCENE_TAKEOVER,
        SESSION_OTHER,
    }

    public static class CXRSession {
        public CXRSessionType sessionType;
        public String customAppPackageName;

        /**
         * This constructor leaves customAppPackageName null, and toString then prints null inside
         * the quotes.
         */
        public CXRSession(CXRSessionType sessionType) {
            this.sessionType = sessionType;
        }

        public CXRSession(CXRSessionType sessionType, String customAppPackageName) {
            this.sessionType = sessionType;
            this.customAppPackageName = customAppPackageName;
        }

        @Override
        public String toString() {
            // For CUSTOMVIEW with no package this yields
            // CXRSession{sessionType='CUSTOMVIEW',customAppPackageName='null'}.
            return "CXRSession{" +
                    "sessionType='" + sessionType +
                    "',customAppPackageName='" + customAppPackageName + '\'' +
                    "}";
        }
    }
}
