/*
 * Bundles several unrelated UI and device actions into one callable. The branch picks the action,
 * and each branch casts the two untyped inputs to the types it needs. Most branches open a screen,
 * start an activity or write a Compose state. Branch 5 runs a blocking loop over an AdbConnection:
 * it opens a shell stream that repeats screencap, cuts PNG frames out of the received bytes and
 * passes each decoded bitmap to a callback, reconnecting on errors while the connection is
 * running. Branch 6 returns the catalog prompt string, and every other branch returns Unit.
 */
package app.store

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.agent.SkillMeta
import app.agent.SkillRepository
import aiui.Session
import app.mcp.registry.McpAuthManager
import app.timer.BytesIndexOf
import app.timer.AdbConnection
import com.belvidex.phone.ai.mcp.McpCallbackActivity
import com.belvidex.phone.aiui.AiuiDemoActivity
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.Socket

class MultiActionLambda(
    val branch: Int,
    val first: Any?,
    val second: Any?
) : Function0<Any?> {

    override fun invoke(): Any? {

        when (branch) {

            0 -> {

                // The Termux settings activity is tried first; when resolveActivity returns null,
                // the result is false and startActivity is not attempted.
                val ctx = first as Context

                val result = runCatching {
                    val i = android.content.Intent()
                        .apply {
                            setClassName("com.termux", "com.termux.app.TermuxSettings")
                            addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    if (ctx.packageManager.resolveActivity(i, 0) == null) false
                    else {
                        ctx.startActivity(i)

                        true
                    }
                }

                // fall back to the Termux launcher when the settings screen could not be opened
                if (!result.getOrDefault(false)) {
                    // Exceptions from either attempt are absorbed by runCatching, and if Termux
                    // has no launch intent the ?. chain does nothing, so this branch never reports
                    // failure.
                    runCatching {
                        ctx.packageManager
                            .getLaunchIntentForPackage("com.termux")
                            ?.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                            ?.let(ctx::startActivity)
                    }
                }
            }

            1 -> {

                val viewModel = first

                val openProviderScreen = second as MutableState<Any?>

                // The first value is stored as it is, with no cast, so any object, including null,
                // becomes the state's value.
                openProviderScreen.value = viewModel
            }

            2 -> {

                val skill = first as SkillMeta

                val openSkillsScreen = second as MutableState<String?>

                // Only the skill's name goes into the state, not the SkillMeta itself.
                openSkillsScreen.value =
                    skill.name
            }

            3 -> {

                val push = first as (AppScreen) -> Unit

                val action = second as AppScreen

                push(action)
            }

            4 -> {

                val stopMirror = first as StoreActions

                val screenMirrorActive =
                    second as MutableState<Boolean>

                // The flag is cleared before onPhoneMirrorStop runs, so it is already false even
                // if that call throws.
                screenMirrorActive.value =
                    false

                stopMirror.onPhoneMirrorStop()
            }

            5 -> {

                val socket = first as AdbConnection

                val onFrame = second as ((Bitmap) -> Unit)

                try {

                    // Each opened stream takes a fresh local id from the shared counter, and
                    // packets whose arg1 differs from it are handled as other streams' traffic.
                    socket.streamId =
                        socket.nextLocalId.getAndIncrement()

                    // The shell loop runs screencap -p without end, so PNG images arrive back to
                    // back on one stream; the string ends with a NUL character.
                    val cmd =
                        "shell:while true; do screencap -p; done\u0000"

                    val bytes = cmd.toByteArray()

                    // If this first open request fails, the outer handler logs the error and the
                    // branch ends without retrying; retries happen only for errors inside the read
                    // loop.
                    socket.sendMessage(
                        0x4E45504F,
                        socket.streamId,
                        bytes,
                        0
                    )

                    Log.i(
                        "AdbScreenMirror",
                        "Continuous stream opened, streamId=${socket.streamId}"
                    )

                    socket.buffer =
                        ByteArrayOutputStream()

                    // These counters survive reconnects and feed the frame log below.
                    var totalMs = 0L

                    // Records whether the remote id of the current stream is known; it is reset
                    // after each reconnect.
                    var okay = false

                    var frames = 0

                    // Blocks this thread until running turns false or the other side closes this
                    // stream.
                    while (socket.running) {

                        try {

                            // At most one queued task runs before each read, so work posted to
                            // pending executes on this thread between packets.
                            val job = socket.pending.poll()

                            job?.run()

                            val pkt = socket.readMessage()

                            if (pkt.arg1 != socket.streamId) {

                                // answer packets of other streams so the connection stays in sync
                                when (pkt.command) {
                                    0x45534C43 -> socket.sendMessage(0x45534C43, pkt.arg1, null, pkt.arg0)
                                    0x45545257 -> socket.sendMessage(0x59414B4F, pkt.arg1, null, pkt.arg0)
                                }

                                continue
                            }

                            // A close for this stream is answered with a close that carries
                            // remoteId, and the loop ends without reconnecting.
                            if (pkt.command == 0x45534C43) {

                                Log.i(
                                    "AdbScreenMirror",
                                    "Connected stream closed"
                                )

                                socket.sendMessage(
                                    0x45534C43,
                                    socket.streamId,
                                    null,
                                    socket.remoteId
                                )

                                break
                            }

                            // A data packet's arg0 becomes remoteId if no OKAY has arrived yet, so
                            // the stream still works when data comes first.
                            if (pkt.command == 0x45545257) {

                                if (!okay) {
                                    socket.remoteId = pkt.arg0
                                    okay = true
                                }

                                // Every data packet is acknowledged with an OKAY reply before its
                                // payload is processed.
                                socket.sendMessage(
                                    0x59414B4F,
                                    socket.streamId,
                                    null,
                                    pkt.arg0
                                )

                                socket.buffer.write(pkt.payload)

                                // Scanning runs over a copy of the whole buffer, including any
                                // partial frame kept from earlier packets.
                                val data = socket.buffer.toByteArray()

                                // PNG signature and IEND chunk delimit each screencap frame
                                val pngSignature =
                                    byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10)

                                val pngEnd =
                                    byteArrayOf(0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126)

                                val indexOf = BytesIndexOf()

                                var pos = 0

                                while (true) {

                                    // A start is searched for only while at least 8 bytes remain
                                    // from pos, and the end marker only after the 8-byte
                                    // signature, so a frame is cut only once both markers are in
                                    // the buffer.
                                    val start =
                                        if (pos + 8 <= data.size) indexOf(data, pngSignature, pos) else -1

                                    val end =
                                        if (start >= 0) indexOf(data, pngEnd, start + 8) else -1

                                    if (end < 0) break

                                    // The slice includes the 12-byte end marker; for example,
                                    // start 0 and end 988 give a 1000-byte PNG.
                                    val png = data.copyOfRange(start, end + pngEnd.size)

                                    // The previous frame is recycled before the next decode, so
                                    // onFrame receivers must stop using a bitmap once the next
                                    // frame arrives.
                                    socket.lastFrame?.recycle()

                                    val bitmap =
                                        BitmapFactory.decodeByteArray(png, 0, png.size)

                                    // A slice that fails to decode is skipped, but its bytes are
                                    // still consumed, because pos advances below either way.
                                    if (bitmap != null) {

                                        socket.lastFrame = bitmap

                                        val startNanos = System.nanoTime()

                                        onFrame(bitmap)

                                        // frameMs measures only the onFrame callback, not the time
                                        // between frames, so the logged fps reflects callback
                                        // throughput.
                                        val frameMs =
                                            (System.nanoTime() - startNanos) / 1000000

                                        frames++

                                        totalMs += frameMs

                                        if (frames % 5 == 0) {

                                            // Example: 5 frames whose callbacks took 50 ms in
                                            // total log 100 fps; if totalMs is still 0, the float
                                            // division gives infinity and toInt yields
                                            // Int.MAX_VALUE.
                                            val fps =
                                                (frames * 1000.0f / totalMs).toInt()

                                            Log.i(
                                                "AdbScreenMirror",
                                                "frame #$frames: ${bitmap.width}x${bitmap.height} ${frameMs}ms ${fps}fps"
                                            )
                                        }
                                    }

                                    // Scanning resumes after the end marker, so several frames packed
                                    // into one packet are all decoded.
                                    pos = end + pngEnd.size
                                }

                                // keep the unparsed tail; without any frame boundary cap the buffer
                                if (pos > 0) {
                                    // Example: with 1000 bytes buffered and the last frame ending
                                    // at 600, the 400-byte tail is kept for the next packet.
                                    socket.buffer.reset()
                                    socket.buffer.write(data, pos, data.size - pos)
                                } else if (data.size > 8388608) {
                                    // When no complete frame was found and more than 8 MiB are
                                    // buffered, only the newest 2 MiB are kept.
                                    socket.buffer.reset()
                                    socket.buffer.write(data, data.size - 2097152, 2097152)
                                }

                            } else if (pkt.command == 0x59414B4F && !okay) {

                                // An OKAY that arrives before any data sets remoteId; later OKAY
                                // packets on this stream are ignored.
                                socket.remoteId = pkt.arg0

                                Log.i(
                                    "AdbScreenMirror",
                                    "Continuous stream OKAY"
                                )

                                okay = true
                            }

                        } catch (e: Exception) {

                            Log.e(
                                "AdbScreenMirror",
                                "stream read error: ${e.message}"
                            )

                            // Errors while running lead to a full reconnect; once running is
                            // false, the loop exits at its next check.
                            if (socket.running) {

                                try {

                                    socket.socket?.close()

                                    // A new Socket replaces the old one: connect waits up to 10 s,
                                    // and the 3 s read timeout makes a stalled stream throw back
                                    // into this handler.
                                    val fresh = Socket()

                                    socket.socket = fresh

                                    fresh.tcpNoDelay = true

                                    socket.socket?.soTimeout = 3000

                                    socket.socket?.connect(
                                        InetSocketAddress(socket.host, socket.port),
                                        10000
                                    )

                                    socket.input = socket.socket?.getInputStream()

                                    socket.output = socket.socket?.getOutputStream()

                                    // The handshake must complete on the new streams before the
                                    // stream is reopened with a new local id and the same command.
                                    socket.handshake()

                                    Log.i(
                                        "AdbScreenMirror",
                                        "continuous stream socket reconnected"
                                    )

                                    socket.streamId =
                                        socket.nextLocalId.getAndIncrement()

                                    socket.sendMessage(
                                        0x4E45504F,
                                        socket.streamId,
                                        cmd.toByteArray(),
                                        0
                                    )

                                    // Resetting okay and the buffer drops the old stream's remote
                                    // id and any partial frame from the closed connection.
                                    okay = false

                                    socket.buffer.reset()

                                } catch (e: Exception) {

                                    Log.w(
                                        "AdbScreenMirror",
                                        "Reconnect failed: ${e.message}"
                                    )

                                    // After a failed reconnect the thread waits 2 s, and the loop
                                    // continues while running stays true, so a further error leads
                                    // to another attempt.
                                    Thread.sleep(2000L)
                                }
                            }
                        }
                    }

                } catch (e: Exception) {

                    // Errors outside the per-packet handler, such as failing to send the first
                    // open request, end the branch here without retry.
                    Log.e(
                        "AdbScreenMirror",
                        "Continuous stream start failed: ${e.message}"
                    )
                }
            }

            // The body stands in SkillRepository.catalogPrompt, which the agent's prompt uses.
            6 -> return SkillRepository.catalogPrompt(first as Context, second as Set<String>)

            7 -> {

                // The callback data goes to McpAuthManager.handleCallback with the application
                // context; its returned message, or a failure text with the exception message, is
                // shown in a long toast.
                val data = second as String

                val s = first as McpCallbackActivity

                val app = s.applicationContext

                val msg =
                    try {
                        McpAuthManager.handleCallback(
                            app!!,
                            data
                        )
                    } catch (e: Exception) {
                        Log.w(
                            "McpCallback",
                            "oauth callback failed: ${e.message}"
                        )
                        "授权异常：${e.message}"
                    }

                // The toast is posted through runOnUiThread, so this branch may be invoked off the
                // main thread.
                s.runOnUiThread {

                    Toast.makeText(
                        s,
                        msg,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }

            else -> {

                // Any branch value not listed above, negatives included, ends up here and opens
                // AiuiDemoActivity with the session's file path and app name.
                val ctx = first as Context

                val aix = second as Session

                val intent =
                    android.content.Intent(
                            ctx,
                            AiuiDemoActivity::class.java
                        )
                        .putExtra("aix_path", aix.aix.absolutePath)
                        .putExtra("app_name", aix.appName)

                // launch_params is added only when the session has them; otherwise the extra is
                // absent from the intent.
                aix.launchParams?.let {
                    intent.putExtra("launch_params", it)
                }

                ctx.startActivity(intent)

            }
        }

        // Every branch except 6 reaches this line and returns Unit.
        return Unit
    }
}
