/*
 * Names the HID descriptor variants; each constant carries a lowercase label, such as "qti-full"
 * for QTI_FULL.
 */
package app.hid;

// HID Descriptor Mode
public enum HidDescriptorMode {
    FULL("full"),
    QTI("qti"),
    QTI_FULL("qti-full"),
    GAMEPAD("gamepad"),
    QTI_GAMEPAD("qti-gamepad");

    public final String label;

    HidDescriptorMode(String label) {
        this.label = label;
    }
}
