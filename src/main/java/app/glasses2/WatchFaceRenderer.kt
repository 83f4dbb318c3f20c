/*
 * Renders a HUD scene onto an Android Canvas for one frame. drawScene paints the backdrop, an
 * optional grid and scanlines, then passes each element of scene.elements to drawElement in order.
 * Before that, it builds a clamped copy of any element that carries extras expressions.
 * drawElement checks the bindOn condition and enum dimming, then folds the element's animation
 * lines into alpha, scale, dash and offset factors. It then draws text, a ping, an image, count
 * dots, a progress line, or a shape through drawShape. One Paint is shared by every element of a
 * frame, so each branch sets the style, color, alpha and path effect it needs.
 */
package app.glasses2

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.SystemClock
import app.host.HudConditions
import kotlin.jvm.internal.Ref
import kotlin.math.PI
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import java.util.Locale

object WatchFaceRenderer {
    /**
     * Palette indexed by each element's gravity, textColor and barFill fields, and by the fixed
     * indices 2 and 3 below. An index outside 0..3 throws ArrayIndexOutOfBoundsException.
     */
    private val COLORS = intArrayOf(
        0xFF1E5C36.toInt(),
        0xFF2E7A4B.toInt(),
        0xFF9FE8B8.toInt(),
        0xFF46FF86.toInt()
    )
    // SVG path 指令與數字的分詞器
    private val PATH_TOKEN_PATTERN = Regex("[MLHVQCZmlhvqcz]|-?\\d+(?:\\.\\d+)?")

    /**
     * Reads the token at i and advances i, so the path loop in drawShape and this helper share one
     * cursor. A command with too few numbers runs past the list and throws
     * IndexOutOfBoundsException. A letter token where a number is expected throws
     * NumberFormatException.
     */
    private fun nextFloat(tokens: List<String>, i: Ref.IntRef): Float =
        tokens[i.element++].toFloat()

