/*
 * Package and activity targets for short and long presses, replaced via copy.
 */
package adb.ui

data class KeyButtonConfig(
    val shortPressPkg: String,
    val shortPressActivity: String,
    val longPressPkg: String,
    val longPressActivity: String,
)
