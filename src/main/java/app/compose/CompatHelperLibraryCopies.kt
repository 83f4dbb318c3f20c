package app.compose

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.location.LocationManager
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.text.Editable
import android.text.Selection
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.Surface
import androidx.lifecycle.S_2
import androidx.lifecycle.V_2
import androidx.lifecycle.X_2
import androidx.lifecycle.Z_2
import androidx.lifecycle.b0_2
import app.callbacks.ExclusionCallback
import app.counting.CountListener
import app.creation.CreationData
import app.creation.MutableCreationData
import app.daynight.DaylightState
import app.emoji.EmojiCallback
import app.emoji.EmojiInfo
import app.emoji.EmojiMarkSpan
import app.emoji.EmojiMatcher
import app.emoji.EmojiNode
import app.emoji.GlyphTester
import app.emoji.PaintGlyphTester
import app.frames.FrameEntry
import app.frames.FrameRequest
import app.host.ResourceLookup
import app.network.EmojiRepository
import app.paint.PaintGlyphs
import app.tasks.FontResources
import app.text.AppUtils
import app.viewmodel.ViewModelKeys
import app.widget.DrawableManager
import app.widget.FontCallback
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.regex.Pattern
import kotlin.reflect.KClass

/**
 * 多用途辅助对象：三个槽位按构造方式分别承载样式属性、EGL 窗口表面、
 * ViewModel 查找、表情序列处理等状态。
 */
class CompatHelper {
    val first: Any?
    val second: Any?
    var third: Any? = null

    constructor(store: b0_2, factory: Z_2, extras: CreationData) {
        first = store
        second = factory
        // This is used by getViewModel: first is the store, second the factory, third the base
        // creation data.
        third = extras
    }

    constructor(counter: AtomicInteger, listener: CountListener) {
        first = counter
        second = listener
        // third starts at 0 for every instance.
        third = AtomicInteger(0)
    }

    constructor(name: String, pattern: Pattern, groups: LinkedHashMap<*, *>, options: Map<*, *>) {
        first = pattern
        second = groups
        third = options
    }

    constructor() {
        first = AtomicLong(0L)
        second = Any()
        third = LinkedHashMap<Any?, Any?>()
    }

    /**
     * third stays null here until getFont creates a TypedValue in it.
     */
    constructor(context: Context, typedArray: TypedArray) {
        this.first = context
        this.second = typedArray
    }

    constructor(context: Context, locationManager: LocationManager) {
        third = DaylightState()

        this.first = context
        this.second = locationManager
    }

    constructor(repository: EmojiRepository, capture: AppUtils, checker: GlyphTester, chipSpans: MutableSet<IntArray>) {
        this.first = capture
        this.second = repository
        third = checker
        if (chipSpans.isNotEmpty()) {
            for (iss in chipSpans) {
                // Each IntArray is read as code points.
                val s = String(iss, 0, iss.size)
                val callback = ExclusionCallback(s, 1)
                // This must follow the assignments above, because processEmojiSequences reads
                // second as the repository. Each chip string is scanned for one match, without the
                // glyph check.
                processEmojiSequences(s, 0, s.length, 1, true, callback)
            }
        }
    }

    /** 优先按资源 id 解析颜色列表，失败时回退到 TypedArray。 */
    fun getColorStateList(KEYCODE_ATTR_II_u: Int): android.content.res.ColorStateList? {
        val array = second as TypedArray
        // A resource id of 0 or a null lookup falls back to the value resolved by the TypedArray.
        if (array.hasValue(KEYCODE_ATTR_II_u)) {
            val n = array.getResourceId(KEYCODE_ATTR_II_u, 0)
            if (n != 0) {
                val colors = ResourceLookup.getColorStateList(this.first as Context, n)
                if (colors != null) return colors
            }
        }
        return array.getColorStateList(KEYCODE_ATTR_II_u)
    }

    /** 优先按资源 id 解析 Drawable，否则回退到 TypedArray。 */
    fun getDrawable(KEYCODE_ATTR_II_u: Int): android.graphics.drawable.Drawable? {
        val array = second as TypedArray
        if (array.hasValue(KEYCODE_ATTR_II_u)) {
            val n = array.getResourceId(KEYCODE_ATTR_II_u, 0)
            if (n != 0) return ResourceLookup.getDrawable(this.first as Context, n)
        }
        return array.getDrawable(KEYCODE_ATTR_II_u)
    }

