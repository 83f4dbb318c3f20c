/*
 * Runs as a coroutine body that returns an ImageBitmap, or null, for a cache key. It checks the
 * shared ImageCache first. On a miss it asks the loader for a drawable and converts it. A fresh
 * bitmap is stored under cacheKey while holding ImageCache.lock, so later tasks with the same key
 * get the cached one. create builds a new task carrying the same captured values, and invoke
 * chains create and invokeSuspend.
 */
package app.store;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.ImageBitmap;

import app.cache.BitmapConverter;
import app.cache.Dispatcher;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import app.host.AppSupport;

public final class ImageLoadTask extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String cacheKey;
    public final Dispatcher loader;
    public final String name;
    public final String path;

    public ImageLoadTask(String cacheKey, Dispatcher loader, String path, String name, Continuation continuation) {
        super(2, continuation);
        this.cacheKey = cacheKey;
        this.loader   = loader;
        this.path     = path;
        this.name     = name;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object value, Continuation completion) {
        return new ImageLoadTask(this.cacheKey, this.loader, this.path, this.name, completion);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object completion) {
        return ((ImageLoadTask) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, before any lookup is done.
        AppSupport.throwIfFailure(result);
        ImageBitmap cached = ImageCache.getCachedBitmap(this.cacheKey);
        if (cached != null) {
            return cached;
        }
        // A null drawable ends the task with null and leaves the cache unchanged.
        Drawable drawable = this.loader.loadDrawable(this.path, this.name);
        if (drawable == null) {
            return null;
        }
        // Converts with the argument 1080. If the result is null, the method returns null and
        // stores nothing.
        ImageBitmap bitmap = BitmapConverter.convert(drawable, 1080);
        if (bitmap != null) {
            Object obj = ImageCache.lock;
            // The put and the return both happen while the lock is held. The caller receives the
            // same bitmap that was cached.
            synchronized (ImageCache.lock) {
                ImageCache.cache.put(this.cacheKey, bitmap);
                return bitmap;
            }
        }
        return null;
    }
}
