package app.compose;

import java.io.File;

/**
 * The side-by-side video is composed and saved; file is where it lies. Equal when the files are.
 */
public final class CompositionDone extends CompositionResult {
    public final File file;

    public CompositionDone(File file) {
        this.file = file;
    }

    @Override
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof CompositionDone && this.file.equals(((CompositionDone) obj).file));
    }

    @Override
    public final int hashCode() {
        return this.file.hashCode();
    }

    @Override
    public final String toString() {
        return "Done(file=" + this.file + ")";
    }
}