    /** 通过共享的 Drawable 管理器加载资源；属性缺失时返回 null。 */
    fun getCachedDrawable(KEYCODE_ATTR_II_u: Int): android.graphics.drawable.Drawable? {
        val array = second as TypedArray
        if (array.hasValue(KEYCODE_ATTR_II_u)) {
            val n = array.getResourceId(KEYCODE_ATTR_II_u, 0)
            if (n != 0) {
                val cache = DrawableManager.get()
                val ctx = this.first as Context
                // Access to the shared manager is serialized on the manager itself.
                synchronized(cache) {
                    return cache.resourceManager.getDrawable(ctx, n, true)
                }
            }
        }
        return null
    }

    /** 按属性中的字体资源加载 Typeface；受限上下文返回 null。 */
    fun getFont(index: Int, style: Int, callback: FontCallback): android.graphics.Typeface? {
        val resourceId = (second as TypedArray).getResourceId(index, 0)
        if (resourceId == 0) return null
        // The TypedValue is created once and reused on later calls.
        if (third == null) third = TypedValue()
        val tv = third as TypedValue
        val context = this.first as Context
        return if (!context.isRestricted) FontResources.loadFont(context, resourceId, tv, style, callback, true) else null
    }

    /** 从 store 取出或用 factory 创建指定 key 的 ViewModel。 */
    fun getViewModel(modelClass: KClass<*>, key: String): X_2 {
        val store = first as b0_2
        val models = store.a
        val existing = models[key] as X_2?
        val factory = second as Z_2
        // A non-matching or absent entry falls through, and a new model is created and replaces
        // it.
        if (modelClass.isInstance(existing)) {
            if (factory is V_2) {
                val model = existing!!
                val lifecycle = factory.d
                if (lifecycle != null) {
                    val registry = factory.e!!
                    S_2.a(model, registry, lifecycle)
                }
            }
            return existing as X_2
        }
        val extras = MutableCreationData(third as CreationData)
        extras.map[ViewModelKeys.KEY] = key
        val created: X_2 = try {
            // The calls are tried in this order. A factory lacking the newer method throws
            // AbstractMethodError, and the next older call is used instead.
            factory.b(modelClass, extras)
        } catch (ame: AbstractMethodError) {
            try {
                factory.c(modelClass.java, extras)
            } catch (ame2: AbstractMethodError) {
                factory.a(modelClass.java)
            }
        }
        // If a model already sat under this key with a different class, it gets a() after being
        // replaced.
        val previous = models.put(key, created) as X_2?
        if (previous != null) {
            previous.a()
        }
        return created
    }

    /** 判断画笔能否直接绘制该表情，结果缓存在 [info] 的标志位中。 */
    fun hasGlyph(sequence: CharSequence, start: Int, end: Int, info: EmojiInfo): Boolean {
        // The low two flag bits cache the answer: 0 = not yet checked, 2 = drawable, 1 = not
        // drawable. Bit 4 is kept and other bits are cleared.
        if ((info.flags and 3) == 0) {
            val table = info.metadataItem()
            val offset = table.fieldOffset(8)
            if (offset != 0) {
                (table.buffer as ByteBuffer).getShort(offset + table.position)
            }
            val checker = third as PaintGlyphTester
            val cache = PaintGlyphTester.builderCache
            if (cache.get() == null) {
                cache.set(StringBuilder())
            }
            // A shared builder is reused, so no new builder is allocated for each check.
            val builder = cache.get() as StringBuilder
            builder.setLength(0)
            for (index in start until end) {
                builder.append(sequence[index])
            }
            val supported = PaintGlyphs.hasGlyph(checker.paint, builder.toString())
            val kept = info.flags and 4
            info.flags = if (supported) kept or 2 else kept or 1
        }
        return (info.flags and 3) == 2
    }

