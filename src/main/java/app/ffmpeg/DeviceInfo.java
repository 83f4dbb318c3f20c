package app.ffmpeg;

import android.os.Build;

import app.rounding.FloatRounding;

import app.theme.AppInitializer;

import core.Lazy;

public abstract class DeviceInfo {
    /**
     * Wrapped by FloatRounding.lazy; the AppInitializer(3) instance is only held here.
     */
    public static final Lazy device = FloatRounding.lazy(new AppInitializer(3));

    static {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
    }
}
