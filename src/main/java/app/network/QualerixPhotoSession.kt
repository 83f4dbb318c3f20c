package app.network

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.compose.material.a_2
import app.actionmode.ActionModeWrapper
import app.actionmode.CompatActionMode
import app.actionmode.CompatActionModeCallback
import app.bridge.GlassesBridge
import app.chat.BusyRejectRunnable
import app.chat.CallbackAdapter
import app.chat.CxrAppOperation
import app.chat.CxrImageCallback
import app.chat.CxrLinkCallback
import app.chat.ErrorForwarder
import app.chat.LambdaAdapter
import app.chat.MultiActionCallback
import app.chat.PhotoFailureRunnable
import app.chat.StateProvider
import app.chat.SwitchAction
import app.collection.CompactMap
import app.emoji.GlyphMetadata
import app.emoji.GlyphTrie
import app.emoji.table.GlyphTable
import app.glasses2.CloudVoiceClient
import app.glasses2.CxrLink
import app.menu.ActionItemWrapper
import app.menu.ActionMenuHolder
import app.menu.ActionMenuWrapper
import app.network2.NetworkCall
import app.support.CompatMenuItem
import com.qualerix.cxr.link.CXRLink
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import qualerix.session.HttpFormat
import qualerix.session.NamedThreadFactory
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Each constructor gives extra, state, store and owner a different role, so a method only works on
 * an instance built by the constructor whose types it casts those fields to.
 */
class QualerixPhotoSession : CompatActionModeCallback {
    @JvmField
    var extra: Any? = null

    @JvmField
    val state: Any

    @JvmField
    val store: Any

    @JvmField
    var owner: Any? = null

    /**
     * Photo session: owner is the link session, state the in-flight flag, store the voice client,
     * and extra holds the pending timeout Job.
     */
    constructor(session: CxrLink) {
        owner = session
        state = AtomicBoolean(false)
        store = CloudVoiceClient(
            session.appContext,
            session.scope,
            session.mainHandler,
            LambdaAdapter(this, 0),
            StateProvider(this),
            SwitchAction(this, 0),
            SwitchAction(this, 1),
            SwitchAction(this, 2),
            SwitchAction(this, 3),
        )
        (store as CloudVoiceClient).registerAiuiCallbacks(
            CallbackAdapter(this, 3),
            MultiActionCallback(7),
            MultiActionCallback(8),
            MultiActionCallback(9),
        )
        // This is a single assignment, so the instance built last is the one that receives photo
        // events from the bridge.
        GlassesBridge.photoHandler = SwitchAction(this, 4)
    }

    constructor() {
        extra = ArrayDeque<Any>()
        state = ArrayDeque<Any>()
        store = ArrayDeque<NetworkCall>()
    }