    /**
     * 繪製單一圖元。
     * [anchors] 是各資料鍵收到的時間，[now] 是本次繪製時間（皆為 SystemClock.elapsedRealtime，毫秒）；
     * 倒數類文字用兩者之差扣掉已流逝的秒數。
     */
    private fun drawElement(canvas: Canvas, paint: Paint, e: WidgetElement, time: Float,
                            data: Map<String, String>, anchors: Map<String, Long>, now: Long,
                            imageCache: Map<String, Bitmap>) {
        val cond = e.bindKey
        val fillKey = e.bindOnKey
        // When bindOnKey is set and its condition fails, the element is skipped before any canvas
        // state is saved, so no restore is owed.
        if (fillKey != null &&
            !HudConditions.matchesCondition(fillKey, e.bindOnOperator, e.bindOnValue, e.bindOnText, data[fillKey])) {
            return
        }
        // 枚舉型條件：狀態不在啟用值（或沒有值）時整個圖元變暗。
        val cMode = e.bindMode
        // Dimming applies only in enum mode with a bound key. A missing or empty value, a key
        // outside SceneDsl.enumKeys, or a key other than the three listed all leave on as null,
        // which counts as dimmed just like false. Example: with link in enumKeys, "connected"
        // gives true and no dimming, while any other value dims.
        val condDim = run {
            if (cMode != "enum" || cond == null) return@run false
            val live = data[cond]
            val on = if (live.isNullOrEmpty() || cond !in SceneDsl.enumKeys) null else when (cond) {
                "ai_state" -> live == "busy"
                "link" -> live == "connected"
                "music" -> live == "playing"
                else -> null
            }
            on != true
        }
        // Dimmed elements draw at 30% of their normal alpha. Glow, fade and pulse leave their
        // factors at 1 while dimmed, so a dimmed element stays steady.
        val condMul = if (condDim) 0.3f else 1f
        // dashOffset stays at -1 unless a dashFlow line is present; later code uses the negative
        // value to tell a static dash from a flowing one.
        var alphaMul = 1f; var scaleMul = 1f; var dashOffset = -1f
        // Each line kind writes one factor, so the later of two lines of the same kind wins. wave
        // returns 0..1: time 500 ms, period 2 s and phase 0 give sin(π/2)·0.5+0.5 = 1. A scale
        // line with strength 0.1 swings scaleMul between 0.9 and 1.1. A glow line with strength
        // 0.25 swings alphaMul between 0.75 and 1.25, and the excess is clipped by coerceIn where
        // alpha is computed.
        for (ln in e.lines) {
            val amp = ln.strength; val ph = ln.phase; val per = ln.period
            when (ln.kind) {
                "scale" -> scaleMul = 1f + (wave(time, per, ph) * 2f - 1f) * amp
                "glow"  -> if (!condDim) alphaMul = wave(time, per, ph) * (amp * 2f) + (1f - amp)
                "dashFlow" -> {
                    val dir = if (ln.reverse) -1f else 1f
                    val period = e.strokeWidth + e.strokeGap
                    // The double modulo keeps the offset in [0, period) in either direction.
                    // Example: dash 6, gap 4, time 2500 ms and speed 3 give 7.5 forward. Reversed,
                    // -7.5 % 10 = -7.5, and adding 10 gives 2.5.
                    dashOffset = (((time / 1000f) * ln.speed * dir) % period + period) % period
                }
            }
        }
        // fall：整個圖元往下漂移。
        val fallOffset = e.lines.firstOrNull { it.kind == "fall" }
            ?.let { (time / 1000f) * it.speed % e.padding } ?: 0f
        // Text branch. With bindMode "text" and a bound key, the label comes from the live value,
        // formatted per key; otherwise title is used. "--" remains when neither yields text.
        if (e.text == "text") {
            var txt = "--"
            val labelKey = cond
            if (labelKey != null && e.bindMode == "text") {
                val live = data[labelKey]
                val anchor = anchors[labelKey]
                // elapsed is how long ago the value arrived. With no anchor for the key it is 0,
                // so countdowns show the raw value.
                val elapsed = now - (anchor ?: now)
                if (!live.isNullOrEmpty()) {
                    if (labelKey in SceneDsl.percentKeys) {
                        val gv = live.toDoubleOrNull()
                        if (gv != null) {
                            // Fractions truncate before clamping, so "87.9" shows 87% and "150"
                            // shows 100%.
                            val gi = gv.toInt().coerceIn(0, 100)
                            txt = "$gi%"
                        }
                    } else if (labelKey == "timer") {
                        val target = live.toDoubleOrNull()
                        if (target != null) {
                            // The value is the seconds remaining when it arrived. Received 125
                            // with 5000 ms elapsed gives 120 s, shown as 02:00; negative
                            // remainders show 00:00.
                            val totalSec = target - elapsed / 1000.0
                            val rem = if (totalSec < 0.0) 0.0 else totalSec
                            txt = "%02d:%02d".format(Locale.US, (rem / 60).toInt(), (rem % 60).toInt())
                        }
                    } else if (labelKey == "calendar_next") {
                        val target = live.toDoubleOrNull()
                        if (target != null) {
                            val totalSec = target - elapsed / 1000.0
                            // Minutes round up so a partial minute still counts. 3700 s gives
                            // ceil(61.67) = 62, shown as 1h02; 30 s gives 1m; a past time gives
                            // 0m.
                            val minAll = ceil((if (totalSec < 0.0) 0.0 else totalSec) / 60.0).toInt()
                            if (minAll >= 60) {
                                txt = "%dh%02d".format(Locale.US, minAll / 60, minAll % 60)
                            } else {
                                txt = "${minAll}m"
                            }
                        }
                    } else if (labelKey == "unread") {
                        val g = live.toIntOrNull()
                        // Negative counts show as 0. A non-integer such as "3.5" parses to null
                        // and leaves "--".
                        if (g != null) txt = max(g, 0).toString()
                    } else if (labelKey == "gps_speed") {
                        val sp = live.toDoubleOrNull()
                        // Speed truncates toward zero and negatives show as 0, so "12.9" shows 12.
                        if (sp != null) txt = max(sp.toInt(), 0).toString()
                    } else if (labelKey == "gps_bearing") {
                        // 方位角正規化到 0..360，再分成 8 個 45° 扇區。
                        val brg = live.toDoubleOrNull()
                        if (brg != null) {
                            val d = brg.toInt()
                            // Adding 360 before the second modulo maps negative bearings into
                            // range, and +22.5 centers each sector on its heading. Example: 350
                            // gives 372.5 → 372 / 45 = 8, and 8 % 8 = 0 gives N. -90 becomes 270,
                            // then 292 / 45 = 6 gives W.
                            val norm = ((d % 360) + 360) % 360
                            txt = listOf("N","NE","E","SE","S","SW","W","NW")[((norm + 22.5).toInt() / 45) % 8]
                        }
                    } else if (labelKey == "steps") {
                        val g = live.toIntOrNull()
                        if (g != null) txt = max(g, 0).toString()
                    } else if (labelKey in SceneDsl.textKeys) {
                        txt = live
                    } else if (labelKey == "link") {
                        txt = if (live == "connected") "ON" else "OFF"
                    } else if (labelKey == "ai_state") {
                        txt = if (live == "busy") "BUSY" else "IDLE"
                    } else if (labelKey == "music") {
                        txt = if (live == "playing") "PLAY" else "PAUSE"
                    }
                }
            } else {
                txt = e.title ?: txt
            }
            // The shared paint may still carry a stroke style or dash from the previous element,
            // so every text attribute is reset here.
            paint.style = Paint.Style.FILL
            paint.color = COLORS[e.gravity]
            paint.pathEffect = null
            paint.textSize = e.subtitleSize
            // e.scale acts as the element's opacity here and in every branch below. Scale 0.8 on a
            // dimmed enum gives 255 × 0.8 × 0.3 = 61.
            paint.alpha = (255 * e.scale * condMul * alphaMul).toInt().coerceIn(0, 255)
            // Only the first fall line counts. Its offset is seconds × speed modulo padding, so
            // the element drifts down up to padding px and jumps back: speed 20, padding 30 and
            // time 2 s give 40 % 30 = 10. A zero offset skips both the save here and the matching
            // restore.
            if (fallOffset != 0f) { canvas.save(); canvas.translate(0f, fallOffset) }
            // When visible is true, each character gets its own row, stepping down 1.2 ×
            // subtitleSize. Center alignment centers each character on paddingStart.
            if (e.visible) {
                // 直排：逐字往下畫。
                var y = e.paddingTop
                for (ch in txt.toString()) {
                    val s = ch.toString()
                    val x = if (e.alignment == "center") e.paddingStart - paint.measureText(s) / 2f else e.paddingStart
                    canvas.drawText(s, x, y, paint)
                    y += e.subtitleSize * 1.2f
                }
            } else {
                val src = txt.toString()
                val lines = src.split('\n')
                // Otherwise, rows split on newlines use the same 1.2 × subtitleSize spacing, with
                // the first baseline at paddingTop.
                if (lines.size <= 1) {
                    val x = if (e.alignment == "center") e.paddingStart - paint.measureText(src) / 2f else e.paddingStart
                    canvas.drawText(src, x, e.paddingTop, paint)
                } else {
                    lines.forEachIndexed { i, s ->
                        val y = e.paddingTop + i * e.subtitleSize * 1.2f
                        val x = if (e.alignment == "center") e.paddingStart - paint.measureText(s) / 2f else e.paddingStart
                        canvas.drawText(s, x, y, paint)
                    }
                }
            }
            if (fallOffset != 0f) canvas.restore()
            // Text returns before the canvas save used by shapes, so rotation, mirroring and spin
            // never apply to text.
            return
        }
        if (e.text == "ping") {
            // 由中心小點向外擴散並淡出的圓環。
            if (fallOffset != 0f) { canvas.save(); canvas.translate(0f, fallOffset) }
            // One ring cycle lasts spacing seconds, and age is the fraction of the cycle passed.
            // Spacing 2 and time 3000 ms give 1000 / 2000 = 0.5. A ring with shadowRadius 20 is
            // then drawn at radius 2 + 18 × 0.5 = 11 with half the element's opacity, while the 2
            // px center dot keeps full element opacity.
            val periodMs = e.spacing * 1000f
            val age = (time % periodMs) / periodMs
            val ringA = ((1f - age) * e.scale * 255f).toInt().coerceIn(0, 255)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.color = COLORS[e.gravity]
            paint.alpha = ringA
            paint.pathEffect = null
            canvas.drawCircle(e.paddingStart, e.paddingTop, 2f + (e.shadowRadius - 2f) * age, paint)
            paint.style = Paint.Style.FILL
            paint.alpha = (255 * e.scale).toInt().coerceIn(0, 255)
            canvas.drawCircle(e.paddingStart, e.paddingTop, 2f, paint)
            if (fallOffset != 0f) canvas.restore()
            return
        }
        // Every return below restores this save, so rotation, flipping, fall and spin do not leak
        // into the next element on the shared canvas.
        canvas.save()
        // 繞錨點 (radius, cornerRadius) 旋轉與水平鏡像。
        if (e.inheritedFlag != 0f || e.opacity) {
            // Rotation by inheritedFlag degrees and the horizontal flip when opacity is true both
            // pivot on (radius, cornerRadius).
            if (e.inheritedFlag != 0f) canvas.rotate(e.inheritedFlag, e.radius, e.cornerRadius)
            if (e.opacity) canvas.scale(-1f, 1f, e.radius, e.cornerRadius)
        }
        if (fallOffset != 0f) canvas.translate(0f, fallOffset)
        var fadeMul = 1f
        // Transforms in this loop accumulate on the canvas in list order, so two spin lines add
        // their angles.
        for (ln in e.lines) {
            when (ln.kind) {
                "fade" -> {
                    // fade swings between 0.2 and 1.0; pulse below swings between 0.35 and 1.0.
                    if (!condDim) fadeMul = wave(time, ln.period, ln.phase) * 0.8f + 0.2f
                }
                // spin：圍繞圖元中心持續旋轉。
                "spin" -> {
                    // The angle grows 360° every period seconds about the element center. Period 4
                    // s at time 1000 ms gives 90°, negated when reversed, then phase is added.
                    canvas.rotate(time / 1000f / ln.period * 360f * (if (ln.reverse) -1f else 1f) + ln.phase,
                        e.paddingStart, e.paddingTop)
                }
                // orbit：一顆衛星沿圓軌道運轉，連同軌道一起畫完即結束。
                "orbit" -> {
                    // An orbit line ends the element: the satellite and its 0.6 px track are drawn
                    // and the save is restored, so later lines and the element's own shape are not
                    // drawn. Phase 90, period 4 s and time 0 give π/2, placing the satellite
                    // orbitRadius below center, since y grows downward.
                    val ang = ((ln.phase / 360f) + time / 1000f / ln.period) * 2.0 * Math.PI *
                        (if (ln.reverse) -1f else 1f)
                    val cx = e.paddingStart + ln.orbitRadius * kotlin.math.cos(ang).toFloat()
                    val cy = e.paddingTop + ln.orbitRadius * kotlin.math.sin(ang).toFloat()
                    paint.color = COLORS[e.gravity]
                    paint.style = Paint.Style.FILL
                    paint.alpha = (255 * e.scale * alphaMul).toInt().coerceIn(0, 255)
                    paint.pathEffect = null
                    canvas.drawCircle(cx, cy, if (e.shadowRadius > 0f) e.shadowRadius else 2f, paint)
                    paint.alpha = (120 * e.scale * alphaMul).toInt().coerceIn(0, 255)
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 0.6f
                    canvas.drawCircle(e.paddingStart, e.paddingTop, ln.orbitRadius, paint)
                    canvas.restore()
                    return
                }
                "pulse" -> {
                    if (!condDim) fadeMul = 0.35f + wave(time, ln.period, ln.phase) * 0.65f
                }
            }
        }
        // 圖片圖元：等比縮放置中；圖片尚未就緒時畫虛線佔位框。
        if (e.text == "image") {
            // The bitmap is looked up by hintText. When it is absent, a dashed outlineWidth ×
            // marginStart rectangle around (paddingStart, paddingTop) marks its place.
            val bmp = imageCache[e.hintText]
            paint.color = COLORS[2]
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 1f
            paint.pathEffect = null
            if (bmp == null) {
                paint.pathEffect = DashPathEffect(floatArrayOf(6f, 4f), 0f)
                paint.alpha = (255f * e.scale * condMul).toInt().coerceIn(0, 255)
                canvas.drawRect(
                    e.paddingStart - e.outlineWidth / 2f, e.paddingTop - e.marginStart / 2f,
                    e.paddingStart + e.outlineWidth / 2f, e.paddingTop + e.marginStart / 2f, paint)
            } else {
                // Fit keeps the aspect ratio inside the box. A 200×200 bitmap in a 100×50 box
                // gives min(0.5, 0.25) = 0.25, so 50×50 before scaleMul.
                val fit = min(e.outlineWidth / bmp.width, e.marginStart / bmp.height)
                val dw = bmp.width * fit * scaleMul
                val dh = bmp.height * fit * scaleMul
                val cx = e.paddingStart; val cy = e.paddingTop
                paint.isFilterBitmap = true
                paint.alpha = (255f * e.scale * fadeMul * alphaMul * condMul).toInt().coerceIn(0, 255)
                // The circle clip uses its own save and restore nested inside the element's save,
                // with a radius of half the shorter drawn side.
                if (e.iconName == "circle") {
                    canvas.save()
                    canvas.clipPath(Path().apply {
                        addCircle(cx, cy, min(dw, dh) / 2f, Path.Direction.CW)
                    })
                }
                if (e.labelText == "screen") paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
                canvas.drawBitmap(bmp, null, RectF(cx - dw / 2f, cy - dh / 2f, cx + dw / 2f, cy + dh / 2f), paint)
                // Cleared right after drawing because the paint is shared; leaving SCREEN set
                // would blend every later element.
                paint.xfermode = null
                if (e.iconName == "circle") canvas.restore()
            }
            canvas.restore()
            return
        }
        // a combines every alpha factor for the remaining shape paths.
        val a = alphaMul * condMul * fadeMul
        paint.color = COLORS[e.gravity]
        paint.alpha = (255 * e.scale * a).toInt().coerceIn(0, 255)
        // The paint's stroke width comes from e.alpha, while e.strokeWidth and e.strokeGap serve
        // as the dash and gap lengths.
        paint.strokeWidth = e.alpha
        // A flowing dash uses the negated offset as its phase. A static dash needs both lengths
        // positive; otherwise the stroke is solid.
        paint.pathEffect = when {
            dashOffset >= 0f -> DashPathEffect(floatArrayOf(e.strokeWidth, e.strokeGap), -dashOffset)
            e.strokeWidth > 0 && e.strokeGap > 0 ->
                DashPathEffect(floatArrayOf(e.strokeWidth, e.strokeGap), 0f)
            else -> null
        }
        paint.style = Paint.Style.STROKE
        // 計數點：先畫全部淡點，再依數值比例點亮前幾顆。
        if (e.text == "dot" && e.bindMode == "count" && cond != null) {
            val live = cond?.let { data[it] }
            val v = if (live.isNullOrEmpty() || cond !in SceneDsl.percentKeys
                && cond !in SceneDsl.numberKeys) null else live.toDoubleOrNull()
            // Only keys in SceneDsl.percentKeys or SceneDsl.numberKeys are read; others count as
            // 0. Value 7 with bindMax 10 and 5 dots gives 3.5, truncated to 3 lit dots spaced
            // textSize apart from paddingStart.
            val pct = if (v == null) 0 else
                ((v / e.bindMax) * e.bindDotCount).toInt().coerceIn(0, e.bindDotCount)
            val rr = if (e.shadowRadius > 0f) e.shadowRadius else 2f
            paint.style = Paint.Style.FILL
            paint.pathEffect = null
            // All dots are drawn first at 18% alpha, then the lit ones are redrawn over them at
            // full alpha.
            paint.alpha = (255 * e.scale * a * 0.18f).toInt().coerceIn(0, 255)
            for (i in 0 until e.bindDotCount)
                canvas.drawCircle(e.paddingStart + e.textSize * i, e.paddingTop, rr, paint)
            paint.alpha = (255 * e.scale * a).toInt().coerceIn(0, 255)
            for (i in 0 until pct)
                canvas.drawCircle(e.paddingStart + e.textSize * i, e.paddingTop, rr, paint)
            canvas.restore(); return
        }
        if (e.text == "line" && e.bindMode == "progress" && cond != null) {
            val live = cond?.let { data[it] }
            val v = if (live.isNullOrEmpty() || cond !in SceneDsl.percentKeys
                && cond !in SceneDsl.numberKeys) null else live.toDoubleOrNull()
            // The line grows from its start toward (paddingEnd, paddingBottom) by the clamped
            // fraction. Value 30 of bindMax 120 draws the first quarter.
            val fr = ((v ?: 0.0) / e.bindMax).toFloat().coerceIn(0f, 1f)
            canvas.drawLine(e.paddingStart, e.paddingTop,
                e.paddingStart + (e.paddingEnd - e.paddingStart) * fr,
                e.paddingTop + (e.paddingBottom - e.paddingTop) * fr, paint)
            canvas.restore(); return
        }
        // sweep：弧線掃過的角度 = 數值 / bindMax × 360°。
        val condSweep = if (e.bindMode == "sweep" && cond != null) {
            // Value 25 with bindMax 100 gives 90°. condSweep stays null in other modes, and
            // drawShape then falls back to marginBottom; only the arc shape reads it.
            val live = cond?.let { data[it] }
            val v = if (live.isNullOrEmpty() || cond !in SceneDsl.percentKeys
                && cond !in SceneDsl.numberKeys) null else live.toDoubleOrNull()
            ((v ?: 0.0).toFloat() / e.bindMax) * 360f
        } else null
        // 先用 textColor 畫一層實心底，再畫本體。
        if (e.textColor >= 0) {
            // A negative textColor disables the underlay. Otherwise a filled copy of the same
            // shape is drawn at 55% of the element alpha before the stroked shape, so the outline
            // sits on top. Drawing it with a copied paint leaves the shared paint unchanged.
            val shadowPaint = Paint(paint)
            shadowPaint.style = Paint.Style.FILL
            shadowPaint.color = COLORS[e.textColor]
            shadowPaint.alpha = (255 * e.scale * a * 0.55f).toInt().coerceIn(0, 255)
            shadowPaint.pathEffect = null
            drawShape(canvas, shadowPaint, e, condSweep, scaleMul)
        }
        drawShape(canvas, paint, e, condSweep, scaleMul)
        // Bar mode draws the rect outline, then fills it in the barFill color up to the value's
        // fraction of the width. Width 120 and fraction 0.4 give a 48 px fill; a fill of 0.5 px or
        // less is skipped.
        if (e.text == "rect" && e.bindMode == "bar") {
            val live = cond?.let { data[it] }
            val v = if (live.isNullOrEmpty() || cond !in SceneDsl.percentKeys
                && cond !in SceneDsl.numberKeys) null else live.toDoubleOrNull()
            val fr = ((v ?: 0.0) / e.bindMax).toFloat().coerceIn(0f, 1f)
            val w0 = e.outlineWidth * scaleMul; val h0 = e.marginStart * scaleMul
            val fw = w0 * fr
            if (fw > 0.5f) {
                val left = e.paddingStart - w0 / 2f
                val top = e.paddingTop - h0 / 2f
                canvas.save()
                // The whole, possibly rounded, rect is filled but clipped to the filled width. The
                // fill keeps the left rounding and ends in a straight cut.
                canvas.clipRect(left, top, left + fw, top + h0)
                val fillPaint = Paint(paint)
                fillPaint.style = Paint.Style.FILL
                fillPaint.color = COLORS[e.barFill]
                fillPaint.alpha = (255 * e.scale * a).toInt().coerceIn(0, 255)
                fillPaint.pathEffect = null
                if (e.marginTop > 0f) canvas.drawRoundRect(left, top, left + w0, top + h0,
                    e.marginTop, e.marginTop, fillPaint)
                else canvas.drawRect(left, top, left + w0, top + h0, fillPaint)
                canvas.restore()
            }
        }
        // Closes the element's save for the shape path, undoing rotation, flip, fall and spin.
        canvas.restore()
    }

