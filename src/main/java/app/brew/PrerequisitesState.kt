package app.brew

import app.text.GuideStep

/**
 * With all defaults, currentStep is SELECT_HOST_APP because hostApp is null.
 */
data class PrerequisitesState(
    val hostApp: GuideStep? = null,
    val mirrorSourceSelected: Boolean = false,
    val authorized: Boolean = false,
    // Starts true.
    val permissionsReady: Boolean = true,
    // Null while the install state is not known.
    val qualerixLinkInstalled: Boolean? = null
) {
    // First setup step that is not yet done.
    val currentStep: SetupStep
        get() = when {
            // Order sets priority: the first unmet check wins and hides later ones.
            hostApp == null -> SetupStep.SELECT_HOST_APP
            !mirrorSourceSelected -> SetupStep.SELECT_MIRROR_SOURCE
            !authorized -> SetupStep.AUTHORIZE
            !permissionsReady -> SetupStep.PERMISSIONS
            // Null (unknown) does not block; only a confirmed false asks to install.
            qualerixLinkInstalled == false -> SetupStep.INSTALL_LINK
            else -> SetupStep.READY
        }
}
