package app.startup

/** How an install state was confirmed. */
enum class VerificationState : InstallError {
    /** The device itself reported the package. */
    VERIFIED,
}
