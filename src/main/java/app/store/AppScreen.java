package app.store;

/**
 * Top-level screens of the app.
 */
public enum AppScreen { STORE, CHAT, LEQI_TOOLS, HID_GAMEPAD, SETTINGS }
