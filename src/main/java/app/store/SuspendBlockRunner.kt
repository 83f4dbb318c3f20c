/*
 * Runs the stored suspend block in the caller's coroutine and returns its result.
 */
package app.store

import kotlinx.coroutines.CoroutineScope

class SuspendBlockRunner(
    private val block: suspend () -> Any?
) {
    suspend operator fun CoroutineScope.invoke(): Any? {
        return block()
    }
}
