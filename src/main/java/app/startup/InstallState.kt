package app.startup

/**
 * Where an app stands on a device: the checked states (upper case) and the steps of an install
 * in progress (Downloading, Installing, Failed).
 */
enum class InstallState {
    UNKNOWN,
    NOT_INSTALLED,
    INSTALLED,
    INSTALLED_UNKNOWN_VERSION,
    UPDATE_AVAILABLE,
    Downloading,
    Installing,
    Failed,
}
