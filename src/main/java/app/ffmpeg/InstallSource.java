/*
 * Two install sources, LAB and DOWNLOAD, with ordinals 0 and 1.
 */
package app.ffmpeg;

public enum InstallSource { LAB, DOWNLOAD }
