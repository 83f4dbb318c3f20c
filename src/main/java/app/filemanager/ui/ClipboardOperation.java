/*
 * Two constants that tell a clipboard action whether it is a copy or a cut.
 */
package app.filemanager.ui;

public enum ClipboardOperation {
    COPY,
    CUT
}
