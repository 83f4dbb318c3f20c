package app.timer

/** A reply frame of the ADB sync service while a file is received. */
sealed class SyncFrame {
    /** A chunk of the file. */
    class Data(val bytes: ByteArray) : SyncFrame()

    /** The end of the file. */
    object Done : SyncFrame()

    /** The device refused the request. */
    class Fail(val message: String) : SyncFrame()
}
