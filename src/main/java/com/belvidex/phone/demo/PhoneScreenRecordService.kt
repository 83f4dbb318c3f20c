package com.belvidex.phone.demo

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.media.projection.MediaProjectionManager
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import app.compose.ProjectionCallback
import app.compose.RecordRunnable
import app.compose.RecordTarget
import app.compose.RecordTask
import com.belvidex.phone.R
import com.belvidex.phone.mirror.startProjectionForeground
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * Records the phone's screen and microphone for a demo take (DemoRecordManager): a
 * media-projection foreground service whose worker ([RecordRunnable]) runs [recordBlocking] until
 * [requestStop] or the take's length, then publishes the file's path in [lastResult].
 */
class PhoneScreenRecordService : Service() {
    private val muxerLock = Any()
    private val tracks = HashMap<MediaCodec, Int>()
    private var muxerStarted = false

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startProjectionForeground(NOTICE_ID, getString(R.string.demo_recording_notice))
        val code = intent?.getIntExtra(EXTRA_CODE, 0) ?: 0
        val data = intent?.getParcelableExtra(EXTRA_DATA, Intent::class.java)
        val durationMs = intent?.getLongExtra(EXTRA_DURATION, 0L) ?: 0L
        Thread(RecordRunnable(this, code, data, durationMs), "phone-record").start()
        return START_NOT_STICKY
    }

    /**
     * Records the screen (H.264 from a virtual display) and the microphone (AAC, [RecordTask] 0)
     * into one MP4 under the app's demo folder until stopped; returns its path.
     */
    fun recordBlocking(resultCode: Int, data: Intent?, durationMs: Long): String {
        val projection = (getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager).getMediaProjection(resultCode, data!!)
            ?: throw IllegalStateException("screen capture was not allowed")
        val metrics = resources.displayMetrics
        // Encoders take even sizes; the phone's screen at most 720 wide.
        val scale = minOf(1f, 720f / metrics.widthPixels)
        val target = RecordTarget((metrics.widthPixels * scale).toInt() / 2 * 2, (metrics.heightPixels * scale).toInt() / 2 * 2, metrics.densityDpi)
        val out = File(File(getExternalFilesDir(null), "demo").apply { mkdirs() }, "phone_${System.currentTimeMillis()}.mp4")
        val muxer = MediaMuxer(out.path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        val video = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        val audio = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        val minBuffer = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, maxOf(minBuffer, 8192))
        var display: android.hardware.display.VirtualDisplay? = null
        try {
            video.configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, target.width, target.height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface)
                setInteger(MediaFormat.KEY_BIT_RATE, 4_000_000)
                setInteger(MediaFormat.KEY_FRAME_RATE, 30)
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            val input = video.createInputSurface()
            video.start()
            audio.configure(MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1).apply {
                setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC)
                setInteger(MediaFormat.KEY_BIT_RATE, 64_000)
                setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096)
            }, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            audio.start()
            projection.registerCallback(ProjectionCallback(), Handler(Looper.getMainLooper()))
            display = projection.createVirtualDisplay("demo-record", target.width, target.height, target.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, input, null, null)
            val audioDone = AtomicInteger(0)
            val audioThread = Thread(RecordTask(record, audio, this, Ref.ObjectRef<MediaMuxer>().apply { element = muxer }, audioDone, 0), "phone-record-audio")
            startedAt = System.currentTimeMillis()
            started?.countDown()
            audioThread.start()
            val videoDone = AtomicInteger(0)
            while (!stopRequested.get() && System.currentTimeMillis() - startedAt < durationMs) drainEncoder(video, muxer, videoDone)
            // The length ran out: the audio thread stops too.
            stopRequested.set(true)
            video.signalEndOfInputStream()
            val deadline = System.currentTimeMillis() + 5000
            while (videoDone.get() == 0 && System.currentTimeMillis() < deadline) drainEncoder(video, muxer, videoDone)
            audioThread.join(5000)
            return out.path
        } finally {
            started?.countDown()
            runCatching { display?.release() }
            runCatching { projection.stop() }
            runCatching { record.release() }
            runCatching { video.stop() }
            runCatching { video.release() }
            runCatching { audio.stop() }
            runCatching { audio.release() }
            runCatching { synchronized(muxerLock) { if (muxerStarted) muxer.stop() } }
            runCatching { muxer.release() }
        }
    }

    /**
     * Writes what [codec] has encoded so far to [muxer]; the muxer starts once the video and the
     * audio track are in. [done] is raised at the end of the stream.
     */
    fun drainEncoder(codec: MediaCodec, muxer: MediaMuxer, done: AtomicInteger) {
        val info = MediaCodec.BufferInfo()
        while (true) {
            val index = codec.dequeueOutputBuffer(info, 10_000)
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized(muxerLock) {
                    tracks[codec] = muxer.addTrack(codec.outputFormat)
                    if (tracks.size == 2) {
                        muxer.start()
                        muxerStarted = true
                    }
                }
            } else if (index >= 0) {
                val buffer = codec.getOutputBuffer(index)!!
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                synchronized(muxerLock) {
                    if (muxerStarted && info.size > 0) muxer.writeSampleData(tracks[codec]!!, buffer, info)
                }
                codec.releaseOutputBuffer(index, false)
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
                    done.incrementAndGet()
                    return
                }
            }
        }
    }

    companion object {
        private const val NOTICE_ID = 13_2
        private const val EXTRA_CODE = "result_code"
        private const val EXTRA_DATA = "result_data"
        private const val EXTRA_DURATION = "duration_ms"

        /** Guards [lastResult] and [latch]. */
        @JvmField val lock = Any()

        /** Counted down when the take's file (or its failure) is published. */
        @JvmField @Volatile var latch: CountDownLatch? = null

        /** The last take's file, null when it failed. */
        @JvmField @Volatile var lastResult: String? = null

        @JvmField val stopRequested = AtomicBoolean(false)
        @Volatile private var started: CountDownLatch? = null
        @Volatile private var startedAt = 0L

        /** Starts recording with the screen-capture consent's answer, for at most [durationMs]. */
        fun start(context: Context, resultCode: Int, data: Intent, durationMs: Long) {
            synchronized(lock) {
                latch = CountDownLatch(1)
                lastResult = null
            }
            stopRequested.set(false)
            startedAt = 0L
            started = CountDownLatch(1)
            context.startForegroundService(Intent(context, PhoneScreenRecordService::class.java)
                .putExtra(EXTRA_CODE, resultCode).putExtra(EXTRA_DATA, data).putExtra(EXTRA_DURATION, durationMs))
        }

        /** When the recording began (ms since the epoch), 0 when it did not within [timeoutMs]. */
        fun awaitStarted(timeoutMs: Long): Long {
            started?.await(timeoutMs, TimeUnit.MILLISECONDS)
            return startedAt
        }

        fun requestStop(@Suppress("UNUSED_PARAMETER") context: Context) = stopRequested.set(true)

        /** The take's file once the recording ended, null when it failed or took longer than [timeoutMs]. */
        fun awaitStopped(timeoutMs: Long): String? {
            latch?.await(timeoutMs, TimeUnit.MILLISECONDS)
            return synchronized(lock) { lastResult }
        }
    }
}
