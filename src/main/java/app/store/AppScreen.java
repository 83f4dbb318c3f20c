package app.store;

/**
 * Top-level screens of the app.
 */
public enum AppScreen { STORE, CHAT, TOOLS, KEYBOARD, SETTINGS }
