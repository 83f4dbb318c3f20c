package app.settings

/** A one-argument callback run without an argument (kind 10: with null). */
class Function1Holder(private val action: Function1<*, *>, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (action as (Any?) -> Any?).invoke(null)
    }
}
