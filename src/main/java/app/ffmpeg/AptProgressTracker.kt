/*
 * Keeps the current apt setup progress and reports each distinct change to a callback, with
 * regexes for reading download sizes from apt output.
 */
package app.ffmpeg

class AptProgressTracker(private val onChange: (AptProgress) -> Unit) {

    var phase = SetupStep.UPDATE
        private set
    private var detail = ""
    private var percent = -1
    var downloadedBytes = 0L
    var totalBytes = 0L

    init {
        // Emits the starting state (UPDATE, percent -1, empty detail) once on construction, so the
        // listener has a value before any update.
        onChange(AptProgress(phase, percent, detail))
    }

    fun update(phase: SetupStep, percent: Int, detail: String) {
        // All three values must match the stored ones to skip, so repeated identical updates send
        // no notification.
        if (phase == this.phase && percent == this.percent && detail == this.detail) {
            return
        }
        this.phase = phase
        this.percent = percent
        this.detail = detail
        onChange(AptProgress(phase, percent, detail))
    }

    companion object {
        val ARCHIVE_SIZE_PATTERN = Regex("Need to get ([\\d.]+)\\s*([kMG]?B) of archives")
        /**
         * Matches a trailing size such as "[1,234 kB]", capturing "1,234" and "kB".
         */
        val BRACKET_SIZE_PATTERN = Regex("\\[([\\d.,]+)\\s*([kMG]?B)]\\s*$")
    }
}
