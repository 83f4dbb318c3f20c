package app.text

import accessibility.AccessibilityServiceState
import android.app.AlarmManager
import android.content.Context
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.Selection
import android.util.Log
import android.view.inputmethod.InputConnection
import app.network.HttpVersion
import app.permission.PermissionLabelFormatter
import app.permission.PermissionType
import bytes.TrieBuilder
import bytes.TrieEntry
import callback.ResultCallback
import compat.NotificationListeners
import compat.PermissionChecker
import encoding.HexDigits
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.concurrent.ConcurrentHashMap
import menu.MenuCallback
import menu.MenuModel
import profile.ProfileResultCallback
import spans.GraphemeSpan

/**
 * kind picks the behavior. In onResult, 18 ignores every result and any other value logs failures.
 */
class AppUtils(@JvmField val kind: Int) : ProfileResultCallback, ResultCallback, MenuCallback {

    /**
     * Only codes 6, 7 and 8 are logged. For those, serializable must be a Throwable or null, or
     * the cast throws. Other codes, including unknown ones, are dropped silently.
     */
    override fun onResult(i: Int, serializable: Serializable?) {
        when (kind) {
            18 -> return
            else -> {
                // Unknown codes map to an empty message.
                val msgResId = when (i) {
                    1 -> "RESULT_INSTALL_SUCCESS"
                    2 -> "RESULT_ALREADY_INSTALLED"
                    3 -> "RESULT_UNSUPPORTED_ART_VERSION"
                    4 -> "RESULT_NOT_WRITABLE"
                    5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
                    6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
                    7 -> "RESULT_IO_EXCEPTION"
                    8 -> "RESULT_PARSE_EXCEPTION"
                    10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
                    11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
                    else -> ""
                }
                if (i == 6 || i == 7 || i == 8) {
                    Log.e("ProfileInstaller", msgResId, serializable as Throwable?)
                }
            }
        }
    }

    override fun onOpenSubMenu(subMenu: MenuModel): Boolean = false

    override fun onCloseMenu(menu: MenuModel, allMenusAreClosing: Boolean) = Unit

    private fun reportResult(i: Int, serializable: Serializable?) = Unit

