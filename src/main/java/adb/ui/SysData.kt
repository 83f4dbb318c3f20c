package adb.ui

/** System info data container. */
data class SysData(
    val manufacturer: String,
    val model: String,
    val release: String,
    val sdk: String,
    val serial: String,
    val cpu: String,
    val build: String,
    val level: String,
    val charging: String,
    val health: String,
    val memDisplay: String,
    val stTotal: String,
    val stUsed: String
)
