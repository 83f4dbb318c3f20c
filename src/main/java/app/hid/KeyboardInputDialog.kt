/*
 * Draws a dialog panel where the user types text and sends it through the Bluetooth HID
 * controller. The class is itself a composable lambda, so an instance can be passed wherever a
 * `@Composable () -> Unit` is expected, and Compose calls invoke to draw it. All of its data lives
 * in MutableState objects that the caller owns. The text field writes textState, and the send
 * button hands every state to a UiActionHandler. The panel reads statusState and sendingState back
 * to show a result line and to disable the button while sendingState is true.
 */
package app.hid

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.filemanager.ui.PasteIconLambda
import app.text.ActionClickHandler
import app.text.AppColors
import kotlinx.coroutines.CoroutineScope

/**
 * The panel itself never reads pendingState or hidKeyboard; they are only passed on to
 * UiActionHandler together with the other states and hidManager.
 */
internal class KeyboardInputDialog(
    private val context: Context,
    private val textState: MutableState<String>,
    private val statusState: MutableState<String>,
    private val onPasteClick: () -> Unit,
    private val hidKeyboard: CoroutineScope,
    private val hidManager: BluetoothHidController,
    private val sendingState: MutableState<Boolean>,
    private val pendingState: MutableState<String>
) : @Composable () -> Unit {
    @Composable
    override operator fun invoke() {
        // clip comes before background and border so the fill and outline follow dialogShape, and
        // padding comes last so the content sits 20 dp inside the border.
        Column(
            modifier = Modifier
                .clip(AppColors.dialogShape)
                .background(AppColors.dialogBackground())
                .border(1.dp, AppColors.borderColor(), AppColors.dialogShape)
                .padding(20.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Label
            Text(
                text = context.getString(R.string.type_text_to_send),
                color = AppColors.textColor(),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            // Together with the next spacer this leaves a 20 dp gap between the label and the
            // input box.
            Spacer(modifier = Modifier.height(12.dp))

            Spacer(modifier = Modifier.height(8.dp))

            // Text field
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(AppColors.inputShape)
                    .background(AppColors.inputBackground())
                    .border(1.dp, AppColors.borderColor(), AppColors.inputShape)
                    .padding(horizontal = 12.dp, vertical = 2.dp)
            ) {
                // The field shows textState and writes every edit straight back to it; the
                // remembered lambda keeps the same onValueChange instance across recompositions.
                // Its container colours are transparent so the surrounding Box's inputBackground
                // and border show through. The placeholder is PasteIconLambda.instance cast to a
                // composable lambda.
                TextField(
                    value = textState.value,
                    onValueChange = remember<(String) -> Unit> { { textState.value = it } },
                    modifier = Modifier
                        .fillMaxWidth()
                        .heightIn(min = 80.dp),
                    textStyle = TextStyle(
                        color = AppColors.textColor(),
                        fontSize = 14.sp
                    ),
                    placeholder = PasteIconLambda.instance as @Composable () -> Unit,
                    colors = TextFieldDefaults.colors(
                        focusedTextColor = AppColors.textColor(),
                        unfocusedTextColor = AppColors.textColor(),
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        cursorColor = AppColors.accentColor()
                    )
                )
            }

            Spacer(modifier = Modifier.height(4.dp))

            // Status / result text
            if (statusState.value.isNotEmpty()) {
                Text(
                    text = statusState.value,
                    color = if (statusState.value.startsWith("\u2705")) AppColors.successColor() else AppColors.errorColor(),
                    fontSize = 12.sp
                )
                // This spacer sits inside the if, so no extra gap is left when there is no status.
                Spacer(modifier = Modifier.height(4.dp))
            }

            // Arrangement.End pushes the Paste and Send buttons to the right edge.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End
            ) {
                // The click wrapper is remembered with onPasteClick as its key, so a new
                // ActionClickHandler is built only when the callback instance changes.
                Text(
                    text = context.getString(R.string.paste),
                    color = AppColors.secondaryColor(),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier
                        .clip(AppColors.buttonShape)
                        .clickable(onClick = remember(onPasteClick) { ActionClickHandler(17, onPasteClick) })
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                )

                // Leaves 8 dp between the Paste and Send buttons.
                Spacer(modifier = Modifier.width(8.dp))

                // While sendingState is true, clicks are disabled and the button is tinted with
                // secondaryColor at 15% alpha instead of accentColor. The click lambda is
                // remembered against context, hidKeyboard and hidManager. On each click it builds
                // a fresh UiActionHandler from the state objects and invokes it.
                Box(
                    modifier = Modifier
                        .clip(AppColors.buttonShape)
                        .background(
                            if (sendingState.value) AppColors.secondaryColor().copy(alpha = 0.15f)
                            else AppColors.accentColor().copy(alpha = 0.15f)
                        )
                        .clickable(enabled = !sendingState.value, onClick = remember<() -> Unit>(context, hidKeyboard, hidManager) { { UiActionHandler(context, hidKeyboard, pendingState, statusState, sendingState, hidManager, textState).invoke() } })
                        .padding(horizontal = 16.dp, vertical = 8.dp)
                ) {
                    // Shows "..." in place of the localized label for as long as sendingState
                    // stays true.
                    Text(
                        text = if (sendingState.value) "..." else context.getString(R.string.send_button),
                        color = if (sendingState.value) AppColors.secondaryColor() else AppColors.accentColor(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
