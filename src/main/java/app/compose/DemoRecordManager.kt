package app.compose

import android.content.Context
import android.content.Intent
import android.app.Activity
import android.view.WindowManager
import app.connection.ConnectionHolder
import app.store.GallerySaver
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.launch
import android.util.Log
import com.belvidex.phone.R
import com.belvidex.phone.demo.PhoneScreenRecordService
import app.timer.AdbClient
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import app.logging.Logger

object DemoRecordManager {
    @Volatile var state: CompositionResult = IdleState.INSTANCE
        private set
    private val listeners = ArrayList<(CompositionResult) -> Unit>()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    val generation = AtomicLong(0)
    @Volatile private var paused = false
    private var appContext: Context? = null
    private var durationSeconds: Int = 0
    private var phoneDelay: Long = 0

    /**
     * Per-segment records of (path-on-glasses, time in ms at which its file first appeared). After recording each
     * file is pulled to the phone and composed with the phone recording.
     */
    private var segments = ArrayList<Pair<String, Long>>()

    suspend fun startRecording(
        context: Context,
        resultCode: Int,
        data: Intent,
        session: Long,
    ) {
        val list = segments
        var adb: AdbClient = (context.applicationContext as LabApplication).adbSession.getAdbClient() ?: run {
            publishState(CompositionFailed(context.getString(R.string.demo_error_no_adb)))
            return
        }
        val probe = withContext(Dispatchers.IO) { adb.shell("which screenrecord") }
        // Empty output from which means screenrecord was not found.
        if (probe.trim().isEmpty()) {
            publishState(CompositionFailed(context.getString(R.string.demo_error_screenrecord)))
            return
        }
        withContext(Dispatchers.IO) { adb.shell("mkdir -p /sdcard/belvidex_demo") }

        // If the first segment does not start, retry once with a freshly looked-up client.
        val glassesStart = launchSegment(adb, 0) ?: run {
            // If the new lookup yields null, the old client is reused.
            adb = (context.applicationContext as LabApplication).adbSession.getAdbClient() ?: adb
            launchSegment(adb, 0)
        }
        if (glassesStart == null) {
            publishState(CompositionFailed(context.getString(R.string.demo_error_start)))
            return
        }
        list.add("/sdcard/belvidex_demo/seg0.mp4" to glassesStart)

        // Multiplying by a Long keeps a large durationSeconds from overflowing Int.
        PhoneScreenRecordService.start(context, resultCode, data, durationSeconds * 1000L)
        val phoneStart = PhoneScreenRecordService.awaitStarted(30_000L)
        if (phoneStart <= 0L) {
            Logger.d("DemoRecordManager", "phone recorder failed to start; aborting glasses side")
            stopGlassesSafely()
            publishState(CompositionFailed(context.getString(R.string.demo_error_start)))
            return
        }
        // How much later the phone recording started than the first glasses segment.
        phoneDelay = (phoneStart - glassesStart).coerceAtLeast(0L)
        Log.i("DemoRecordManager", "phoneDelay=${phoneDelay}ms")

        val recordStart = System.currentTimeMillis()
        publishState(RecordingState(0, durationSeconds))
        var nextSegment = 1
        // Any change to generation away from session means this run has been superseded. The loop
        // exits, and every later check returns without publishing. A pause also ends the loop, but
        // that path goes on to stop and compose.
        while (generation.get() == session && !paused) {
            val elapsedMs = System.currentTimeMillis() - recordStart
            val elapsed = (elapsedMs / 1000).toInt()
            val total = durationSeconds
            if (elapsed >= total) break
            publishState(RecordingState(elapsed.coerceAtMost(total), total))
            // A new glasses segment is started every 175 s.
            val boundary = nextSegment * 175
            // Segment n starts once 175·n seconds have passed, and only if that is before the end.
            // For example, a 400 s take starts seg1 at 175 s and seg2 at 350 s. Checks happen on
            // 500 ms ticks, so a start can lag by up to one tick plus the previous work.
            if (elapsedMs >= boundary * 1000L && boundary < durationSeconds) {
                val path = "/sdcard/belvidex_demo/seg$nextSegment.mp4"
                // On success recordSegmentConcurrently adds the segment itself, so only the
                // sequential fallback adds here. Adding in both places would list the file twice.
                if (recordSegmentConcurrently(adb, nextSegment) == null) {
                    Logger.i("DemoRecordManager", "seg$nextSegment concurrent start rejected, fallback to sequential")
                    delay(6000)
                    val start = launchSegment(adb, nextSegment)
                    if (start == null) {
                        Logger.d("DemoRecordManager", "seg$nextSegment sequential start failed")
                    } else {
                        list.add(path to start)
                    }
                }
                // This advances even when both attempts fail, so file numbers can skip while the
                // segments list stays dense.
                nextSegment++
            }
            delay(500)
        }
        if (generation.get() != session) return

        publishState(StoppedState.INSTANCE)
        PhoneScreenRecordService.requestStop(context)
        val phonePath = PhoneScreenRecordService.awaitStopped(20_000L)
        // Glasses are stopped before phonePath is checked, so they are stopped even when the phone
        // result is missing.
        stopGlasses()
        if (generation.get() != session) return
        if (phonePath == null) {
            publishState(CompositionFailed(context.getString(R.string.demo_error_start)))
            return
        }

        val dir = File(context.getExternalFilesDir(null), "demo")
        dir.mkdirs()
        val pulled = ArrayList<Pair<String, Long>>()
        val total = segments.size
        segments.forEachIndexed { index, (remote, startMs) ->
            val local = File(dir, "glasses_seg$index.mp4").absolutePath
            val ok = withContext(Dispatchers.IO) {
                val ctx = appContext
                val client = if (ctx != null) (ctx as LabApplication).adbSession.getAdbClient() else null
                // With no context or client the pull counts as failed and ends the run.
                client?.let { it.pull(remote, local, it.getFileSize(remote)) { } } ?: false
            }
            if (!ok) {
                Logger.d("DemoRecordManager", "pull failed: $remote")
                publishState(CompositionFailed(context.getString(R.string.demo_error_pull)))
                return
            }
            pulled.add(local to startMs)
            if (generation.get() != session) return
            // For example, with 3 segments progress goes 1/3, 2/3, then 1.
            publishState(PullingState((index + 1).toFloat() / total))
        }

        publishState(ComposingState(0f))
        val stamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val out = File(dir, "DualScreen_$stamp.mp4")
        val composed = DemoComposer.compose(pulled, phonePath, phoneDelay, out.absolutePath) { progress: Float ->
            if (generation.get() == session) publishState(ComposingState(progress))
        }
        if (generation.get() != session) return
        if (!composed) {
            publishState(CompositionFailed(context.getString(R.string.demo_error_output)))
            return
        }
        // The glasses directory is removed only after a successful compose. Every earlier failure
        // leaves it in place.
        withContext(Dispatchers.IO) {
            val ctx = appContext
            val client = if (ctx != null) (ctx as LabApplication).adbSession.getAdbClient() else null
            client?.shell("rm -rf /sdcard/belvidex_demo")
        }
        publishState(FinishedState.INSTANCE)
        GallerySaver(context, out).saveToGallery()
        publishState(CompositionDone(out))
    }

