/*
 * Wraps System.currentTimeMillis as a no-argument function returning milliseconds.
 */
package app.routing

// System.currentTimeMillis 的函数引用单例。
object CurrentTimeMillis : () -> Long {
  override fun invoke() = System.currentTimeMillis()
}
