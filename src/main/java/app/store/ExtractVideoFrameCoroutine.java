/*
 * Opens a video file by path with MediaMetadataRetriever and returns one frame as a Bitmap, or
 * null when the file cannot be read. The create method copies the path into a fresh instance bound
 * to a new continuation, and invoke runs that instance's body at once.
 */
package app.store;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

import java.util.Set;

public final class ExtractVideoFrameCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String $path;

    public ExtractVideoFrameCoroutine(String str, Continuation continuation) {
        super(2, continuation);
        this.$path = str;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        String path = this.$path;
        Set it = ChatMediaCard.videoExtensions;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(path);
            // frame at one second, else the first frame
            frame = retriever.getFrameAtTime(1000000L, 2);
            // Times are in microseconds. A null frame at one second triggers one more attempt at
            // time zero; if that is also null, null is returned.
            if (frame == null) {
                frame = retriever.getFrameAtTime(0L, 2);
            }
        } catch (Exception e) {
            // A failure in setDataSource or either extraction returns null instead of throwing,
            // and the finally block still runs.
            return null;
        } finally {
            try {
                // Release failures are caught so they never replace the returned frame or null.
                retriever.release();
            } catch (Throwable th) {
                AppSupport.createFailure(th);
            }
        }
        return frame;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ExtractVideoFrameCoroutine(this.$path, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((ExtractVideoFrameCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
