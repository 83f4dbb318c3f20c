package app.conversation

import java.util.function.IntUnaryOperator

/** Counts a pending count down by one, never below 0. */
class ZeroCheck : IntUnaryOperator {
    override fun applyAsInt(operand: Int): Int = if (operand > 0) operand - 1 else 0
}
