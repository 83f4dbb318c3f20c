/*
 * The Integer passed to invoke is handed unchanged, together with Stage.DOWNLOAD, to the
 * two-argument onProgress, and Unit is returned.
 */
package app.ffmpeg;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.functions.Function2;

// Forwards a progress value to the callback as a DOWNLOAD stage update.
public final class DownloadAction implements Function1 {
    public final int mode;
    public final Function2 onProgress;

    public DownloadAction(Function2 onProgress, int mode) {
        this.mode = mode;
        this.onProgress = onProgress;
    }

    @Override
    public final Object invoke(Object value) {
        int mode = this.mode;
        Integer pct = (Integer) value;
        // The unboxing result is unused, but a null value throws NullPointerException here before
        // onProgress is reached.
        pct.intValue();
        // All three branches do the same thing, so any mode value, including those outside 0 and
        // 1, gives identical behaviour.
        switch (mode) {
            case 0:
                {
                    Stage stage = Stage.DOWNLOAD;
                    onProgress.invoke(stage, pct);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Stage stage = Stage.DOWNLOAD;
                    onProgress.invoke(stage, pct);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Stage stage = Stage.DOWNLOAD;
                    onProgress.invoke(stage, pct);
                    return Unit.INSTANCE;
                }
        }
    }
}
