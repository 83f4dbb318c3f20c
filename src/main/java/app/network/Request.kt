/*
 * Holds either an HTTP-style request (url, method, headers, body, tags) or, from the no-argument
 * constructor, fixed int id arrays. Both roles share the same untyped fields, so every reader
 * casts to whatever its role stored, and reading a field under the wrong role throws
 * ClassCastException. toBuilder and toString's first branch serve the request role, while
 * getTintList casts method, tags and drawableIds to IntArray and needs the array role. The
 * companion helpers build color state lists, progress layers and color filters without an
 * instance.
 */
package app.network

import B1.q_2
import B1.s_2
import B1.y
import J1.l_2
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import app.widget.J0_2
import app.widget.O0_2
import app.widget.u

/**
 * With [kind] 0 the fields hold a request's url, method, headers, body and tags;
 * with [kind] 1 they hold the drawable resource id arrays used to pick tint lists.
 */
class Request {
    /**
     * 0 from the request constructor, 1 from the no-argument one; only toString branches on it,
     * every other method casts without checking.
     */
    @JvmField
    val kind: Int

    @JvmField
    val url: Any

    @JvmField
    val method: Any

    @JvmField
    val headers: Any

    @JvmField
    val body: Any?

    @JvmField
    val tags: Any

    /**
     * Only the no-argument constructor sets this; a request-role instance keeps it null.
     */
    @JvmField
    var drawableIds: Any? = null

    /**
     * Stores the arguments by reference, without copying; kind 0 selects the request branch of
     * toString.
     */
    constructor(url: s_2, method: String, headers: q_2, body: l1.a_2?, tags: Map<Class<*>, Any>) {
        kind = 0
        this.url = url
        this.method = method
        this.headers = headers
        this.body = body
        this.tags = tags
    }

    /**
     * getTintList reads only method, tags and drawableIds from these arrays; url, headers and body
     * hold arrays that getTintList never consults.
     */
    constructor() {
        kind = 1
        url = intArrayOf(2131165260, 2131165258, 2131165184)
        method = intArrayOf(2131165208, 2131165243, 2131165215, 2131165210, 2131165211, 2131165214, 2131165213)
        headers = intArrayOf(2131165257, 2131165259, 2131165201, 2131165253, 2131165254, 2131165255, 2131165256)
        body = intArrayOf(2131165233, 2131165199, 2131165232)
        tags = intArrayOf(2131165251, 2131165261)
        drawableIds = intArrayOf(2131165187, 2131165193, 2131165188, 2131165194)
    }

    /**
     * Checks resId against single ids first, then by membership in the arrays, and returns at the
     * first match, so an id listed in two places resolves by the earlier test. It returns null
     * when nothing matches.
     */
    fun getTintList(context: Context, resId: Int): ColorStateList? {
        if (resId == 2131165204) {
            return l_2.l(context, 2131034133)
        }
        if (resId == 2131165250) {
            return l_2.l(context, 2131034136)
        }
        // ColorStateList picks the first state spec that matches, so the order of these three
        // entries decides which color wins when several match.
        if (resId == 2131165249) {
            val states = arrayOfNulls<IntArray>(3)
            val colors = IntArray(3)
            val list = O0_2.d(context, 2130903131)
            // A stateful list from O0_2.d supplies its own colors for the first and last entries;
            // otherwise both come from O0_2.b and O0_2.c with the same id.
            if (list != null && list.isStateful) {
                states[0] = O0_2.b
                colors[0] = list.getColorForState(states[0], 0)
                states[1] = O0_2.e
                colors[1] = O0_2.c(context, 2130903125)
                states[2] = O0_2.f
                colors[2] = list.defaultColor
            } else {
                states[0] = O0_2.b
                colors[0] = O0_2.b(context, 2130903131)
                states[1] = O0_2.e
                colors[1] = O0_2.c(context, 2130903125)
                states[2] = O0_2.f
                colors[2] = O0_2.c(context, 2130903131)
            }
            return ColorStateList(states, colors)
        }
        if (resId == 2131165192) {
            return createColorStateList(context, O0_2.c(context, 2130903124))
        }
        // With a base of 0, colors[3] is 0, and the pressed and focused entries come from F.a_2.b
        // with 0 as its second argument.
        if (resId == 2131165186) {
            return createColorStateList(context, 0)
        }
        if (resId == 2131165191) {
            return createColorStateList(context, O0_2.c(context, 2130903122))
        }
        if (resId != 2131165245 && resId != 2131165246) {
            // Under kind 0, method holds a String, so this cast throws before any lookup.
            if (arrayContains(method as IntArray, resId)) {
                return O0_2.d(context, 2130903127)
            }
            if (arrayContains(tags as IntArray, resId)) {
                return l_2.l(context, 2131034132)
            }
            if (arrayContains(drawableIds as IntArray, resId)) {
                return l_2.l(context, 2131034131)
            }
            if (resId == 2131165242) {
                return l_2.l(context, 2131034134)
            }
            return null
        }
        return l_2.l(context, 2131034135)
    }

