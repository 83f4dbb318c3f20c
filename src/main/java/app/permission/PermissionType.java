/*
 * Catalogue of permissions the app can ask for. Each pairs an Android permission name with a label
 * string, extra permissions to request alongside it, a minimum SDK and an optional flag. The
 * constructor derives the last three from a defaults mask. isRuntimeRequestable returns false for
 * five special-access constants and true for the rest.
 */
package app.permission;

import app.host.AppSupport;
import app.text.AppUtils;
import kotlin.collections.EmptyList;

import java.util.List;

public enum PermissionType {
    /**
     * Mask 16: optional, with BLUETOOTH_SCAN as the fallback and minSdk 31.
     */
    BLUETOOTH(
        "android.permission.BLUETOOTH_CONNECT",
        R.string.permissions_bluetooth_access,
        AppSupport.singletonListOf("android.permission.BLUETOOTH_SCAN"),
        31, 16
    ),
    /**
     * Mask 28 = 16 + 8 + 4: empty fallback list, minSdk 0, optional.
     */
    CONTACTS(
        "android.permission.READ_CONTACTS",
        R.string.permissions_contacts_access,
        null, 0, 28
    ),
    PHONE_CALL(
        "android.permission.CALL_PHONE",
        R.string.permissions_phone_call,
        null, 0, 28
    ),
    /**
     * Mask 12 = 8 + 4: empty fallback list, minSdk 0, not optional.
     */
    SMS(
        "android.permission.SEND_SMS",
        R.string.permissions_sms,
        null, 0, 12
    ),
    CALENDAR_READ(
        "android.permission.READ_CALENDAR",
        R.string.permissions_calendar_read,
        null, 0, 28
    ),
    CALENDAR_WRITE(
        "android.permission.WRITE_CALENDAR",
        R.string.permissions_calendar_write,
        null, 0, 28
    ),
    /**
     * Mask 24 = 16 + 8: keeps the coarse-location fallback, minSdk 0, optional.
     */
    LOCATION(
        "android.permission.ACCESS_FINE_LOCATION",
        R.string.permissions_location,
        AppSupport.singletonListOf("android.permission.ACCESS_COARSE_LOCATION"),
        0, 24
    ),
    NOTIFICATION(
        "android.permission.POST_NOTIFICATIONS",
        R.string.permissions_notification_access,
        null, 33, 20
    ),
    OVERLAY(
        "android.permission.SYSTEM_ALERT_WINDOW",
        R.string.permissions_overlay_access,
        null, 0, 28
    ),
    /**
     * Mask 4: empty fallback list, minSdk 30 kept, not optional.
     */
    ALL_FILES(
        "android.permission.MANAGE_EXTERNAL_STORAGE",
        R.string.permissions_all_files,
        null, 30, 4
    ),
    EXACT_ALARM(
        "android.permission.SCHEDULE_EXACT_ALARM",
        R.string.permissions_exact_alarm,
        null, 31, 4
    ),
    ACTIVITY_RECOGNITION(
        "android.permission.ACTIVITY_RECOGNITION",
        R.string.permissions_activity_recognition,
        null, 29, 4
    ),
    MIC(
        "android.permission.RECORD_AUDIO",
        R.string.permissions_mic,
        null, 0, 12
    ),
    ACCESSIBILITY(
        "android.permission.BIND_ACCESSIBILITY_SERVICE",
        R.string.permissions_accessibility,
        null, 30, 4
    ),
    NOTIFICATION_LISTEN(
        "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE",
        R.string.permissions_notification_listener,
        null, 21, 4
    );

    public static final AppUtils companion = new AppUtils(5);

    public final List fallbackPermissions;
    public final boolean isOptional;
    public final int labelRes;
    public final int minSdk;
    public final String permissionName;

    // Bits of defaultsMask: 4 = use an empty fallback list, 8 = minSdk 0, 16 = optional.
    PermissionType(String permissionName, int labelRes, List fallbackPermissions, int minSdk, int defaultsMask) {
        // Every constant that passes a null list also sets bit 4, so fallbackPermissions is never
        // null. A new constant with a null list and no bit 4 would break that.
        fallbackPermissions = (defaultsMask & 4) != 0 ? EmptyList.INSTANCE : fallbackPermissions;
        if ((defaultsMask & 8) != 0) {
            minSdk = 0;
        }
        boolean isOptional = (defaultsMask & 16) != 0;
        this.permissionName = permissionName;
        this.labelRes = labelRes;
        this.fallbackPermissions = fallbackPermissions;
        this.minSdk = minSdk;
        this.isOptional = isOptional;
    }

    public final boolean isRuntimeRequestable() {
        // Any constant not listed here, including a newly added one, counts as
        // runtime-requestable.
        return (this == OVERLAY || this == ALL_FILES || this == EXACT_ALARM || this == ACCESSIBILITY || this == NOTIFICATION_LISTEN) ? false : true;
    }

}
