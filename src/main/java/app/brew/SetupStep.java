/*
 * Steps of a setup flow in declaration order, ending at READY.
 */
package app.brew;

public enum SetupStep {
    SELECT_HOST_APP,
    SELECT_MIRROR_SOURCE,
    AUTHORIZE,
    PERMISSIONS,
    INSTALL_LINK,
    READY
}
