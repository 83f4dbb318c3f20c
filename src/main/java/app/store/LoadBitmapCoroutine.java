/*
 * Produces an ImageBitmap for an item, keyed by url. It returns a cached bitmap when one exists.
 * Otherwise it loads a Drawable, converts it and stores the result in the shared ImageCache before
 * returning it. ImageCache.lock guards writes to the cache map, and null is returned when nothing
 * could be loaded or converted.
 */
package app.store;

import android.graphics.drawable.Drawable;

import androidx.compose.ui.graphics.ImageBitmap;

import app.brew.ApkInfo;
import app.cache.BitmapConverter;
import app.cache.Dispatcher;
import app.cache.IconCache;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import app.host.AppSupport;
import app.util.CollectionUtils;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class LoadBitmapCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IconCache $imageSource;
    public final boolean $isVideo;
    public final ApkInfo $item;
    public final String $url;
    public final Dispatcher $videoSource;

    public LoadBitmapCoroutine(String str, Dispatcher videoLoader, ApkInfo item, IconCache imageLoader, Continuation continuation) {
        super(2, continuation);
        this.$url = str;
        this.$isVideo = false;
        this.$videoSource = videoLoader;
        this.$item = item;
        this.$imageSource = imageLoader;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        AppSupport.throwIfFailure($result);
        Object lock = ImageCache.lock;
        // A cache hit skips all loading, so the item and the loaders are never touched for a url
        // already cached.
        ImageBitmap cached = ImageCache.getCachedBitmap(this.$url);
        if (cached != null) {
            return cached;
        }
        Dispatcher dispatcher = this.$videoSource;
        IconCache imageLoader = this.$imageSource;
        boolean isVideo = this.$isVideo;
        ApkInfo item = this.$item;
        Drawable drawable = null;
        if (isVideo) {
            String videoPath = (String) CollectionUtils.firstValue(item.sourcePaths);
            String displayName = (String) CollectionUtils.firstValue(item.sourceNames);
            drawable = dispatcher.loadVideoFrame(videoPath, displayName);
            if (drawable == null) {
                drawable = imageLoader.loadIcon(item.packageName, item.iconPath);
            }
        } else {
            // The icon lookup uses the item's package name and icon path.
            drawable = imageLoader.loadIcon(item.packageName, item.iconPath);
        }
        if (drawable != null) {
            // The second argument is 1080 when $isVideo is set and 256 otherwise. A null result
            // from the converter falls through to the final null.
            ImageBitmap converted = BitmapConverter.convert(drawable, this.$isVideo ? 1080 : 256);
            if (converted != null) {
                ImageBitmap bitmap = converted;
                String url = this.$url;
                Object c = ImageCache.lock;
                // The put holds ImageCache.lock, so writes from loads running at the same time do
                // not interleave. A later put for the same url replaces the earlier entry.
                synchronized (c) {
                    ImageCache.cache.put(url, bitmap);
                }
                return bitmap;
            }
        }
        // Reached when no drawable was found or conversion returned null. Nothing is cached then,
        // so the next call for this url tries again.
        return null;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadBitmapCoroutine(this.$url, this.$videoSource, this.$item, this.$imageSource, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((LoadBitmapCoroutine) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
}
