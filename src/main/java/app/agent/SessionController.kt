package app.agent

import android.content.Context
import android.media.MediaPlayer
import android.util.Log
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * The agent's music player (log tag MusicPlayerController): plays [QueueItem]s with a
 * [MediaPlayer], one at a time. [play] starts one; when it ends, [MusicCompletionListener] moves
 * on to the next of [queue] (MultiActionTask 2) unless a newer request changed [generation]; an
 * error ([MusicErrorListener]) ends the queue. The queue state is changed under [LOCK].
 */
class SessionController private constructor() {
    /** Starts [item] now in place of what plays; the queue goes on after it. */
    @JvmName("play") fun play(context: Context, item: QueueItem): Result<Unit> = runCatching {
        synchronized(LOCK) {
            stopPlayback()
            currentPlayer?.let { old -> runCatching { old.release() } }
            currentPlayer = null
            val mp = MediaPlayer()
            try {
                mp.setDataSource(item.url)
                mp.isLooping = looping
                mp.setOnCompletionListener(MusicCompletionListener(context))
                mp.setOnErrorListener(MusicErrorListener(0))
                mp.prepare()
                mp.start()
            } catch (e: Throwable) {
                runCatching { mp.release() }
                throw e
            }
            currentPlayer = mp
            nowPlaying = item
            active = true
            Log.i(TAG, "playing ${item.title} - ${item.artist}")
            syncPlayback(mp, true)
        }
    }

    /** Stops the song that plays (the player stays until it is released). */
    fun stopPlayback() {
        val mp = currentPlayer ?: return
        runCatching { if (mp.isPlaying) mp.stop() }
        syncPlayback(mp, false)
    }

    companion object {
        private const val TAG = "MusicPlayerController"

        @JvmField val instance = SessionController()

        /** Guards [generation], [active], [queue] and [pending]. */
        @JvmField val LOCK = Any()
        @JvmField val lock = LOCK

        /** Counts play requests; a queue step of an older request does nothing. */
        @JvmField @Volatile var generation = 0

        /** The generation of the queue that plays, for its next step. */
        @JvmField @Volatile var currentQueueIndex = 0

        /** Whether the queue goes on after the song that plays. */
        @JvmField @Volatile var active = false

        /** Songs to play after the current one. */
        @JvmField val queue = ConcurrentLinkedQueue<QueueItem>()

        /** Requests waiting for a player (cleared with [pendingFlag] when playback fails). */
        @JvmField val pending = ArrayList<Any?>()
        @JvmField @Volatile var pendingFlag = false

        @JvmField @Volatile var currentPlayer: MediaPlayer? = null
        @JvmField @Volatile var looping = false
        @Volatile var nowPlaying: QueueItem? = null
            private set

        /** The player, as the HUD's and the media buttons' callers name it. */
        val player: MediaPlayer? get() = currentPlayer
        val mediaPlayer: MediaPlayer? get() = currentPlayer

        /** Whether a song plays, for the position sync. */
        val playbackActive: Boolean get() = currentPlayer != null

        /** Stops the music and forgets the queue. */
        @JvmStatic
        fun stop() {
            synchronized(LOCK) {
                generation++
                queue.clear()
                active = false
                instance.stopPlayback()
                currentPlayer?.let { runCatching { it.release() } }
                currentPlayer = null
                resetState()
            }
        }

        /** Forgets the song that played once its player is gone. */
        @JvmStatic
        fun resetState() {
            nowPlaying = null
            currentQueueIndex = generation
        }

        /** The song's state and position, in the log the glasses' music view follows. */
        @JvmStatic
        fun syncPlayback(mp: MediaPlayer, playing: Boolean) {
            val position = runCatching { mp.currentPosition }.getOrDefault(0)
            Log.i(TAG, "sync: ${nowPlaying?.title ?: "-"} playing=$playing at ${position}ms")
        }
    }
}