    /**
     * Glyph lookup: store is the typeface, owner the table, state the trie, and extra a char array
     * with two slots per entry.
     */
    constructor(typeface: Typeface, table: GlyphTable) {
        store = typeface
        owner = table
        state = GlyphTrie(1024)
        // length of the entry vector referenced by field 6
        val capacityOffset = table.fieldOffset(6)
        // An offset of 0 means field 6 is absent, which gives 0 entries. Otherwise the int at the
        // field holds a relative offset to the vector, and the vector's first int is its length.
        val capacity = if (capacityOffset != 0) {
            val vectorField = capacityOffset + table.position
            val vectorStart = (table.buffer as ByteBuffer).getInt(vectorField) + vectorField
            (table.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        // Two chars per entry leave room for a surrogate pair, so entry i always starts at index i
        // * 2. A code point in the basic plane leaves the second slot unused.
        extra = CharArray(capacity * 2)
        val countOffset = table.fieldOffset(6)
        val count = if (countOffset != 0) {
            val vectorField = countOffset + table.position
            val vectorStart = (table.buffer as ByteBuffer).getInt(vectorField) + vectorField
            (table.buffer as ByteBuffer).getInt(vectorStart)
        } else {
            0
        }
        for (index in 0 until count) {
            val glyph = GlyphMetadata(this, index)
            val entry = glyph.entry()
            val codepointOffset = entry.fieldOffset(4)
            // If the entry has no codepoint field, it reads as 0.
            val codepoint = if (codepointOffset != 0) (entry.buffer as ByteBuffer).getInt(codepointOffset + entry.position) else 0
            Character.toChars(codepoint, extra as CharArray, index * 2)
            // put uses codepointCount() - 1 as its end index, so an empty sequence is rejected
            // here with IllegalArgumentException.
            require(glyph.codepointCount() > 0) { "invalid metadata codepoint length" }
            (state as GlyphTrie).put(glyph, 0, glyph.codepointCount() - 1)
        }
    }

    constructor(context: Context, callback: ActionMode.Callback) {
        extra = context
        owner = callback
        state = ArrayList<ActionModeWrapper?>()
        store = CompactMap<Any?, Any?>(0)
    }

    fun takeGlassesPhoto(
        width: Int,
        height: Int,
        quality: Int,
        onPhoto: (Any?) -> Unit,
        onError: (Any?) -> Unit,
    ) {
        val session = owner as CxrLink
        Log.i(
            TAG,
            "takeGlassesPhoto($width,$height,$quality) called. session.cxrlConnected=${session.cxrlConnected}, session.glassBtConnected=${session.glassBtConnected}, session.cxrLink=${session.cxrLink != null}",
        )

        val link = session.cxrLink
        // The fast path needs all three conditions. If any one fails, the code opens a fresh
        // connection instead.
        if (session.cxrlConnected && session.glassBtConnected && link != null) {
            Log.i(TAG, "takeGlassesPhoto: fast path, using existing CXRLink")
            requestPhotoFromLink(link, width, height, quality, onPhoto, onError, needsForcedDisconnect = false)
            return
        }

        Log.i(TAG, "takeGlassesPhoto: no active link, falling back to connectAndRun path")
        val manager = session.glassesManager
        // On this early exit the busy state has not been set, so there is nothing to reset.
        if (!session.hasPrerequisites(manager)) {
            Log.w(TAG, "takeGlassesPhoto: missing prerequisites")
            onError("missing prerequisites")
            return
        }

        val sn = session.deviceSn ?: ""
        // Busy is set before connecting. It is cleared in cancelRequest, which every outcome of a
        // request reaches.
        session.onBusyChanged(true)
        session.connector.connectAndRun(
            sn,
            manager,
            CxrAppOperation(
                "com.belvidex.rokidlink",
                20_000L,
                "photo request timeout",
                "Configure CXR-L CUSTOMAPP session failed",
                "Bind host service failed",
                "Taking photo",
                false,
                CxrLinkCallback(this, width, height, quality, onPhoto, onError),
                ErrorForwarder(2, this, onError),
            ),
        )
    }

    fun requestPhotoFromLink(
        link: CXRLink,
        width: Int,
        height: Int,
        quality: Int,
        onPhoto: (Any?) -> Unit,
        onError: (Any?) -> Unit,
        needsForcedDisconnect: Boolean,
    ) {
        // Shared by the timeout, the image callback and the failure runnable. cancelRequest sets
        // it, so only the first of these does the cleanup.
        val requestedByUser = Ref.BooleanRef()
        // Only one photo request can run at a time. The flag is released only in cancelRequest.
        val acquired = (state as AtomicBoolean).compareAndSet(false, true)
        val session = owner as CxrLink
        if (!acquired) {
            Log.w(TAG, "requestPhotoFromLink: another photo request in flight, reject")
            session.mainHandler.post(BusyRejectRunnable(onError, 0))
            return
        }

        (extra as Job?)?.cancel(null)
        // Any earlier timer is cancelled first. After 20000 ms this one ends the request with
        // resetBusy set and reports a timeout.
        extra = session.scope.launch {
            delay(20_000L)
            cancelRequest(requestedByUser, this@QualerixPhotoSession, needsForcedDisconnect, true) {
                onError("photo request timeout")
            }
        }

        // The callback is set before takePhoto, so a result that arrives straight away is not
        // lost.
        link.setCXRImageCbk(CxrImageCallback(this, onPhoto, requestedByUser, needsForcedDisconnect, onError))
        val result = link.takePhoto(width, height, quality)
        a_2.v("takePhoto -> ", TAG, result)
        if (!result) {
            session.mainHandler.post(PhotoFailureRunnable(onError, requestedByUser, this, needsForcedDisconnect))
        }
    }

    fun finished(call: NetworkCall) {
        val runningSyncCalls = store as ArrayDeque<NetworkCall>
        synchronized(this) {
            // A call that is not in the running deque throws AssertionError.
            if (!runningSyncCalls.remove(call)) {
                throw AssertionError("Call wasn't in-flight!")
            }
        }
        val executableCalls = ArrayList<Any?>()
        synchronized(this) {
            val iterator = (extra as ArrayDeque<*>).iterator()
            if (iterator.hasNext()) {
                a_2.B(iterator.next())
                if ((state as ArrayDeque<*>).size < 64) {
                    throw NullPointerException()
                }
            }
            synchronized(this) {
                (state as ArrayDeque<*>).size
                (store as ArrayDeque<*>).size
            }
        }
        if (executableCalls.size > 0) {
            a_2.B(executableCalls[0])
            synchronized(this) {
                if ((owner as ThreadPoolExecutor?) == null) {
                    owner = ThreadPoolExecutor(
                        0,
                        Int.MAX_VALUE,
                        60L,
                        TimeUnit.SECONDS,
                        SynchronousQueue<Runnable>(),
                        NamedThreadFactory("${HttpFormat.clientName} Dispatcher", false),
                    )
                }
            }
            throw NullPointerException()
        }
    }

    /**
     * Wrappers are matched to modes by identity, so create, prepare, click and destroy all pass
     * the same ActionMode object to the callback.
     */
    fun wrapActionMode(mode: CompatActionMode): ActionModeWrapper {
        val wrappers = state as ArrayList<ActionModeWrapper?>
        return wrappers.firstOrNull { it != null && it.wrappedMode === mode }
            ?: ActionModeWrapper(extra as Context, mode).also { wrappers.add(it) }
    }

    override fun onCreateActionMode2(mode: CompatActionMode, menu: ActionMenuHolder): Boolean {
        val wrapper = wrapActionMode(mode)
        val menus = store as CompactMap<Any?, Any?>
        // Menu wrappers are cached per menu, so repeated prepare calls reuse one wrapper.
        var menuWrapper = menus.get(menu) as Menu?
        if (menuWrapper == null) {
            menuWrapper = ActionMenuWrapper(extra as Context, menu)
            menus.put(menu, menuWrapper)
        }
        return (owner as ActionMode.Callback).onCreateActionMode(wrapper, menuWrapper)
    }

    override fun onPrepareActionMode2(mode: CompatActionMode, menu: Menu): Boolean {
        val wrapper = wrapActionMode(mode)
        val menus = store as CompactMap<Any?, Any?>
        var menuWrapper = menus.get(menu) as Menu?
        if (menuWrapper == null) {
            menuWrapper = ActionMenuWrapper(extra as Context, menu as ActionMenuHolder)
            menus.put(menu, menuWrapper)
        }
        return (owner as ActionMode.Callback).onPrepareActionMode(wrapper, menuWrapper)
    }

    override fun onActionItemClicked2(mode: CompatActionMode, item: MenuItem): Boolean {
        val wrapper = wrapActionMode(mode)
        // Item wrappers are not cached, so each click builds a new one.
        val itemWrapper = ActionItemWrapper(extra as Context, item as CompatMenuItem)
        return (owner as ActionMode.Callback).onActionItemClicked(wrapper, itemWrapper)
    }

    override fun onDestroyActionMode2(mode: CompatActionMode) {
        val wrapper = wrapActionMode(mode)
        (owner as ActionMode.Callback).onDestroyActionMode(wrapper)
    }

    companion object {
        private const val TAG = "CxrLHiQualerixSession"

        @JvmStatic
        fun cancelRequest(
            requestedByUser: Ref.BooleanRef,
            photoSession: QualerixPhotoSession,
            needsForcedDisconnect: Boolean,
            resetBusy: Boolean,
            cleanupLink: () -> Unit,
        ) {
            // Repeated calls for the same request do nothing.
            if (requestedByUser.element) return
            requestedByUser.element = true
            (photoSession.state as AtomicBoolean).set(false)
            (photoSession.extra as Job?)?.cancel(null)
            photoSession.extra = null
            val session = photoSession.owner as CxrLink
            session.connector.cancel()
            // A forced disconnect always clears busy, whatever resetBusy is.
            if (needsForcedDisconnect) {
                session.disconnect(true)
                session.onBusyChanged(false)
            } else if (resetBusy) {
                session.onBusyChanged(false)
            }
            // Runs after the flag is released, so this callback can start a new request.
            cleanupLink()
        }
    }
}
