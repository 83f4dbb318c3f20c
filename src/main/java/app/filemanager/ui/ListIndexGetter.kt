/*
 * Index lookup that reads items[index], throwing when out of range, then returns null.
 */
package app.filemanager.ui

import app.store.ChatStore

class ListIndexGetter(val items: List<Any?>, val mode: Int) : (Int) -> Any? {
    constructor() : this(ChatStore.sessions, 2)

    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
