/*
 * Lists Bluetooth host stack vendors, each with a readable name; UNKNOWN's name is the literal
 * "unknown".
 */
package app.hid;

// Bluetooth host stack vendor
public enum HostVendor {
    QTI("QTI/Qualcomm"),
    MEDIATEK("MediaTek"),
    BROADCOM("Broadcom"),
    GOOGLE("Google/Gabeldorsche"),
    SAMSUNG("Samsung"),
    UNKNOWN("unknown");

    public final String vendorName;

    HostVendor(String vendorName) {
        this.vendorName = vendorName;
    }
}
