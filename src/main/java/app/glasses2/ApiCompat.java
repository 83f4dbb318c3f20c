/*
 * Static wrappers that pass their arguments straight to a single Android framework call or
 * constructor. Callers reach the typed intent-extra lookups, boring-layout creation, builder
 * constructors and back-callback registration only through these methods.
 */
package app.glasses2;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.text.LineBreakConfig;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.inputmethod.EditorBoundsInfo;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import app.backpress.BackCallback;

public abstract class ApiCompat {
    /**
     * Asks for the extra as a BluetoothDevice instance; the result is null when the intent carries
     * no such extra.
     */
    public static Object getBluetoothDeviceExtra(Intent intent) {
        return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
    }

    public static Object getParcelableData(Intent intent) {
        return intent.getParcelableExtra("data", Intent.class);
    }

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(0L); // flags 0 = no flags
    }

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    /**
     * Passes true for fallback line spacing and null for the metrics object, so the framework
     * allocates fresh metrics. The result is null when the text cannot be laid out as a single
     * boring line.
     */
    public static BoringLayout.Metrics createBoringMetrics(CharSequence text, TextPaint paint, TextDirectionHeuristic textDir) {
        return BoringLayout.isBoring(text, paint, textDir, true, null);
    }

    /**
     * The framework constructor takes ellipsize and ellipsizedWidth before useFallbackLineSpacing,
     * so the arguments are reordered here. Callers pass the spacing flag ahead of the ellipsis
     * settings.
     */
    public static BoringLayout newBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment align, float mult, float extra, BoringLayout.Metrics metrics, boolean includePad, boolean useFallbackLineSpacing, TextUtils.TruncateAt ellipsize, int ellipsizedWidth) {
        return new BoringLayout(text, paint, width, align, mult, extra, metrics, includePad, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
    }

    public static EditorBoundsInfo.Builder newEditorBoundsInfoBuilder() {
        return new EditorBoundsInfo.Builder();
    }

    /**
     * This is a plain cast, so an object that is not an OnBackInvokedCallback throws
     * ClassCastException here, not later at registration.
     */
    public static OnBackInvokedCallback asBackInvokedCallback(Object o) {
        return (OnBackInvokedCallback) o;
    }

    public static Object getIntentExtra(Intent intent) {
        return intent.getParcelableExtra("android.intent.extra.INTENT", Intent.class);
    }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig config) {
        builder.setLineBreakConfig(config);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, BackCallback callback) {
        // 1000000 is passed as the priority argument, and the dispatcher gives back events to
        // higher-priority callbacks first.
        dispatcher.registerOnBackInvokedCallback(1000000, callback);
    }
}
