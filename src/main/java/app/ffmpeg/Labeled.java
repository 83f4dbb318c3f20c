/*
 * Single-method interface for types that supply a String label.
 */
package app.ffmpeg;

public interface Labeled { String label(); }
