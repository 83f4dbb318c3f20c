package app.ui

import android.content.Context
import android.widget.Toast

/** Short toasts of string resources. */
object ToastHelper {
    /** Shows the string [resId] of [context] briefly; [expression] names it in a null failure. */
    @JvmStatic
    @JvmOverloads
    fun show(context: Context, resId: Int, expression: String = "getString(...)") {
        val text = requireNotNull(context.getString(resId)) { "$expression must not be null" }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
