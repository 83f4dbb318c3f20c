/*
 * Holds two process-wide ScreenCaptureWaiter instances. They are created once at class load and
 * shared by all code that reads these fields.
 */
package app.mirror;

public abstract class CaptureHolders {
    public static final ScreenCaptureWaiter primaryWaiter = new ScreenCaptureWaiter();
    public static final ScreenCaptureWaiter secondaryWaiter = new ScreenCaptureWaiter();
}
