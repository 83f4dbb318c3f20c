package app.timer

/** Finds a byte pattern in a buffer: the index of [needle] in [data] at or after [from], or -1. */
class BytesIndexOf {
    operator fun invoke(data: ByteArray, needle: ByteArray, from: Int): Int {
        var i = maxOf(from, 0)
        while (i + needle.size <= data.size) {
            var k = 0
            while (k < needle.size && data[i + k] == needle[k]) k++
            if (k == needle.size) return i
            i++
        }
        return -1
    }
}
