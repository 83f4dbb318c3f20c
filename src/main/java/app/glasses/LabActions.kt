package app.glasses

/** What the detail sheet's buttons ask for an app's build on one [target] ("phone" or "glasses"). */
enum class LabActions(val target: String) {
    INSTALL_PHONE("phone"),
    UNINSTALL_PHONE("phone"),
    LAUNCH_PHONE("phone"),
    INSTALL_GLASSES("glasses"),
    UNINSTALL_GLASSES("glasses"),
    LAUNCH_GLASSES("glasses"),
}
