package app.store

import android.media.MediaPlayer

/** Plays the cloud voice's audio links, one at a time. */
object VoicePlayer {
    private var current: MediaPlayer? = null

    /** Starts [link] (stopping what played before) and returns its length in ms. */
    @Synchronized
    fun play(link: String): Long {
        current?.release()
        val player = MediaPlayer()
        current = player
        player.setDataSource(link)
        player.setOnCompletionListener { p -> synchronized(this) { p.release(); if (current === p) current = null } }
        player.prepare()
        player.start()
        return player.duration.toLong()
    }

    /** Stops what plays (the chat's read-aloud stop). */
    @Synchronized
    fun stop() {
        current?.release()
        current = null
    }
}
