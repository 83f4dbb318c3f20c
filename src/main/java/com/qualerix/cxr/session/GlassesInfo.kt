/*
 * Snapshot of glasses state handed to onDeviceInfoChanged.
 */
package com.qualerix.cxr.session

data class GlassesInfo(
    val osVersion: String,
    val batteryPercent: Int,
    val freeMemoryMb: Long,
    val isCharging: Boolean,
    val displayWidth: Int,
    val displayHeight: Int,
    val screenOn: Boolean
)
