package com.qualerix.cxr

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

/**
 * The arguments of a CXR message: an ordered list of typed values (text, 32-bit int, float,
 * binary) that crosses the link as one byte array ([serialize] / [fromBytes]). Commands and their
 * replies in both directions carry their fields this way.
 */
class Caps {
    private val values = ArrayList<Value>()

    fun write(text: String) {
        values.add(Value(TYPE_STRING, text = text))
    }

    fun write(data: ByteArray) {
        values.add(Value(TYPE_BINARY, binary = Binary(data, 0, data.size)))
    }

    fun writeInt32(value: Int) {
        values.add(Value(TYPE_INT32, number = value.toLong()))
    }

    fun writeFloat(value: Float) {
        values.add(Value(TYPE_FLOAT, real = value))
    }

    fun size(): Int = values.size

    /** The value at [index]; throws IndexOutOfBoundsException past the end. */
    fun at(index: Int): Value = values[index]

    /** Count, then per value its type byte and body (length-prefixed for text and binary). */
    fun serialize(): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeInt(values.size)
            for (v in values) {
                out.writeByte(v.type)
                when (v.type) {
                    TYPE_STRING -> v.text!!.toByteArray(Charsets.UTF_8).let { out.writeInt(it.size); out.write(it) }
                    TYPE_INT32 -> out.writeInt(v.number.toInt())
                    TYPE_FLOAT -> out.writeFloat(v.real)
                    else -> v.binary!!.let { out.writeInt(it.length); out.write(it.data, it.offset, it.length) }
                }
            }
        }
        return bytes.toByteArray()
    }

    override fun toString(): String = values.joinToString(prefix = "Caps[", postfix = "]")

    /** One argument; the getters read it as the type it was written with. */
    class Value internal constructor(
        val type: Int,
        internal val text: String? = null,
        internal val number: Long = 0,
        internal val real: Float = 0f,
        internal val binary: Binary? = null,
    ) {
        fun getString(): String = text ?: throw IllegalStateException("not a string: type $type")
        fun getInt32(): Int = if (type == TYPE_INT32) number.toInt() else throw IllegalStateException("not an int: type $type")
        fun getFloat(): Float = if (type == TYPE_FLOAT) real else throw IllegalStateException("not a float: type $type")
        fun getBinary(): Binary = binary ?: throw IllegalStateException("not binary: type $type")

        override fun toString(): String = when (type) {
            TYPE_STRING -> "\"$text\""
            TYPE_INT32 -> number.toString()
            TYPE_FLOAT -> real.toString()
            else -> "<${binary!!.length} bytes>"
        }
    }

    /** A binary argument: [length] bytes of [data] from [offset]. */
    class Binary(@JvmField val data: ByteArray?, @JvmField val offset: Int, @JvmField val length: Int)

    companion object {
        const val TYPE_STRING = 1
        const val TYPE_INT32 = 2
        const val TYPE_FLOAT = 3
        const val TYPE_BINARY = 4

        /** Reads what [serialize] wrote; throws on a malformed array. */
        @JvmStatic
        fun fromBytes(bytes: ByteArray): Caps {
            val caps = Caps()
            DataInputStream(ByteArrayInputStream(bytes)).use { input ->
                val count = input.readInt()
                require(count in 0..bytes.size) { "bad Caps count $count" }
                repeat(count) {
                    when (val type = input.readUnsignedByte()) {
                        TYPE_STRING -> caps.write(String(readBlock(input), Charsets.UTF_8))
                        TYPE_INT32 -> caps.writeInt32(input.readInt())
                        TYPE_FLOAT -> caps.writeFloat(input.readFloat())
                        TYPE_BINARY -> caps.write(readBlock(input))
                        else -> throw IllegalArgumentException("bad Caps type $type")
                    }
                }
            }
            return caps
        }

        private fun readBlock(input: DataInputStream): ByteArray {
            val length = input.readInt()
            require(length >= 0 && length <= input.available()) { "bad Caps length $length" }
            return ByteArray(length).also { input.readFully(it) }
        }
    }
}
