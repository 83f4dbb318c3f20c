package app.store;

/**
 * Display mode of the web preview.
 */
public enum PreviewMode { BLOCKED_GUI, WEB_PREVIEW, NORMAL }