    fun publishState(it: CompositionResult) {
        state = it
        // snapshot: a listener that changes the list while being notified must not break the iteration.
        val snapshot = synchronized(listeners) { listeners.toList() }
        // A throwing listener is isolated so the remaining listeners still get the state.
        snapshot.forEach { f -> runCatching { f(it) } }
    }

    /**
     * Polls the glasses for the segment file; returns the time it first appeared, or null if it never did.
     */
    private suspend fun awaitSegmentFile(adb: AdbClient, localPath: Int): Long? {
        val path = "/sdcard/belvidex_demo/seg$localPath.mp4"
        // 40 polls at 250 ms gives roughly 10 s plus the adb round trips.
        repeat(40) {
            val n = withContext(Dispatchers.IO) {
                // Missing or non-numeric output reads as 0, so a file that exists but is still
                // empty has not "appeared" yet.
                adb.shell("stat -c %s $path 2>/dev/null").trim().toLongOrNull() ?: 0L
            }
            // This is the phone's clock at the poll that saw the file, accurate to about one poll
            // interval.
            if (n > 0L) return System.currentTimeMillis()
            delay(250)
        }
        // Surface what actually happened on the glasses so a hung
        // segment is diagnosable: is a screenrecord even running,
        // and what did `screenrecord` print.
        val err = withContext(Dispatchers.IO) {
            adb.shell("cat /sdcard/belvidex_demo/seg$localPath.log 2>/dev/null")
        }.trim()
        val pids = listPids(adb)
        Logger.d("DemoRecordManager", "seg$localPath file never appeared: pids=[$pids] stderr=[${err.take(300)}]")
        return null
    }