    companion object {
        @JvmField
        var instance: AppUtils? = null

        /** 在以換行分隔的規則表中二分查找與 labels 相符的規則。 */
        @JvmStatic
        fun findDomainRule(scratch: ByteArray, publicSuffixListBytes: Array<ByteArray>, labelIndex: Int): String? {
            var lo = 0
            var hi = scratch.size

            // Binary search over sorted lines. lo and hi are byte offsets into scratch, and each
            // round narrows them to the part above or below the probed line.
            while (lo < hi) {
                // 從中點回退至所在行的起點
                var start = (lo + hi) / 2
                while (start > -1 && scratch[start] != '\n'.code.toByte()) {
                    start--
                }
                // A start of -1 means the midpoint fell inside the first line, so pos becomes 0.
                val pos = start + 1
                var i = 1
                // Scanning from i = 1 assumes every line is non-empty and ends with '\n',
                // including the last one. Otherwise the scan runs past the array.
                while (scratch[pos + i] != '\n'.code.toByte()) {
                    i++
                }
                val end = pos + i
                val ruleLen = end - pos

                var ruleLabelIndex = labelIndex
                var insertDot = false
                var ruleOff = 0
                var ruleLabelOffset = 0
                var result: Int

                // Compares the labels from labelIndex onward, joined by '.', with the rule as
                // unsigned bytes. For example, labels ["co", "uk"] are compared as "co.uk".
                while (true) {
                    val b: Int
                    if (insertDot) {
                        b = '.'.code
                        insertDot = false
                    } else {
                        b = publicSuffixListBytes[ruleLabelIndex][ruleOff].toInt() and 0xff
                    }
                    result = b - (scratch[pos + ruleLabelOffset].toInt() and 0xff)
                    if (result != 0) {
                        break
                    }
                    ruleLabelOffset += 1
                    ruleOff += 1
                    if (ruleLabelOffset == ruleLen) {
                        break
                    }
                    if (publicSuffixListBytes[ruleLabelIndex].size != ruleOff) {
                        continue
                    }
                    // Running out of labels ends the comparison with result 0. The length check
                    // below then decides the order.
                    if (ruleLabelIndex == publicSuffixListBytes.size - 1) {
                        break
                    }
                    ruleLabelIndex += 1
                    insertDot = true
                    // -1 because the increment after comparing the dot brings it back to 0 for the
                    // next label's first byte.
                    ruleOff = -1
                }

                // A negative result means the labels sort before this line, so the search
                // continues in the lower half. A positive result continues it in the upper half.
                if (result >= 0) {
                    if (result > 0) {
                        lo = end + 1
                        continue
                    }
                    // The labels and the rule agree on a common prefix. It is a match only if the
                    // label bytes left equal the rule bytes left. More label bytes sorts after the
                    // rule, and fewer sorts before it.
                    val ruleRemaining = ruleLen - ruleLabelOffset
                    var ruleRemainingLabels = publicSuffixListBytes[ruleLabelIndex].size - ruleOff
                    var k = ruleLabelIndex + 1
                    val length = publicSuffixListBytes.size

                    while (k < length) {
                        ruleRemainingLabels += publicSuffixListBytes[k].size
                        k += 1
                    }

                    if (ruleRemainingLabels >= ruleRemaining) {
                        if (ruleRemainingLabels <= ruleRemaining) {
                            val standardCharsets = StandardCharsets.UTF_8
                            return String(scratch, pos, ruleLen, standardCharsets)
                        }
                        lo = end + 1
                        continue
                    }
                }
                hi = start
            }

            // Also returned at once for an empty scratch.
            return null
        }

        @JvmStatic
        fun toProtocolNames(protocols: List<HttpVersion>): ArrayList<String> {
            // HTTP_1_0 is always left out. The other entries keep their input order.
            val visibleProtocols = ArrayList<HttpVersion>()
            val alpnIterator = protocols.iterator()
            while (true) {
                if (!alpnIterator.hasNext()) {
                    break
                }
                val protocol = alpnIterator.next()
                if (protocol != HttpVersion.HTTP_1_0) {
                    visibleProtocols.add(protocol)
                }
            }
            val newArrayList = ArrayList<String>(visibleProtocols.size)

            for (item in visibleProtocols) {
                newArrayList.add(item.protocolName)
            }

            return newArrayList
        }

        /** 各協定名稱以長度前綴串接。 */
        @JvmStatic
        fun encodeProtocols(protocols: List<HttpVersion>): ByteArray {
            // Each name is written as one length byte followed by its characters. A 2-character
            // name "ab" becomes 2, 'a', 'b'. The length byte counts chars, so names are expected
            // to be single-byte characters.
            val protocolsBuffer = TrieBuilder()
            val protocolNames = toProtocolNames(protocols)

            for (protocol in protocolNames) {
                protocolsBuffer.writeByte(protocol.length)
                protocolsBuffer.writeString(protocol)
            }

            return protocolsBuffer.readBytes(protocolsBuffer.size)
        }

        @JvmStatic
        fun decodeHex(hex: String): TrieEntry {
            // Odd lengths are rejected, since every byte needs two digits.
            if (hex.length % 2 != 0) {
                throw IllegalArgumentException("Unexpected hex string: $hex")
            }
            val result = ByteArray(hex.length / 2)
            for (i in result.indices) {
                val i2 = i * 2
                // The first digit of a pair is the high nibble. Digits 1 and 15 give (1 shl 4) +
                // 15 = 31.
                val a = HexDigits.decode(hex[i2]) shl 4
                val b = HexDigits.decode(hex[i2 + 1])
                result[i] = (b + a).toByte()
            }
            return TrieEntry(result)
        }

        @JvmStatic
        fun String.toByteString(): TrieEntry {
            val data = toByteArray(Charsets.UTF_8)
            val result = TrieEntry(data)
            result.text = this
            return result
        }

        @JvmStatic
        fun matchFont(family: FontFamily, fontProperties: Int): Font {
            // Bit 0 selects weight 700 over 400, and bit 1 selects a slanted style.
            val weight = if (fontProperties and 1 == 0) 400 else 700
            val slant = if (fontProperties and 2 == 0) 0 else 1
            val style = FontStyle(weight, slant)
            // Requires at least one font in the family. On equal distance the earlier font wins,
            // because only a strictly smaller distance replaces it.
            var matchedFont = family.getFont(0)
            var minDistance = fontStyleDistance(style, matchedFont.style)
            var i = 1

            while (i < family.size) {
                val currentFont = family.getFont(i)
                val currentDistance = fontStyleDistance(style, currentFont.style)

                if (currentDistance < minDistance) {
                    matchedFont = currentFont
                    minDistance = currentDistance
                }

                i += 1
            }

            return matchedFont
        }

        /** 依名稱查找；找不到時回退 [ArtifactRef.DEFAULT]。 */
        @JvmStatic
        fun fromName(name: String): ArtifactRef = ArtifactRef.values().find { it.id == name } ?: ArtifactRef.DEFAULT

        @JvmStatic
        fun fontStyleDistance(style1: FontStyle, style2: FontStyle): Int {
            // Integer division, so weights less than 100 apart count as equal. A slant mismatch
            // costs 2, the same as a 200 weight gap. With a request of 700 slanted, a 700 upright
            // font (distance 2) beats a 400 slanted one (distance 3).
            val squash1 = Math.abs(style1.weight - style2.weight) / 100
            return squash1 + ((if (style1.slant == style2.slant) 0 else 2))
        }

        @JvmStatic
        fun deleteSurroundingGraphemes(
            ic: InputConnection?,
            content: Editable?,
            beforeLength: Int,
            afterLength: Int,
            inCodePoints: Boolean,
        ): Boolean {
            if (content == null || ic == null || beforeLength < 0 || afterLength < 0) {
                return false
            }

            val selectionStart = Selection.getSelectionStart(content)
            val selectionEnd = Selection.getSelectionEnd(content)

            // Only a collapsed cursor is handled. Any selected range returns false without
            // touching the text.
            if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
                return false
            }

            var deleteStart: Int
            var deleteEnd: Int
            if (inCodePoints) {
                // 以碼點計算游標前的刪除起點；代理對不完整時為 -1
                var cursor = selectionStart
                var remaining = Math.max(beforeLength, 0)
                val length = content.length
                deleteStart = -1
                if (cursor >= 0 && length >= cursor && remaining >= 0) {
                    // Walking backwards, a low surrogate must be preceded by a high surrogate to
                    // count as one code point. A lone surrogate stops the walk and leaves
                    // deleteStart at -1.
                    var isLowSurrogate = false
                    while (true) {
                        if (remaining == 0) {
                            deleteStart = cursor
                            break
                        }
                        cursor -= 1
                        if (cursor < 0) {
                            // Reaching the start of the text with a pending low surrogate counts
                            // as an unpaired surrogate.
                            if (!isLowSurrogate) {
                                deleteStart = 0
                            }
                            break
                        }
                        val codeUnit = content[cursor]
                        if (isLowSurrogate) {
                            if (!Character.isHighSurrogate(codeUnit)) {
                                break
                            }
                            remaining -= 1
                            isLowSurrogate = false
                        } else if (!Character.isSurrogate(codeUnit)) {
                            remaining -= 1
                        } else if (Character.isHighSurrogate(codeUnit)) {
                            break
                        } else {
                            isLowSurrogate = true
                        }
                    }
                }

                // 以碼點計算游標後的刪除終點；代理對不完整時為 -1
                cursor = selectionEnd
                remaining = Math.max(afterLength, 0)
                val textLength = content.length
                deleteEnd = -1
                if (cursor >= 0 && textLength >= cursor && remaining >= 0) {
                    // Mirror of the backward walk: a high surrogate must be followed by a low
                    // surrogate. Reaching the end with a pending high surrogate leaves deleteEnd
                    // at -1.
                    var isHighSurrogate = false
                    while (true) {
                        if (remaining == 0) {
                            deleteEnd = cursor
                            break
                        }
                        if (cursor >= textLength) {
                            if (!isHighSurrogate) {
                                deleteEnd = textLength
                            }
                            break
                        }
                        val codeUnit = content[cursor]
                        if (isHighSurrogate) {
                            if (!Character.isLowSurrogate(codeUnit)) {
                                break
                            }
                            remaining -= 1
                            cursor += 1
                            isHighSurrogate = false
                        } else if (!Character.isSurrogate(codeUnit)) {
                            remaining -= 1
                            cursor += 1
                        } else if (Character.isLowSurrogate(codeUnit)) {
                            break
                        } else {
                            cursor += 1
                            isHighSurrogate = true
                        }
                    }
                }

                if (deleteStart == -1 || deleteEnd == -1) {
                    return false
                }
            } else {
                // In code-unit mode the range is clamped to the text instead of being rejected.
                deleteStart = Math.max(selectionStart - beforeLength, 0)
                deleteEnd = Math.min(selectionEnd + afterLength, content.length)
            }

            // 只在範圍內有 span 時才刪除，並把範圍擴展至完整涵蓋這些 span。
            val spans = content.getSpans(deleteStart, deleteEnd, GraphemeSpan::class.java)

            // Without any GraphemeSpan in the range, nothing is deleted and false is returned,
            // even when the range is non-empty.
            if (spans != null && spans.isNotEmpty()) {
                for (span in spans) {
                    val start = content.getSpanStart(span)
                    val end = content.getSpanEnd(span)
                    deleteStart = Math.min(start, deleteStart)
                    deleteEnd = Math.max(end, deleteEnd)
                }

                val start = Math.max(deleteStart, 0)
                val end = Math.min(deleteEnd, content.length)
                // The delete is wrapped in a batch edit so the connection sees it as one change.
                ic.beginBatchEdit()
                content.delete(start, end)
                ic.endBatchEdit()
                return true
            }
            return false
        }

        /** 是否執行於 Dalvik VM（依 `java.vm.name` 判斷）。 */
        @JvmStatic
        fun isDalvik(): Boolean = "Dalvik" == System.getProperty("java.vm.name")

    }

    /**
     * The no-argument form uses kind 3.
     */
    constructor() : this(3) {
        ConcurrentHashMap<Any, Any>()
    }
}
