/*
 * Names four file categories as plain enum constants with no fields or behaviour.
 */
package app.store;

public enum FileKind2 {
    MEDIA,
    TOO_LARGE,
    NOT_TEXT,
    DIR
}