    /**
     * Copies the request fields into a new y; tags become a new mutable map (toMutableMap, or a
     * fresh LinkedHashMap when empty), so later edits to the builder's f never reach this
     * request's tags.
     */
    fun toBuilder(): y {
        val builder = y(false)
        builder.f = LinkedHashMap<Any?, Any?>()
        builder.c = url as s_2
        builder.b = method as String
        builder.e = body as l1.a_2?
        val tags = this.tags as Map<*, *>
        builder.f = if (tags.isEmpty()) LinkedHashMap() else tags.toMutableMap()
        builder.d = (headers as q_2).c()
        return builder
    }

    /**
     * Kind 0 prints like Request{method=GET, url=..., headers=[a:1, b:2], tags={...}}, leaving out
     * headers and tags when they are empty; any other kind falls back to Object's form.
     */
    override fun toString(): String {
        return when (kind) {
            0 -> {
                val builder = StringBuilder("Request{method=")
                builder.append(method as String)
                builder.append(", url=")
                builder.append(url as s_2)
                val headers = this.headers as q_2
                if (headers.size() != 0) {
                    builder.append(", headers=[")
                    headers.forEachIndexed { index, (name, value) ->
                        if (index > 0) {
                            builder.append(", ")
                        }
                        builder.append(name)
                        builder.append(':')
                        builder.append(value)
                    }
                    builder.append(']')
                }
                val tags = this.tags as Map<*, *>
                if (tags.isNotEmpty()) {
                    builder.append(", tags=")
                    builder.append(tags)
                }
                builder.append('}').toString()
            }
            else -> super.toString()
        }
    }

    companion object {
        @JvmStatic
        fun arrayContains(values: IntArray, id: Int): Boolean {
            for (value in values) {
                if (value == id) {
                    return true
                }
            }
            return false
        }

        /** Disabled, pressed, focused and default colors built around [baseColor]. */
        @JvmStatic
        fun createColorStateList(context: Context, baseColor: Int): ColorStateList {
            // Entries 1 and 2 come from the same F.a_2.b call with the same arguments. Because the
            // first matching spec wins, baseColor in the last slot applies only when none of
            // O0_2.b, O0_2.d or O0_2.c matches.
            val colors = IntArray(4)
            val highlightColor = O0_2.c(context, 2130903126)
            colors[0] = O0_2.b(context, 2130903124)
            val states = arrayOfNulls<IntArray>(4)
            states[0] = O0_2.b
            states[1] = O0_2.d
            val pressedColor = F.a_2.b(highlightColor, baseColor)
            states[2] = O0_2.c
            val focusedColor = F.a_2.b(highlightColor, baseColor)
            states[3] = O0_2.f
            colors[1] = pressedColor
            colors[2] = focusedColor
            colors[3] = baseColor
            return ColorStateList(states, colors)
        }

        /** Background, secondary progress and tiled progress layers of the given pixel size. */
        @JvmStatic
        fun createProgressLayers(resourceManager: J0_2, context: Context, dimenId: Int): LayerDrawable {
            val size = context.resources.getDimensionPixelSize(dimenId)
            val drawable = resourceManager.e(context, 2131165247)
            val secondaryDrawable = resourceManager.e(context, 2131165248)
            val background: BitmapDrawable
            val progress: BitmapDrawable
            // A source already size by size is reused as the background, and progress wraps the
            // same bitmap in a separate BitmapDrawable, so the tile mode set below leaves the
            // background untouched.
            if (drawable is BitmapDrawable && drawable.intrinsicWidth == size
                && drawable.intrinsicHeight == size
            ) {
                background = drawable
                progress = BitmapDrawable(drawable.bitmap)
            } else {
                // Any other source is rasterised into a new size-by-size ARGB_8888 bitmap, which
                // both layers then wrap; setBounds here changes the source drawable's own bounds.
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, size, size)
                drawable.draw(canvas)
                background = BitmapDrawable(bitmap)
                progress = BitmapDrawable(bitmap)
            }
            // Only progress repeats on the x axis, so a 24-pixel tile repeats across the full
            // width the layer is given.
            progress.setTileModeX(Shader.TileMode.REPEAT)
            val secondaryProgress: BitmapDrawable
            if (secondaryDrawable is BitmapDrawable && secondaryDrawable.intrinsicWidth == size
                && secondaryDrawable.intrinsicHeight == size
            ) {
                secondaryProgress = secondaryDrawable
            } else {
                val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                secondaryDrawable.setBounds(0, 0, size, size)
                secondaryDrawable.draw(canvas)
                secondaryProgress = BitmapDrawable(bitmap)
            }
            // setId tags the layers with the standard background, secondaryProgress and progress
            // ids that ProgressBar looks up.
            val layers = LayerDrawable(arrayOf<Drawable>(background, secondaryProgress, progress))
            layers.setId(0, android.R.id.background)
            layers.setId(1, android.R.id.secondaryProgress)
            layers.setId(2, android.R.id.progress)
            return layers
        }

        @JvmStatic
        fun applyColorFilter(drawable: Drawable, color: Int) {
            val mode = u.b
            val mutated = drawable.mutate()
            val filter = synchronized(u::class.java) {
                J0_2.g(color, mode)
            }
            mutated.setColorFilter(filter)
        }
    }
}
