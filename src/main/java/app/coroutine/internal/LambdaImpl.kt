package app.coroutine.internal

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

/**
 * Suspend lambda base with the arity given at construction.
 */
internal abstract class LambdaImpl : ContinuationImpl, FunctionBase<Any?> {
    override val arity: Int

    /**
     * Arity is taken as given from the caller and reported through FunctionBase; it is not
     * range-checked here.
     */
    constructor(arity: Int, completion: Continuation<Any?>?) : super(completion) {
        this.arity = arity
    }

    override fun toString(): String =
        if (completion == null)
            Reflection.renderLambdaToString(this) // this is lambda or function expression
        else
            super.toString() // this is continuation
}
