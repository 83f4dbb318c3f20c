/*
 * Names the report send modes; each constant has a string label, such as "setReport".
 */
package app.hid;

// HID Send Mode
public enum HidSendMode {
    STANDARD("standard"),
    PREFIXED("prefixed"),
    SET_REPORT("setReport");

    public final String label;

    HidSendMode(String label) {
        this.label = label;
    }
}
