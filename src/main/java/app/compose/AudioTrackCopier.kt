/*
 * Copies the first audio track of a video file into a muxer guarded by a MuxerState lock. It adds
 * its track only while the state has not started, waits a bounded time for start, then writes each
 * sample with a timestamp computed from a frame counter plus startMs. Copying stops at end of file
 * or once the relative timestamp passes endUs. Every check of state.started, together with
 * addTrack and writeSampleData, happens under a lock on the state.
 */
package app.compose

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.util.Log
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 把手机视频中的音轨拷贝进共享 muxer：
 * 按 AAC 帧时长重写 PTS 并加上 [startMs] 偏移，PTS 超过 [endUs] 后停止。
 */
class AudioTrackCopier(
    val path: String,
    val startMs: Long,
    val endUs: Long,
    val muxer: MediaMuxer,
    val muxerState: MuxerState,
) : Runnable {
    override fun run() {
        val state = muxerState
        val ptsBase = startMs * 1000L
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(path)
            // 查找第一条音频轨
            var audioIdx = -1
            for (i in 0 until extractor.trackCount) {
                val fmt = extractor.getTrackFormat(i)
                val mime = fmt.getString(MediaFormat.KEY_MIME)
                if (mime != null && mime.startsWith("audio/", false)) {
                    audioIdx = i
                    break
                }
            }
            if (audioIdx < 0) {
                Log.i("SideBySideCompositor", "no audio track in phone video")
            } else {
                extractor.selectTrack(audioIdx)
                val format = extractor.getTrackFormat(audioIdx)
                val sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE)
                // AAC 每帧 1024 个采样对应的时长（微秒）
                val AUDIO_FRAME_US = 1_024_000_000L / sampleRate

                // muxer 启动后不能再添加轨道
                val trackIndex = synchronized(state) {
                    if (state.started) {
                        Log.w("SideBySideCompositor", "muxer already started, audio track skipped")
                        return
                    }
                    muxer.addTrack(format)
                }
                val TIMEOUT = 8000L
                val POLL = 20L
                var waited = 0L
                // 最多等待一段时间让 muxer 启动，超时后照常拷贝（写入时仍会检查状态）
                while (!synchronized(state) { state.started } && waited < TIMEOUT) {
                    Thread.sleep(POLL)
                    waited += POLL
                }
                val info = MediaCodec.BufferInfo()
                val data = ByteBuffer.allocateDirect(64 * 1024).order(ByteOrder.nativeOrder())
                var sampleIndex = 0L
                while (true) {
                    val size = extractor.readSampleData(data, 0)
                    if (size < 0) break
                    // The extractor's own sample time is ignored. At 44100 Hz, frame 3 is 69657 µs
                    // and is written at 569657 µs when startMs is 500. endUs is compared before
                    // the offset is added.
                    val pts = sampleIndex * AUDIO_FRAME_US
                    if (pts > endUs) break
                    info.set(0, size, ptsBase + pts, extractor.sampleFlags)
                    synchronized(state) {
                        if (state.started) {
                            muxer.writeSampleData(trackIndex, data, info)
                        }
                    }
                    sampleIndex++
                    extractor.advance()
                }
                Log.i("SideBySideCompositor", "audio copied: frames=$sampleIndex dur=${AUDIO_FRAME_US * sampleIndex / 1000}ms rate=$sampleRate")
            }
        } catch (e: Exception) {
            Log.e("SideBySideCompositor", "audio copy failed: ${e.message}")
        } finally {
            runCatching { extractor.release() }
        }
    }
}
