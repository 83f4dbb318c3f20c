package app.chat

import java.util.concurrent.CountDownLatch
import kotlin.jvm.internal.Ref

/**
 * Stores the callback's argument in [result] and then releases [latch] so a waiting
 * caller can read it. Kind 0 receives JPEG bytes; any other kind receives a string.
 */
class LatchResultSetter(
  val result: Ref.ObjectRef<Any?>,
  val latch: CountDownLatch,
  val kind: Int,
) : (Any?) -> Any? {
  /**
   * Both kinds store the argument before counting down, so a released waiter always sees it.
   */
  override fun invoke(arg: Any?): Any? = when (kind) {
    0 -> {
      result.element = arg
      latch.countDown()
      Unit
    }
    else -> {
      result.element = arg
      latch.countDown()
      Unit
    }
  }
}
