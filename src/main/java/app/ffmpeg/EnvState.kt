package app.ffmpeg

/** The state of the environment install, as the settings screen labels it. */
data class EnvState(val kind: Kind) {
    enum class Kind { NOT_INSTALLED, CHECKING, DOWNLOADING, INSTALLED, FAILED }
}
