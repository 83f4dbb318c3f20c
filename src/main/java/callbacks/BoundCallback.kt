package callbacks

/**
 * A callback bound to a fixed argument chosen by [kind]: 7 and 8 pass "" (a search cleared from
 * the results' header or the store header), 9 passes true (a banner dismissed).
 */
class BoundCallback(private val action: (Nothing) -> Unit, private val kind: Int) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (action as (Any?) -> Unit)(if (kind == 9) true else "")
    }
}
