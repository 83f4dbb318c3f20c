package app.items

/** A row of a keyed list: [id] is its key (DispatchLambda 1). */
interface ListItem {
    val id: Any?
}
