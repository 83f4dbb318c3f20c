package app.ffmpeg;

import android.os.Build;

import kotlin.LazyKt;

import app.theme.AppInitializer;

import kotlin.Lazy;

public abstract class DeviceInfo {
    /**
     * Wrapped by LazyKt.lazy; the AppInitializer(3) instance is only held here.
     */
    public static final Lazy device = LazyKt.lazy(new AppInitializer(3));

    static {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
    }
}
