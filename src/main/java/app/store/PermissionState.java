package app.store;

/**
 * Four permission outcomes as plain enum constants with no fields or behaviour.
 */
public enum PermissionState {
    NONE,
    PERMISSION,
    DENIED,
    TIMEOUT
}
