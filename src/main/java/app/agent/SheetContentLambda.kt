/*
 * Draws the ask-user question sheet. The nesting level picks the branch: a nonzero level sets up
 * the colour scheme and then draws itself again at level 0, where the form is drawn.
 */
package app.agent

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.callbacks.SwitchFunction3
import app.text.AppColors
import com.belvidex.phone.ai.AskUserActivity

/** 提问浮层内容：层级 0 直接绘制表单，其余层级先套用深色主题再绘制。 */
class SheetContentLambda(
    private val question: Question,
    private val activity: AskUserActivity,
    private val nestingLevel: Int,
) {
    @Composable
    operator fun invoke() {
        when(nestingLevel) {
            // Because remember is keyed on activity, the SwitchFunction3 is rebuilt only when
            // activity changes, not on every recomposition.
            0 -> AskUserSheet(question, remember(activity) { SwitchFunction3(activity, 4) })
            else -> {
                val bg = AppColors.surface()
                val cardBg = AppColors.surface()
                val textPrimary = AppColors.textPrimary()
                val textSecondary = AppColors.textSecondary()

                // surface and background both come from AppColors.surface(), so they match.
                MaterialTheme(
                    colorScheme = darkColorScheme(
                        primary = AppColors.primary(),
                        surface = bg,
                        background = cardBg,
                        onSurface = textPrimary,
                        onSurfaceVariant = textSecondary,
                    ),
                ) {
                    // The recursion stops after one step, because the inner instance takes the
                    // level-0 branch.
                    SheetContentLambda(question, activity, 0)()
                }
            }
        }
    }
}
