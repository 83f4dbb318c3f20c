package app.device

/** The linked glasses as they report themselves; blank when unknown. */
data class DeviceInfo(val name: String = "", val systemVersion: String = "")
