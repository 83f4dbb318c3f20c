/*
 * Outcome of the companion app check; both failure cases carry a minimum version and a download
 * link.
 */
package com.qualerix.cxr.session

sealed class QualerixAppStatus {
    data class Compatible(val version: String) : QualerixAppStatus()
    data class NotInstalled(val minimumVersion: String, val downloadUrl: String) : QualerixAppStatus()
    data class VersionTooLow(val installedVersion: String, val minimumVersion: String, val downloadUrl: String) : QualerixAppStatus()
}
