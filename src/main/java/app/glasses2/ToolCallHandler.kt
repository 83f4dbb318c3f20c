/*
 * Handles string payloads from a CxrLink, with caseIndex choosing the path: cases 0 and 1 submit
 * text to link.transcript with the flag true and false, case 2 runs a tool and answers over
 * link.session, and any other index collects ambient speech frames. Every tool reply is toolResult
 * JSON carrying the request's cbId; an oversized result, a failed send or an exception each lead
 * to a short ok=false reply instead. Ambient frames fill a keyed map in ONCE mode or a pending
 * list in CONTINUOUS mode under ambient.lock, launching coroutines on ambient.scope that flush or
 * settle them.
 */
package app.glasses2

import android.util.Log
import app.agent.ToolDispatcher
import app.diagnostics.FeatureLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import kotlin.concurrent.withLock

class ToolCallHandler(
    val link: CxrLink,
    val caseIndex: Int,
) : (Any?) -> Unit {
    override operator fun invoke(param: Any?) {
        when (caseIndex) {
            0 -> {
                val raw = param as String
                link.transcript.submit(raw, true)
            }
            1 -> {
                val final = param as String
                link.transcript.submit(final, false)
            }
            2 -> {
                // AIUI tool call: run the tool and send its result back as a toolResult message.
                val call = param as String
                // The cast just above runs before the try, so a non-String payload throws out of
                // invoke without any toolResult reply.
                val session = link.session
                // Declared outside the try so the catch block can still address its reply; if
                // JSONObject(call) throws, that reply goes out with this initial blank cbId.
                var cbId = ""
                try {
                    val msg = JSONObject(call)
                    cbId = msg.optString("cbId")
                    val name = msg.optString("name")
                    // A missing or blank args field becomes an empty JSON object, so the
                    // dispatcher is never handed a blank string.
                    val toolArgs = msg.optString("args").ifBlank { "{}" }
                    Log.i("CxrLHiQualerixSession", "handleAiuiToolCall: name=$name cbId=$cbId")
                    // The dispatcher's result is used directly: ok is always written, while output
                    // and error are added only when non-null.
                    val result =
                        ToolDispatcher.dispatch(link.context, name, toolArgs, cbId)
                    val reply = JSONObject()
                        .put("type", "toolResult")
                        .put("cbId", cbId)
                        .put("ok", result.ok)
                    result.output?.let { reply.put("result", it) }
                    result.error?.let { reply.put("error", it) }
                    // Results over 60 000 characters are refused with a short error instead of being sent.
                    if (reply.toString().length > 60_000) {
                        // The check measures the whole serialized reply, keys included; a 75
                        // 000-character reply, for example, is logged here and its result
                        // discarded in favour of the short error.
                        FeatureLog.warn(
                            "CxrLHiQualerixSession",
                            "AIUI \u5de5\u5177\u7ed3\u679c ${reply.toString().length}" +
                                " \u5b57\u7b26\u8d85\u8fc7\u4e0b\u884c\u786c\u4e0a\u9650 60000\uff08name=${name} cbId=${cbId}" +
                                "\uff09\uff1a\u6539\u53d1\u77ed\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u8be5\u5de5\u5177\u662f\u5426\u6f0f\u767b\u8bb0\u7ed3\u679c\u4e0a\u9650",
                        )
                        val err = JSONObject()
                            .put("type", "toolResult")
                            .put("cbId", cbId)
                            .put("ok", false)
                            .put("error", "tool '$name' produced an oversized result; downlink refused")
                            .toString()
                        // A send counts as successful only when it returns 0; a failed error send
                        // is just recorded, with no retry.
                        val retErr = session.send(err)
                        if (retErr != 0) {
                            FeatureLog.record(
                                "CxrLHiQualerixSession",
                                "AIUI \u77ed\u9519\u8bef\u4e0b\u884c\u4e5f\u5931\u8d25 ret=${retErr} cbId=${cbId}",
                            )
                        }
                        // Returning here skips the normal send below, so the oversized reply is
                        // never transmitted.
                        return
                    }
                    val json = reply.toString()
                    val ret = session.send(json)
                    // A non-zero return means the full result did not go out; it is logged before
                    // one fallback attempt.
                    if (ret != 0) {
                        FeatureLog.record(
                            "CxrLHiQualerixSession",
                            "AIUI \u5de5\u5177\u7ed3\u679c\u4e0b\u884c\u5931\u8d25 ret=${ret} name=${name} cbId=${cbId}" +
                                "\uff08\u9875\u9762 pending \u5c06\u6c38\u6302\uff09",
                        )
                        Log.w("CxrLHiQualerixSession", "handleAiuiToolCall: result send failed (ret=$ret) name=$name cbId=$cbId")
                        // Fall back to a short error message for the same callback.
                        runCatching {
                            // runCatching keeps an exception in this fallback from reaching the
                            // outer catch, which would otherwise send a further error reply for
                            // the same cbId.
                            val slim = JSONObject()
                                .put("type", "toolResult")
                                .put("cbId", cbId)
                                .put("ok", false)
                                .put("error", "tool '$name' result downlink failed (ret=$ret)")
                                .toString()
                            val retSlim = session.send(slim)
                            if (retSlim != 0) {
                                FeatureLog.record(
                                    "CxrLHiQualerixSession",
                                    "AIUI \u9519\u8bef\u515c\u5e95\u4e0b\u884c\u4e5f\u5931\u8d25 ret=${retSlim} name=${name} cbId=${cbId}" +
                                        "\uff08\u9875\u9762 pending \u5c06\u6c38\u6302\uff0c\u53ea\u80fd\u7b49\u9875\u9762\u91cd\u8f7d\u6216\u94fe\u8def\u6062\u590d\uff09",
                                )
                                Log.w("CxrLHiQualerixSession", "handleAiuiToolCall: slim error send failed (ret=$retSlim) cbId=$cbId")
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Parsing, dispatch and reply-building failures all land here; a null message
                    // is written into the error text as the word null. The send below is wrapped
                    // so its own failure cannot escape invoke.
                    Log.e("CxrLHiQualerixSession", "handleAiuiToolCall failed", e)
                    runCatching {
                        val err = JSONObject()
                            .put("type", "toolResult")
                            .put("cbId", cbId)
                            .put("ok", false)
                            .put("error", "tool call failed: ${e.message}")
                            .toString()
                        val retErr = session.send(err)
                        if (retErr != 0) {
                            FeatureLog.record(
                                "CxrLHiQualerixSession",
                                "AIUI \u5de5\u5177\u9519\u8bef\u4e0b\u884c\u5931\u8d25 ret=${retErr} cbId=${cbId}" +
                                    "\uff08\u9875\u9762\u5c06\u7b49\u5230\u8d85\u65f6\uff09",
                            )
                            Log.w("CxrLHiQualerixSession", "handleAiuiToolCall: error send failed (ret=$retErr) cbId=$cbId")
                        }
                    }
                }
            }
            else -> {
                // Ambient speech frames: only `final` frames are collected while the ambient window is open.
                val frame = param as String
                // Frames count only while ambient is not suspended and is either listening or
                // still before drainDeadline, so frames arriving shortly after a stop can still be
                // drained.
                val ambient = link.ambient
                if (!ambient.suspended && (ambient.listening || System.currentTimeMillis() <= ambient.drainDeadline)) {
                    // Unparseable frames become null and are logged truncated to 80 characters.
                    val msg = runCatching { JSONObject(frame) }.getOrNull()
                    if (msg == null) {
                        Log.w("AmbientListen", "ambient frame not JSON: ${frame.take(80)}")
                    } else if (msg.optBoolean("final", false)) {
                        val content = msg.optString("content")
                        if (content.isNotEmpty()) {
                            // Sequence number; -1 when the frame carries none.
                            val seq = msg.optInt("number", -1)
                            // The deadline is read again because time has passed since the gate
                            // above: listening uses the live mode, otherwise a frame now past
                            // drainDeadline returns unstored and one still inside it uses
                            // drainMode.
                            val mode = if (ambient.listening) {
                                ambient.mode
                            } else if (System.currentTimeMillis() > ambient.drainDeadline) {
                                return
                            } else {
                                ambient.drainMode
                            }
                            when (mode) {
                                // IDLE (no mode) collects nothing in this handler.
                                TriggerMode.IDLE -> Unit
                                // ONCE collects only while listening, so a ONCE frame arriving
                                // during the drain window is dropped.
                                TriggerMode.ONCE -> if (ambient.listening) {
                                    val dup = synchronized(ambient.lock) {
                                        // A non-negative seq already present in onceSegments marks
                                        // a duplicate, and nothing is stored.
                                        if (seq >= 0 && ambient.onceSegments.containsKey(seq)) true
                                        else {
                                            // A frame without a seq takes the key after the last
                                            // key the map yields, for example 8 when that key is
                                            // 7, or 0 when the map is empty.
                                            val key = if (seq >= 0) seq
                                                      else (ambient.onceSegments.keys.lastOrNull()?.plus(1) ?: 0)
                                            ambient.onceSegments[key] = content
                                            ambient.lastSegmentAt = System.currentTimeMillis()
                                            false
                                        }
                                    }
                                    // The signal is sent after leaving ambient.lock, under
                                    // contentLock, which owns the contentArrived condition that
                                    // waiters block on.
                                    if (!dup) {
                                        Log.i("AmbientListen", "ambient once (#$seq): $content")
                                        // Wake anyone waiting for new content.
                                        ambient.contentLock.withLock { ambient.contentArrived.signalAll() }
                                    }
                                }
                                TriggerMode.CONTINUOUS -> {
                                    // A repeated sequence number is dropped.
                                    val isDup = synchronized(ambient.lock) {
                                        // Only a repeat of the immediately previous seq is caught;
                                        // for example the sequence 5, 6, 5 stores the second 5
                                        // again.
                                        if (seq >= 0 && seq == ambient.lastSeq) {
                                            true
                                        } else {
                                            // Frames with seq -1 never change lastSeq and are
                                            // never treated as duplicates.
                                            if (seq >= 0) ambient.lastSeq = seq
                                            // An empty list means this segment starts a new batch,
                                            // so any old flush job is cancelled and a fresh
                                            // flushOnSilence coroutine is launched on
                                            // Dispatchers.IO; later segments join that batch
                                            // without restarting it.
                                            if (ambient.pendingSegments.isEmpty()) {
                                                ambient.flushJob?.cancel()
                                                ambient.flushJob = null
                                                ambient.flushJob = ambient.scope.launch(Dispatchers.IO) {
                                                    ambient.flushOnSilence()
                                                }
                                            }
                                            // The append stays inside ambient.lock, so the empty
                                            // check and the add form one step for other holders of
                                            // the lock.
                                            ambient.pendingSegments.add(content)
                                            false
                                        }
                                    }
                                    if (!isDup) {
                                        val phase = if (ambient.listening) "" else " (drained after stop)"
                                        Log.i("AmbientListen", "ambient final (#$seq)$phase: $content")
                                        // Each new segment cancels the previous settle job and
                                        // launches another, so only the latest segment's
                                        // onSegmentSettled job is left uncancelled.
                                        ambient.settleJob?.cancel()
                                        ambient.settleJob = ambient.scope.launch(Dispatchers.IO) {
                                            ambient.onSegmentSettled()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
