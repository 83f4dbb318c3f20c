package qualerix.session

import androidx.activity.result.ActivityResultCallback
import androidx.compose.foundation.text2.SecureTextFieldController
import androidx.compose.foundation.text2.input.CodepointTransformation
import androidx.compose.runtime.State
import app.network.DefaultState

// Library lambdas the shrinker merged into QualerixSession (androidx.activity's activity-result
// forwarding to a State, Compose's secure-text-field mask); the code uses the real libraries.
// Kept here, out of the build (left-out.txt), as they stood in the class.
class QualerixSessionLibrary(@JvmField val state: Any) : CodepointTransformation, ActivityResultCallback<Any?> {
    /**
     * The secondary constructor uses DefaultState.initial as state. Each callback below casts
     * state to the type it needs, so an instance only supports the callbacks whose cast matches
     * what it was built with; any other callback throws ClassCastException.
     */
    constructor() : this(DefaultState.initial)

    /**
     * Needs state to be a State whose value is a one-argument function. The activity result is
     * passed to it unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(result: Any?) {
        ((state as State<*>).value as (Any?) -> Any?).invoke(result)
    }


    /**
     * Here state must be a SecureTextFieldController.
     */
    override fun transform(codepointIndex: Int, codepoint: Int): Int =
        SecureTextFieldController.a(state as SecureTextFieldController, codepointIndex, codepoint)
}
