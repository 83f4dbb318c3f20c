/*
 * Groups small two-argument lambdas selected by an integer kind: a tool-call filter, casting
 * no-ops, an app id extractor, and several folds that combine, count, pick or install coroutine
 * context elements. The fold-shaped kinds take an accumulator first and a context element second,
 * in the order CoroutineContext.fold supplies them.
 */
package app.chat

import app.brew.ApkInfo as AppEntry
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

class DispatchFunction2(@JvmField val dispatcher: Int) : Function2<Any?, Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): Any? {
        when (dispatcher) {
            0 -> {
                val name = first as String
                val args = second as String
                // save_code_file always matches; load_skill matches only when args
                // contain "aiui-dev" (case-sensitive).
                return name == "save_code_file" || (name == "load_skill" && args.contains("aiui-dev", false))
            }
            // Only casts both arguments and returns Unit, so an argument of the wrong type still
            // throws ClassCastException.
            1 -> {
                first as String
                second as String
                return Unit
            }
            // Ignores the Int and returns the entry's id.
            2 -> {
                first as Int
                val app = second as AppEntry
                return app.id
            }
            3 -> {
                first as Int
                second as Int
                return Unit
            }
            // Returns the Boolean accumulator unchanged for every element.
            4 -> {
                val value = first as Boolean
                second as CoroutineContext.Element
                return value
            }
            // Adds each element onto the accumulated context. Kinds 5 and 6 behave the same way.
            5 -> return (first as CoroutineContext).plus(second as CoroutineContext.Element)
            6 -> return (first as CoroutineContext).plus(second as CoroutineContext.Element)
            // Uses structural equality through equals, so null compared with null gives true.
            7 -> return first == second
            8 -> {
                val count = first as Int
                second as CoroutineContext.Element
                // Counts elements: starting from 0, three elements give 3.
                return count + 1
            }
            // Elements that are not thread-context elements leave the accumulator unchanged. For a
            // ThreadContextElement, a non-Int accumulator counts as 1 and an accumulator of 0
            // becomes the element itself; otherwise the count is incremented. For example, 0
            // followed by two thread elements gives the element and then 2.
            9 -> {
                val element = second as CoroutineContext.Element
                var result = first
                if (element is ThreadContextElement<*>) {
                    val count = first as? Int ?: 1
                    result = if (count == 0) element else count + 1
                }
                return result
            }
            // Keeps the first ThreadContextElement it sees and never replaces it. The result stays
            // null if no such element occurs.
            10 -> {
                var found = first as ThreadContextElement<*>?
                val element = second as CoroutineContext.Element
                if (found == null) {
                    found = element as? ThreadContextElement<*>
                }
                return found
            }
            else -> {
                // For each ThreadContextElement, calls updateThreadContext and stores the returned
                // value and the element at the same index of two arrays, then advances that index
                // so the entries stay paired.
                val state = first as x1.w
                val element = second as CoroutineContext.Element
                if (element is ThreadContextElement<*>) {
                    val contextElement = element as ThreadContextElement<Any?>
                    // Remember the previous thread state so it can be restored later
                    val oldState = contextElement.updateThreadContext(state.a)
                    val index = state.d
                    state.b[index] = oldState
                    state.d = index + 1
                    state.c[index] = contextElement
                }
                return state
            }
        }
    }
}
