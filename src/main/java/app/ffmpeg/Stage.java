/*
 * Stages ordered from CHECK to DONE; DownloadAction reports its progress under DOWNLOAD.
 */
package app.ffmpeg;

public enum Stage { CHECK, DOWNLOAD, EXTRACT, CONFIGURE, DONE }
