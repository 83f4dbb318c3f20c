package bindings

/** Runs two one-argument callbacks with the same value, [first] then [second] (kind 25: a card's open). */
class PairedCallback(private val kind: Int, private val first: (Nothing) -> Unit, private val second: (Nothing) -> Unit) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        (first as (Any?) -> Unit)(value)
        (second as (Any?) -> Unit)(value)
    }
}
