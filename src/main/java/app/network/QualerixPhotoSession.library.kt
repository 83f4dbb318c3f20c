package app.network

import android.content.Context
import android.graphics.Typeface
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import androidx.compose.material.a_2
import app.actionmode.ActionModeWrapper
import app.actionmode.CompatActionMode
import app.actionmode.CompatActionModeCallback
import app.collection.CompactMap
import app.emoji.GlyphMetadata
import app.emoji.GlyphTrie
import app.emoji.table.GlyphTable
import app.menu.ActionItemWrapper
import app.menu.ActionMenuHolder
import app.menu.ActionMenuWrapper
import app.network2.NetworkCall
import app.support.CompatMenuItem
import qualerix.session.HttpFormat
import qualerix.session.NamedThreadFactory
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

// Library code the shrinker merged into QualerixPhotoSession (OkHttp's dispatcher, emoji2's
// metadata repository, AppCompat's support action-mode callback wrapper); the code uses the real
// libraries. Kept here, out of the build (left-out.txt), as they stood in the class.
class QualerixPhotoSessionLibrary : CompatActionModeCallback {
    @JvmField
    var extra: Any? = null

    @JvmField
    val state: Any

    @JvmField
    val store: Any

    @JvmField
    var owner: Any? = null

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
}
