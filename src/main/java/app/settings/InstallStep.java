/*
 * Names each install or check step; NONE is the value that the install actions require before they
 * start a step.
 */
package app.settings;

public enum InstallStep {
    NONE,
    INSTALL,
    PYTHON,
    NODE,
    GIT,
    UV,
    REMI,
    FFMPEG,
    JAVA,
    SELFTEST,
    UNINSTALL
}
