/*
 * Same Function2 adapter as SemaphoreSegmentCreator: the shared FACTORY instance turns a number
 * and an InputMode into a new InputMode.
 */
package app.callbacks

import kotlin.jvm.internal.FunctionReferenceImpl

/** Same adapter as [SemaphoreSegmentCreator], as a separate class. */
class SemaphoreSegmentCreatorAlt(arity: Int, owner: Class<*>, name: String, signature: String, flags: Int) : FunctionReferenceImpl(arity, owner, name, signature, flags), Function2<Any?, Any?, Any?> {
    companion object {
        @JvmField val FACTORY = SemaphoreSegmentCreatorAlt(2, Segments::class.java, "createSegment", "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1)
    }
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // p1 may be any Number, widened with toLong; the third InputMode argument is fixed at 0.
        return InputMode((p1 as Number).toLong(), p2 as InputMode, 0)
    }
}
