/*
 * Appends each incoming string to a shared StringBuilder and forwards it to a callback. Kind 0
 * appends the text as it is and requires a non-null callback. The other kinds add a newline and
 * skip a null callback.
 */
package app.chat

class TextAppender(
    @JvmField val sb: StringBuilder,
    @JvmField val callback: Function1<Any?, Any?>?,
    @JvmField val dispatcher: Int,
) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        val text = input as String
        when (dispatcher) {
            0 -> {
                sb.append(text)
                // A null callback throws NullPointerException here, after the text has already
                // been appended.
                callback!!.invoke(text)
            }
            1 -> {
                sb.append(text).append('\n')
                callback?.invoke(text)
            }
            else -> {
                sb.append(text).append('\n')
                callback?.invoke(text)
            }
        }
        return Unit
    }
}
