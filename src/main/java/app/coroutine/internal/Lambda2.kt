package app.coroutine.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Suspend lambda base with a fixed arity of 2.
 */
internal abstract class Lambda2 : RestrictedContinuationImpl, FunctionBase<Any?> {
    constructor(completion: Continuation<Any?>?) : super(completion) {
        // Arity is fixed at 2 for every subclass and reported through FunctionBase.
        this.arity = 2
    }

    override val arity: Int
    override fun toString(): String =
        if (this.completion == null)
            Reflection.renderLambdaToString(this) // this is lambda or function expression
        else
            super.toString() // this is continuation
}