    /** 一個圖形 primitive。 */
    private fun drawShape(canvas: Canvas, paint: Paint, e: WidgetElement, condSweep: Float?, scaleMul: Float) {
        // Draws with the paint as given: the caller picks fill or stroke, except dot, which forces
        // fill. Only dot, circle, rect and polygon apply scaleMul, only arc reads condSweep, and
        // an unlisted shape name draws nothing.
        when (e.text) {
            "brackets" -> {
                val cx = e.paddingStart; val cy = e.paddingTop
                val x0 = cx - e.outlineWidth / 2f; val y0 = cy - e.marginStart / 2f
                val x1 = cx + e.outlineWidth / 2f; val y1 = cy + e.marginStart / 2f
                // Each corner is an L with arms of shadowRadius px running along the two box
                // edges.
                val arm = e.shadowRadius
                val bp = android.graphics.Path()
                bp.moveTo(x0, y0 + arm); bp.lineTo(x0, y0); bp.lineTo(x0 + arm, y0)
                bp.moveTo(x1 - arm, y0); bp.lineTo(x1, y0); bp.lineTo(x1, y0 + arm)
                bp.moveTo(x0, y1 - arm); bp.lineTo(x0, y1); bp.lineTo(x0 + arm, y1)
                bp.moveTo(x1 - arm, y1); bp.lineTo(x1, y1); bp.lineTo(x1, y1 - arm)
                canvas.drawPath(bp, paint)
            }
            "dot" -> {
                paint.style = Paint.Style.FILL
                val r = if (e.shadowRadius > 0f) e.shadowRadius else 2f
                canvas.drawCircle(e.paddingStart, e.paddingTop, r * scaleMul, paint)
            }
            "circle" -> {
                val r = if (e.shadowRadius > 0f) e.shadowRadius else 2f
                // 有 rx/ry 時畫橢圓。
                if (e.shadowDx > 0f || e.shadowDy > 0f) {
                    // A missing radius on either axis falls back to r. shadowDx 10 alone with
                    // shadowRadius 4 gives a 10 by 4 half-axis oval.
                    val rx = (if (e.shadowDx > 0f) e.shadowDx else r) * scaleMul
                    val ry = (if (e.shadowDy > 0f) e.shadowDy else r) * scaleMul
                    canvas.drawOval(
                        e.paddingStart - rx, e.paddingTop - ry,
                        e.paddingStart + rx, e.paddingTop + ry, paint
                    )
                } else canvas.drawCircle(e.paddingStart, e.paddingTop, r * scaleMul, paint)
            }
            "ruler" -> {
                // 每 fontWeight 格一條長刻度，其餘為短刻度。
                val path = Path()
                // Ticks start at the left edge every textSize px and include one exactly at
                // outlineWidth. Width 100 with step 10 gives 11 ticks, and fontWeight 5 makes
                // ticks 0, 5 and 10 the 7 px ones.
                var n = 0
                while (n * e.textSize <= e.outlineWidth) {
                    val x = n * e.textSize
                    val len = if (n % e.fontWeight == 0) 7f else 4f
                    val xx = e.paddingStart - (e.outlineWidth / 2f) + x
                    path.moveTo(xx, e.paddingTop)
                    path.lineTo(xx, e.paddingTop + len)
                    n++
                }
                canvas.drawPath(path, paint)
            }
            "rect" -> {
                val w = e.outlineWidth * scaleMul; val h = e.marginStart * scaleMul
                val left = e.paddingStart - w / 2f; val top = e.paddingTop - h / 2f
                if (e.marginTop > 0f) canvas.drawRoundRect(left, top, left + w, top + h, e.marginTop, e.marginTop, paint)
                else canvas.drawRect(left, top, left + w, top + h, paint)
            }
            "line" -> canvas.drawLine(e.paddingStart, e.paddingTop, e.paddingEnd, e.paddingBottom, paint)
            "arc" -> {
                val r = e.shadowRadius
                // Android measures arc angles clockwise from 3 o'clock, so subtracting 90 puts a
                // start of 0 at 12 o'clock. The sweep is condSweep when bound, else marginBottom.
                canvas.drawArc(e.paddingStart - r, e.paddingTop - r, e.paddingStart + r, e.paddingTop + r,
                    e.marginEnd - 90f, condSweep ?: e.marginBottom, false, paint)
            }
            "polygon" -> {
                // 正多邊形，第一個頂點朝上。
                val path = Path()
                // Vertices are 360 / maxLines degrees apart, starting straight up. maxLines 3
                // gives vertices at -90°, 30° and 150°.
                val sides = e.maxLines; val angle = 2.0 * PI / sides; val radius = e.shadowRadius * scaleMul
                for (i in 0 until sides) {
                    val ang = -PI / 2 + i * angle
                    val x = e.paddingStart + radius * cos(ang).toFloat()
                    val y = e.paddingTop + radius * sin(ang).toFloat()
                    if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
                }
                path.close()
                canvas.drawPath(path, paint)
            }
            "path" -> {
                // 簡易 SVG path：M/L/H/V/C/Q/Z，座標一律加上 (pathOriginX, pathOriginY) 位移。
                val svg = e.pathData.orEmpty()
                val ox = e.pathOriginX; val oy = e.pathOriginY
                val path = Path()
                // Tokens are single command letters or numbers made of an optional minus, digits
                // and an optional fraction. Lowercase letters are upper-cased, so every coordinate
                // is read as absolute and offset by the origin.
                val tokens = PATH_TOKEN_PATTERN.findAll(svg)
                    .map { it.value }.toList()
                // cmd starts as M and persists, so numbers after a command with no new letter
                // repeat that command. cx and cy hold the current point for H and V.
                var cmd = 'M'; var cx = 0f; var cy = 0f; var i = Ref.IntRef()
                while (i.element < tokens.size) {
                    val tk = tokens[i.element]
                    // Z closes the subpath and continues without reading numbers.
                    if (tk.length == 1 && tk[0].isLetter()) { cmd = tk[0].uppercaseChar(); i.element++
                        if (cmd == 'Z') { path.close(); continue } }
                    when (cmd) {
                        'M' -> { cx = nextFloat(tokens, i) + ox; cy = nextFloat(tokens, i) + oy; path.moveTo(cx, cy) }
                        'L' -> { cx = nextFloat(tokens, i) + ox; cy = nextFloat(tokens, i) + oy; path.lineTo(cx, cy) }
                        'H' -> { cx = nextFloat(tokens, i) + ox; path.lineTo(cx, cy) }
                        'V' -> { cy = nextFloat(tokens, i) + oy; path.lineTo(cx, cy) }
                        'C' ->{ val c1x=nextFloat(tokens,i)+ox;val c1y=nextFloat(tokens,i)+oy;val c2x=nextFloat(tokens,i)+ox;val c2y=nextFloat(tokens,i)+oy;cx=nextFloat(tokens,i)+ox;cy=nextFloat(tokens,i)+oy;path.cubicTo(c1x,c1y,c2x,c2y,cx,cy)}
                        'Q' ->{ val c1x=nextFloat(tokens,i)+ox;val c1y=nextFloat(tokens,i)+oy;cx=nextFloat(tokens,i)+ox;cy=nextFloat(tokens,i)+oy;path.quadTo(c1x,c1y,cx,cy)}
                    }
                }
                canvas.drawPath(path, paint)
            }
        }
    }