    /**
     * 在 [start, end) 范围内匹配表情序列，每个完整匹配回调一次 [callback]，
     * 最多 [maxMatches] 次；[s] 为 false 时跳过画笔能直接绘制的表情。
     */
    fun processEmojiSequences(
        sequence: CharSequence,
        start: Int,
        end: Int,
        maxMatches: Int,
        s: Boolean,
        callback: EmojiCallback,
    ): Any? {
        val matcher = EmojiMatcher((second as EmojiRepository).root as EmojiNode, false, null)
        var index = start
        var codePointAt = Character.codePointAt(sequence, index)
        var output = 0
        var needRequestEmoji = true
        var needEmojiSelectIndex = index
        // A false return from onMatch stops the scan. output counts only matches that reached the
        // callback.
        while (index < end && output < maxMatches && needRequestEmoji) {
            val children = matcher.node.children
            val rec = if (children == null) null else children.get(codePointAt) as EmojiNode?

            var outputState: Int
            if (matcher.state != 2) {
                if (rec == null) {
                    matcher.reset()
                    outputState = 1
                } else {
                    matcher.state = 2
                    matcher.node = rec
                    matcher.depth = 1
                    outputState = 2
                }
            } else if (rec != null) {
                matcher.node = rec
                matcher.depth += 1
                outputState = 2
            } else if (codePointAt == 65038) {
                // 文本样式选择符：放弃当前匹配
                matcher.reset()
                outputState = 1
            } else if (codePointAt != 65039) {
                val node = matcher.node
                if (node.info != null) {
                    // A one-code-point match counts only in emoji style; otherwise it is dropped.
                    if (matcher.depth == 1) {
                        if (!matcher.isEmojiStyle()) {
                            matcher.reset()
                            outputState = 1
                        } else {
                            matcher.matchedNode = matcher.node
                            matcher.reset()
                            outputState = 3
                        }
                    } else {
                        matcher.matchedNode = node
                        matcher.reset()
                        outputState = 3
                    }
                } else {
                    matcher.reset()
                    outputState = 1
                }
            } else {
                // 表情样式选择符：继续当前匹配
                outputState = 2
            }
            matcher.lastCodePoint = codePointAt
            // 1=未匹配，前进一个码点；2=继续累积；3=得到完整匹配
            when (outputState) {
                1 -> {
                    // The scan restarts one code point after where the failed attempt began. If
                    // two code points matched and the third failed, the scan resumes at the
                    // second.
                    index = Character.charCount(Character.codePointAt(sequence, needEmojiSelectIndex)) + needEmojiSelectIndex
                    if (index < end) {
                        codePointAt = Character.codePointAt(sequence, index)
                    }
                    needEmojiSelectIndex = index
                }
                2 -> {
                    index += Character.charCount(codePointAt)
                    if (index < end) {
                        codePointAt = Character.codePointAt(sequence, index)
                    }
                }
                // index is not advanced here. The code point that ended the match is examined
                // again from the reset state as the possible start of the next match.
                3 -> {
                    if (s || !hasGlyph(sequence, needEmojiSelectIndex, index, matcher.matchedNode.info)) {
                        needRequestEmoji = callback.onMatch(sequence, needEmojiSelectIndex, index, matcher.matchedNode.info)
                        output += 1
                    }
                    needEmojiSelectIndex = index
                }
            }
        }
        // 范围结束时仍处于匹配中的完整序列
        if (matcher.state == 2 && matcher.node.info != null &&
            (matcher.depth > 1 || matcher.isEmojiStyle()) && output < maxMatches && needRequestEmoji &&
            (s || !hasGlyph(sequence, needEmojiSelectIndex, index, matcher.node.info))
        ) {
            callback.onMatch(sequence, needEmojiSelectIndex, index, matcher.node.info)
        }
        return callback.result()
    }

    fun recycleArray() {
        (second as TypedArray).recycle()
    }

    /** 是否存在时间不晚于 [request] 的条目。 */
    fun hasEntryAtOrBefore(request: FrameRequest): Boolean =
        synchronized(second!!) { (third as LinkedHashMap<*, *>).values.any { (it as FrameEntry).frame.timeUs <= request.timeUs } }


    companion object {
        /** 光标落在表情 span 上（或紧贴其边界）时整体删除该 span。 */
        fun deleteSpanAtCursor(editable: Editable, event: KeyEvent, single: Boolean): Boolean {
            if (event.hasNoModifiers()) {
                val selStart = Selection.getSelectionStart(editable)
                val selEnd = Selection.getSelectionEnd(editable)
                if (selStart != -1 && selEnd != -1 && selStart == selEnd) {
                    val spans = editable.getSpans(selStart, selEnd, EmojiMarkSpan::class.java)
                    if (spans != null) {
                        for (span in spans) {
                            val start = editable.getSpanStart(span)
                            val end = editable.getSpanEnd(span)
                            // With single, a cursor at the span's start matches; without it, a
                            // cursor at the end matches. A cursor strictly inside always matches.
                            // Only the first matching span is deleted.
                            if (single && start == selStart || !single && end == selStart || selStart > start && selStart < end) {
                                editable.delete(start, end)
                                return true
                            }
                        }
                    }
                }
            }
            return false
        }

        var sInstance: CompatHelper? = null

        fun obtain(ctx: Context, set: AttributeSet?, attrs: IntArray, defStyleAttr: Int, defStyleRes: Int): CompatHelper {
            // recycleArray must be called when done with the returned helper.
            return CompatHelper(ctx, ctx.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes))
        }
    }
}
