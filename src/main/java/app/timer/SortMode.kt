package app.timer

/** Storage figures of the volume that holds a directory on the glasses, in bytes. */
data class SortMode(val total: Long, val used: Long, val free: Long)
