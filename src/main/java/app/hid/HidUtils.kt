package app.hid

import android.annotation.SuppressLint
import android.content.Context

/**
 * The HID Device profile's fixed data: the report descriptor of each [HidDescriptorMode], the
 * length of each report it declares, and the pacing of reports per host stack.
 */
object HidUtils {
    /** The application context, set once by [BluetoothHidController]. */
    @SuppressLint("StaticFieldLeak")
    @JvmField
    var context: Context? = null

    /** Keyboard, report id 1: modifier bits, a reserved byte, six key usages (8 bytes). */
    private val KEYBOARD = bytes(
        0x05, 0x01, 0x09, 0x06, 0xA1, 0x01, 0x85, 0x01,
        0x05, 0x07, 0x19, 0xE0, 0x29, 0xE7, 0x15, 0x00, 0x25, 0x01, 0x75, 0x01, 0x95, 0x08, 0x81, 0x02,
        0x95, 0x01, 0x75, 0x08, 0x81, 0x01,
        0x95, 0x06, 0x75, 0x08, 0x15, 0x00, 0x25, 0x65, 0x05, 0x07, 0x19, 0x00, 0x29, 0x65, 0x81, 0x00,
        0xC0,
    )

    /** Mouse, report id 3: button bits, dx, dy, wheel (4 bytes). */
    private val MOUSE = bytes(
        0x05, 0x01, 0x09, 0x02, 0xA1, 0x01, 0x85, 0x03, 0x09, 0x01, 0xA1, 0x00,
        0x05, 0x09, 0x19, 0x01, 0x29, 0x03, 0x15, 0x00, 0x25, 0x01, 0x95, 0x03, 0x75, 0x01, 0x81, 0x02,
        0x95, 0x01, 0x75, 0x05, 0x81, 0x01,
        0x05, 0x01, 0x09, 0x30, 0x09, 0x31, 0x09, 0x38, 0x15, 0x81, 0x25, 0x7F, 0x75, 0x08, 0x95, 0x03, 0x81, 0x06,
        0xC0, 0xC0,
    )

    /** Gamepad with [id]: 16 buttons, one bit each for the button codes 0 to 15 (2 bytes). */
    private fun gamepad(id: Int) = bytes(
        0x05, 0x01, 0x09, 0x05, 0xA1, 0x01, 0x85, id,
        0x05, 0x09, 0x19, 0x01, 0x29, 0x10, 0x15, 0x00, 0x25, 0x01, 0x75, 0x01, 0x95, 0x10, 0x81, 0x02,
        0xC0,
    )

    private fun bytes(vararg v: Int) = ByteArray(v.size) { v[it].toByte() }

    /** The report descriptor registered for [kind]; its report ids are those channel priming sends. */
    fun descriptor(kind: HidDescriptorMode): ByteArray = when (kind) {
        HidDescriptorMode.FULL, HidDescriptorMode.QTI_FULL -> KEYBOARD + gamepad(2) + MOUSE
        HidDescriptorMode.QTI -> KEYBOARD + gamepad(2)
        HidDescriptorMode.GAMEPAD, HidDescriptorMode.QTI_GAMEPAD -> gamepad(4)
    }

    /** Bytes of report [id] under [kind]'s descriptor (the id itself not counted); 0 if undeclared. */
    @JvmStatic
    fun reportLength(kind: HidDescriptorMode, id: Int): Int {
        val declared = when (kind) {
            HidDescriptorMode.FULL, HidDescriptorMode.QTI_FULL -> id in 1..3
            HidDescriptorMode.QTI -> id in 1..2
            HidDescriptorMode.GAMEPAD, HidDescriptorMode.QTI_GAMEPAD -> id == 4
        }
        if (!declared) return 0
        return when (id) {
            1 -> 8
            3 -> 4
            else -> 2
        }
    }

    /** Gap between two priming reports on [stack]: QTI stacks drop reports sent too close. */
    @JvmStatic
    fun reportIntervalMs(stack: HostVendor): Long = when (stack) {
        HostVendor.QTI -> 20L
        HostVendor.MEDIATEK -> 15L
        else -> 10L
    }

    /** Least gap between two reports for the delay [profile] (a host stack); 0 sends at once. */
    @JvmStatic
    fun computeDelay(profile: HostVendor): Long = when (profile) {
        HostVendor.QTI, HostVendor.MEDIATEK -> reportIntervalMs(profile) / 2
        else -> 0L
    }
}
