/*
 * Imports a theme from a content uri. The content is copied into a temporary file under the app
 * cache directory, that file is passed to HudThemeUtils.importHudTheme, and a localized message
 * string describing the outcome is returned. create builds a fresh job with the same context and
 * uri and stores the scope. invoke runs that job's invokeSuspend once; it contains no suspension
 * point.
 */
package app.store;

import android.content.Context;
import android.net.Uri;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.glasses2.Theme;
import app.host.AppSupport;
import app.hudtheme.HudThemeUtils;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.Result;
import kotlin.Unit;
import kotlin.io.ByteStreamsKt;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class ImportThemeJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object collectedScope;
    public final Context context;
    public final Uri uri;

    public ImportThemeJob(Context context, Uri uri, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        ImportThemeJob job = new ImportThemeJob(this.context, this.uri, continuation);
        job.collectedScope = scope;
        return job;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ImportThemeJob) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object message;
        AppSupport.throwIfFailure(result);
        // The current millisecond count in the name keeps files from imports made at different
        // moments apart.
        File file = new File(this.context.getCacheDir(), "import_" + System.currentTimeMillis() + ".hudtheme");
        try {
            InputStream inputStream = this.context.getContentResolver().openInputStream(this.uri);
            // A null stream returns the unreadable-file message at once. The cache file has not
            // been created yet, so nothing is left to delete.
            if (inputStream == null) {
                return this.context.getString(R.string.hud_theme_file_unreadable);
            }
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    // Copies with an 8192-byte buffer. On any error the output stream is closed
                    // with that error as its cause, and the error is rethrown to the outer
                    // handler.
                    ByteStreamsKt.copyTo(inputStream, fileOutputStream, 8192);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } catch (Throwable th2) {
                        AppSupport.closeQuietly(fileOutputStream, th);
                        throw th2;
                    }
                }
                AppSupport.closeQuietly(fileOutputStream, null);
            } catch (Throwable th3) {
                try {
                    throw th3;
                } catch (Throwable th4) {
                    AppSupport.closeQuietly(inputStream, th3);
                    throw th4;
                }
            }
            // The input stream is closed the same way, so both streams are closed on the success
            // and error paths before the import starts.
            AppSupport.closeQuietly(inputStream, null);
            Theme theme = HudThemeUtils.importHudTheme(this.context, file);
            message = theme != null ? this.context.getString(R.string.store_theme_import_success, theme.themeName) : this.context.getString(R.string.store_theme_import_failed);
        } catch (Throwable th5) {
            message = AppSupport.failure(th5);
        }
        // Any throwable from opening, copying or importing ends up here and is replaced by the
        // generic import-failed message instead of propagating.
        Throwable failure = (message instanceof Result.Failure ? ((Result.Failure) message).exception : null);
        if (failure != null) {
            message = this.context.getString(R.string.store_theme_import_failed);
        }

        // The temporary copy is deleted after every attempt that reaches this point, whether the
        // import succeeded or failed.
        file.delete();
        return message;
    }
}
