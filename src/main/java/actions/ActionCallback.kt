package actions

import app.store.StoreActions

/** A store action run without arguments (kind 5: reinstalls the link app, for its update banner). */
class ActionCallback(private val actions: StoreActions, private val kind: Int) : () -> Unit {
    override fun invoke() {
        actions.onReinstallLink()
    }
}