    /**
     * One-shot `pidof screenrecord` probe; empty output reads as "not running".
     */
    private suspend fun listPids(adb: AdbClient): List<String> {
        val out = withContext(Dispatchers.IO) {
            adb.shell("pidof screenrecord")
        }
        return out.trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
    }

    private suspend fun launchSegment(adb: AdbClient, idx: Int): Long? {
        val path = "/sdcard/belvidex_demo/seg$idx.mp4"
        val out = withContext(Dispatchers.IO) {
            // The trailing & lets the shell return at once. The echo shows the shell got past the
            // background launch, and output goes to the .log read on timeout.
            adb.shell("nohup screenrecord $path > /sdcard/belvidex_demo/seg$idx.log 2>&1 & echo started")
        }.trim()
        // A missing echo is only logged. Success is decided by the file appearing.
        if (!out.startsWith("started")) {
            Logger.d("DemoRecordManager", "seg$idx start command suspicious, echo=[$out]")
        }
        Log.i("DemoRecordManager", "seg$idx start -> $out")
        return awaitSegmentFile(adb, idx)
    }

    /**
     * Start the next screen-record segment WITHOUT waiting for the running one to finish.
     *
     * After the new segment file appears, waits 1.5 s and compares the `pidof screenrecord` count with the count from
     * before the start: only if it grew is the segment taken as running and added to `segments`; otherwise null is
     * returned.
     */
    suspend fun recordSegmentConcurrently(adb: AdbClient, idx: Int): Long? {
        val list = segments
        val before = listPids(adb)
        val n = launchSegment(adb, idx) ?: return null
        delay(1500)
        val after = listPids(adb)
        // Only counts are compared, not pid identities.
        if (after.size <= before.size) {
            Logger.i("DemoRecordManager", "concurrent screenrecord rejected: before=${before.size} after=${after.size}")
            return null
        }
        list.add("/sdcard/belvidex_demo/seg$idx.mp4" to n)
        return n
    }

    /**
     * Ends the take (the Stop button) and SIGINTs the glasses `screenrecord`, polling up to 25 times at 200 ms for
     * it to exit; if it is still alive afterwards, it is killed.
     */
    suspend fun stopGlasses() {
        paused = true
        val ctx = appContext
        val adb = if (ctx != null) (ctx as LabApplication).adbSession.getAdbClient() else null
        if (adb == null) {
            Logger.d("DemoRecordManager", "stopGlasses: no adb session")
            return
        }
        withContext(Dispatchers.IO) { adb.shell("pkill -INT screenrecord") }
        // 25 polls at 200 ms waits about 5 s before the forced kill.
        repeat(25) {
            val out = withContext(Dispatchers.IO) { adb.shell("pidof screenrecord") }
            if (out.trim().isEmpty()) {
                return
            }
            delay(200)
        }
        Logger.i("DemoRecordManager", "screenrecord still alive after SIGINT, forcing kill")
        withContext(Dispatchers.IO) { adb.shell("pkill -9 screenrecord") }
    }

    /**
     * Best-effort [stopGlasses]: any failure is swallowed.
     */
    suspend fun stopGlassesSafely() {
        runCatching { stopGlasses() }
    }

    /**
     * Starts a take with the screen-capture consent's answer: glasses and phone record until Stop or
     * [MAX_SECONDS], then the video is pulled, composed and saved. A declined consent leaves it idle.
     */
    fun start(context: Context, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            publishState(IdleState.INSTANCE)
            return
        }
        appContext = context.applicationContext
        durationSeconds = MAX_SECONDS
        paused = false
        segments = ArrayList()
        val session = generation.incrementAndGet()
        scope.launch { DemoRecordSession(resultCode, session, context, data).run() }
    }

    fun addListener(listener: (CompositionResult) -> Unit) {
        synchronized(listeners) { listeners.add(listener) }
    }

    fun removeListener(listener: (CompositionResult) -> Unit) {
        synchronized(listeners) { listeners.remove(listener) }
    }

    /** Keeps the screen of [context]'s window on while a take runs or is saved. */
    fun setRecordingActive(context: Context, active: Boolean) {
        val window = (context as? Activity)?.window ?: return
        if (active) window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        else window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /** Sends the composed video to the glasses through the link app; whether it took it. */
    suspend fun sendToGlasses(context: Context, done: CompositionDone): Boolean = withContext(Dispatchers.IO) {
        var sent = false
        ConnectionHolder((context.applicationContext as LabApplication).cxrL).sendFile(done.file, done.file.name) { sent = it }
        sent
    }

    /** The longest take, in seconds. */
    private const val MAX_SECONDS = 30 * 60
}
