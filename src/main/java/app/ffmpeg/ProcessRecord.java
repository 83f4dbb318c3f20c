/*
 * Immutable holder tying a Process to the PreviewInfo that owns it and to an associated File.
 */
package app.ffmpeg;

import app.network.PreviewOutputTail;

import java.io.File;

public final class ProcessRecord {
    public final PreviewInfo owner;
    public final Process process;
    public final File file;

    public ProcessRecord(PreviewInfo owner, Process process, File file,
                         PreviewOutputTail emojiTextHelper) {
        this.owner = owner;
        this.process = process;
        this.file = file;
    }
}
