/*
 * Runs one of two background jobs chosen by KEYCODE_TASK_, reading the five untyped constructor
 * arguments as different types for each. Kind 0 feeds PCM from an AudioRecord into an encoder
 * until stopRequested is set, then queues end-of-stream and drains until a shared counter becomes
 * nonzero. Kind 1 removes and closes a hub session and sends a disconnect event. Any other value
 * does nothing.
 */
package app.compose

import app.glasses2.GlassLinkHub
import com.belvidex.phone.demo.PhoneScreenRecordService
import android.media.AudioRecord
import android.media.MediaCodec
import android.media.MediaMuxer
import android.util.Log
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

/**
 * 按 [KEYCODE_TASK_] 分派的后台任务：
 *   - 0：音频录制线程，把 PCM 送入编码器并把编码输出写入 muxer；
 *   - 1：断开指定会话并上报 disconnect；
 *   （原「其他：页面探测」分支缺 PreviewResult / loadPageWithTimeout，见 RecordTaskMissingKinds.kt，不参与构建。）
 */
class RecordTask(
    val source: Any?,
    val target: Any?,
    val owner: Any?,
    val extras: Serializable?,
    val sessionId: Serializable?,
    val KEYCODE_TASK_: Int,
) : Runnable {
    override fun run() {
        when (KEYCODE_TASK_) {
            // 0 = 音频录制线程
            0 -> {
                val audioRecord = source as AudioRecord
                val codec = target as MediaCodec
                val svc = owner as PhoneScreenRecordService
                // The muxer is read through state.element on every drain, so a muxer assigned
                // after this thread starts is still used.
                val state = extras as Ref.ObjectRef<MediaMuxer>
                val writerIdx = sessionId as AtomicInteger
                val data = ByteArray(4096)
                var totalSamples = 0L

                try {
                    audioRecord.startRecording()
                    while (true) {
                        val isStopping = PhoneScreenRecordService.stopRequested.get()
                        if (isStopping) break
                        val read = audioRecord.read(data, 0, data.size)
                        if (read > 0) {
                            // 16 位单声道 44.1kHz：按已读采样数计算 PTS（微秒）
                            val pts = 1_000_000L * totalSamples / 44100
                            val samples = read / 2
                            totalSamples += samples
                            // 把 PCM 送入编码器输入缓冲
                            val inIx = codec.dequeueInputBuffer(10_000)
                            if (inIx >= 0) {
                                val ibuf = codec.getInputBuffer(inIx)
                                ibuf!!.clear()
                                ibuf.put(data, 0, read)
                                codec.queueInputBuffer(inIx, 0, read, pts, 0)
                            }
                            // 取出编码输出写入 muxer
                            svc.drainEncoder(codec, state.element, writerIdx)
                        }
                    }
                    // 停止后送入 EOS
                    var eosQueued = false
                    // Retries every 10 ms until an input buffer is free. The empty end-of-stream
                    // buffer carries the timestamp after the last counted sample.
                    while (!eosQueued) {
                        val inIx = codec.dequeueInputBuffer(10_000)
                        if (inIx >= 0) {
                            val pts = 1_000_000L * totalSamples / 44100
                            codec.queueInputBuffer(inIx, 0, 0, pts, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            eosQueued = true
                            break
                        }
                    }
                    // 持续取输出，直到计数器被置位
                    while (writerIdx.get() == 0) {
                        svc.drainEncoder(codec, state.element, writerIdx)
                    }
                } catch (t: Throwable) {
                    Log.e("PhoneScreenRecord", "audio thread: ${t.message}", t)
                    writerIdx.incrementAndGet()
                }
            }

            // 1 = 断开会话
            1 -> {
                val targetId = target as String
                val ownerId = owner as String
                val state = extras as String
                val sidSnap = sessionId as String
                (source as GlassLinkHub).let { hub ->
                    hub.sessions.remove(sidSnap)?.let {
                        Log.i("GlassProxyRelay", "disconnect sid=$sidSnap")
                        GlassLinkHub.close(it)
                    }
                    hub.sendEvent(targetId, ownerId, state, sidSnap, "disconnect", "10001")
                }
            }
        }
    }
}