    /**
     * 在 480×640 畫布上繪製一整個場景。
     * 有 extras 運算式的圖元會先複製一份，再依運算結果覆寫對應欄位。
     */
    fun drawScene(scene: HudScene, time: Float, canvas: Canvas, data: Map<String, String>, anchors: Map<String, Long>, images: Map<String, Bitmap>) {
        // now is read once, so every countdown in the frame uses the same instant.
        val now = SystemClock.elapsedRealtime()
        canvas.drawColor(0xFF050805.toInt())
        // 網格線：越遠離畫面中心越淡。
        val gridStep = scene.gridStep
        // The grid needs a step of at least 8 px. Each line's alpha falls off with its distance
        // from center along one axis, divided by the corner distance 400. A vertical line at x =
        // 40 is 200 px away, giving d = 0.5.
        if (gridStep >= 8f) {
            val cx = 240f; val cy = 320f
            val maxDist = hypot(cx.toDouble(), cy.toDouble()).toFloat()
            val dotPaint = Paint().apply { strokeWidth = 1f }
            val alpha = scene.alpha
            var x = gridStep.toFloat()
            while (x < 480f) {
                val d = 1f - hypot(x - cx, 0f).toFloat() / maxDist
                dotPaint.color = COLORS[3]
                dotPaint.alpha = (255 * alpha * d).toInt().coerceIn(0, 255)
                canvas.drawLine(x, 0f, x, 640f, dotPaint)
                x += gridStep
            }
            var y = gridStep.toFloat()
            while (y < 640f) {
                val d = 1f - hypot(0f, y - cy).toFloat() / maxDist
                dotPaint.color = COLORS[3]
                dotPaint.alpha = (255 * alpha * d).toInt().coerceIn(0, 255)
                canvas.drawLine(0f, y, 480f, y, dotPaint)
                y += gridStep
            }
        }
        // 暗色掃描線（每 3 px 一條）。
        val stripeDark = scene.scanlineAlpha
        if (stripeDark > 0f) {
            // Each dark row is 1 px tall, repeats every 3 px, and has its alpha capped at 60
            // whatever scanlineAlpha is.
            val stripePaint = Paint().apply { color = 0xFF000000.toInt(); alpha = (255 * stripeDark).toInt().coerceIn(0, 60) }
            var y = 0
            while (y < 640) { canvas.drawRect(0f, y.toFloat(), 480f, (y + 1).toFloat(), stripePaint); y += 3 }
        }
        // One anti-aliased Paint serves every element of this frame.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // index counts every element, with or without extras, and is the second expression input.
        var index = 0
        for (source in scene.elements) {
            val e = if (source.extras.isEmpty()) source else {
                // Inputs handed to each expression, in order: seconds, element index, ellipsis,
                // padding, and the canvas width and height.
                val st = floatArrayOf(time / 1000f, index.toFloat(), source.ellipsis, source.padding, 480f, 640f)
                // The copy is rebuilt every frame, so results never write back into the scene.
                // lines is assigned by reference, so both share one list.
                WidgetElement().apply {
                    text = source.text
                    paddingStart = source.paddingStart
                    paddingTop = source.paddingTop
                    paddingEnd = source.paddingEnd
                    paddingBottom = source.paddingBottom
                    shadowRadius = source.shadowRadius
                    shadowDx = source.shadowDx
                    shadowDy = source.shadowDy
                    outlineWidth = source.outlineWidth
                    marginStart = source.marginStart
                    marginTop = source.marginTop
                    marginEnd = source.marginEnd
                    marginBottom = source.marginBottom
                    maxLines = source.maxLines
                    pathData = source.pathData
                    pathOriginX = source.pathOriginX
                    pathOriginY = source.pathOriginY
                    gravity = source.gravity
                    textColor = source.textColor
                    alpha = source.alpha
                    scale = source.scale
                    strokeWidth = source.strokeWidth
                    strokeGap = source.strokeGap
                    textSize = source.textSize
                    fontWeight = source.fontWeight
                    spacing = source.spacing
                    lines = source.lines
                    title = source.title
                    subtitleSize = source.subtitleSize
                    alignment = source.alignment
                    bindKey = source.bindKey
                    bindMode = source.bindMode
                    bindDotCount = source.bindDotCount
                    bindOnKey = source.bindOnKey
                    bindOnOperator = source.bindOnOperator
                    bindOnText = source.bindOnText
                    bindOnValue = source.bindOnValue
                    barFill = source.barFill
                    bindMax = source.bindMax
                    iconName = source.iconName
                    opacity = source.opacity
                    inheritedFlag = source.inheritedFlag
                    hintText = source.hintText
                    labelText = source.labelText
                    radius = source.radius
                    cornerRadius = source.cornerRadius
                    ellipsis = source.ellipsis
                    padding = source.padding
                    visible = source.visible
                    wrapWidth = source.wrapWidth
                    wrapHeight = source.wrapHeight
                    for ((key, expr) in source.extras) {
                        // Each result is clamped by key. Keys not listed pass through unclamped
                        // but are also not assigned below, so they have no effect.
                        val v = HudExpression.evaluate(expr, st)
                        // 依欄位限制運算結果的範圍。
                        val cv = when (key) {
                            "opacity" -> v.coerceIn(0f, 1f)
                            "start" -> v.coerceIn(-360f, 720f)
                            "sweep" -> v.coerceIn(0f, 360f)
                            "h", "rx", "ry", "r", "w" -> v.coerceIn(0f, 690f)
                            "x", "x2" -> v.coerceIn(-320f, 320f)
                            "y", "y2" -> v.coerceIn(-400f, 400f)
                            "size" -> v.coerceIn(8f, 48f)
                            else -> v
                        }
                        // x, y, x2 and y2 are offsets from (wrapWidth, wrapHeight), and opacity
                        // writes scale, which drawing uses as opacity. wrapWidth 240 with an x
                        // result of 500 clamps to 320, giving paddingStart 560.
                        when (key) {
                            "opacity" -> scale = cv
                            "sweep" -> marginBottom = cv
                            "start" -> marginEnd = cv
                            "x" -> paddingStart = wrapWidth + cv
                            "y" -> paddingTop = wrapHeight + cv
                            "x2" -> paddingEnd = wrapWidth + cv
                            "y2" -> paddingBottom = wrapHeight + cv
                            "w" -> outlineWidth = cv
                            "h" -> marginStart = cv
                            "rx" -> shadowDx = cv
                            "ry" -> shadowDy = cv
                            "r" -> shadowRadius = cv
                            "size" -> subtitleSize = cv
                        }
                    }
                }
            }
            drawElement(canvas, paint, e, time, data, anchors, now, images)
            index++
        }
    }

    /** 0..1 的正弦波：[period] 秒一個週期，[phaseDeg] 為相位角（度）。 */
    private fun wave(time: Float, period: Float, phaseDeg: Float): Float =
        (sin(((phaseDeg / 360f) + (time / 1000f) / period) * 2.0 * Math.PI) * 0.5 + 0.5).toFloat()
}
