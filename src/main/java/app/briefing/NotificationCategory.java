/*
 * Fixed set of six notification categories; declaration order sets each ordinal.
 */
package app.briefing;

public enum NotificationCategory {
    SELF, SYSTEM, GROUP_SUMMARY, ONGOING, SENSITIVE, EMPTY
}
