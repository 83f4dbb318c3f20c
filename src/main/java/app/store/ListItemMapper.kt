package app.store

import app.glasses2.DispatchLambda

class ListItemMapper(
    val mapper: Function<*>,
    val items: List<Any?>,
    val kind: Int
) : (Int) -> Any {
    /**
     * Kind 1 passes only the item to the mapper.
     */
    constructor(listOfViews: DispatchLambda) : this(listOfViews, ChatStore.sessions, 1)

    /**
     * An index outside items throws.
     */
    override fun invoke(intValue: Int): Any {
        return when (kind) {
            // Kinds 0-8 map the item alone; any other kind also receives the index
            0, 1, 2, 3, 4, 5, 6, 7, 8 -> (mapper as (Any?) -> Any)(items[intValue])
            else -> (mapper as (Int, Any?) -> Any)(intValue, items[intValue])
        }
    }
}
