/*
 * Hands out a new Compose boolean state, seeded with the stored initial value, each time it is
 * invoked.
 */
package app.store

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class BooleanStateFactory(private val initialValue: Boolean) : () -> MutableState<Boolean> {

    override fun invoke(): MutableState<Boolean> = mutableStateOf(initialValue)
}
