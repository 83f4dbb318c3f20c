package x1

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/**
 * The thread-context state that [app.chat.DispatchFunction2]'s last kind folds a coroutine context
 * into: the context [a], the thread states saved before each update [b], the elements updated [c]
 * (paired with [b] by index), and the next free slot [d].
 */
class w(@JvmField val a: CoroutineContext, n: Int) {
    @JvmField val b = arrayOfNulls<Any?>(n)
    @JvmField val c = arrayOfNulls<ThreadContextElement<Any?>>(n)
    @JvmField var d = 0
}
