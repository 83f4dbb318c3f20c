/*
 * Builds a scrollable voice-picker screen in three parts: a two-column grid of voices, a row of
 * levels from 1 to 9, and a confirm button with the result text below it. Highlights follow the
 * shared PickerState values, while the button and message follow the caller's confirmed and
 * selected states. Each click goes to an action object (SetStateAction, VoiceRateAction or
 * ChatScreenAction) rather than changing layout state here.
 */
package app.store

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.belvidex.phone.app.LabApplication
import app.glasses2.ChatScreenAction
import kotlinx.coroutines.CoroutineScope
import app.text.AppColors
import app.settings.VoiceRateAction

@Composable
fun VoicePickPage(
    context: Context,
    confirmed: MutableState<Boolean>,
    selected: MutableState<String>,
    app: LabApplication,
    scope: CoroutineScope
) {
    Column(
        Modifier.fillMaxSize()
            .background(AppColors.background())
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top
    ) {
        ModuleHeader(
            context.getString(R.string.key_voice_pick_title),
            context.getString(R.string.key_voice_pick_hint),
            AppColors.accent()
        )
        
        Spacer(Modifier.height(16.dp))

        // A fixed first entry, labelled with the all-tab string, is placed before the catalog
        // voices, so the grid has one more cell than the catalog has voices.
        val voices = buildList {
            add("" to context.getString(R.string.store_tab_all))
            addAll(VoiceCatalog.voices)
        }
        
        // chunked(2) makes rows of two; for example, four catalog voices plus the first entry give
        // five cells, so the rows hold 2, 2 and 1.
        voices.chunked(2).forEach { rowVoices ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                rowVoices.forEach { (id, name) ->
                    val selectedNow = PickerState.selectedVoiceId.value == id
                    Row(
                        modifier = Modifier.weight(1f)
                            .clip(RoundedCornerShape(10.dp))
                            .background(
                                if (selectedNow) AppColors.primary().copy(alpha = 0.18f) else AppColors.surface().copy(alpha = 0.4f)
                            )
                            .border(1.dp, if (selectedNow) AppColors.primary() else AppColors.outline(), RoundedCornerShape(10.dp))
                            .clickable {
                                // Choosing a voice (kept as voice_id) clears the previous result
                                // text, which hides the message block below.
                                SetStateAction(id, selected, 4).invoke()
                            }
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The weighted name takes the free width, which keeps the check mark at
                        // the end of the cell, and long names are cut to one line.
                        Text(name, color = if (selectedNow) AppColors.textPrimary() else AppColors.textSecondary(), fontSize = 13.sp, maxLines = 1, modifier = Modifier.weight(1f))
                        if (selectedNow) {
                            Text("✓", color = AppColors.primary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // A lone last cell would otherwise stretch across the row; this spacer fills the
                // second half, so the cell keeps the same width as the others.
                if (rowVoices.size == 1) Spacer(Modifier.weight(1f))
            }
            Spacer(Modifier.height(8.dp))
        }
        
        Spacer(Modifier.height(8.dp))
        // The label shows the raw rateState value, so it still appears when that value is outside
        // the 1 to 9 buttons.
        Text("${context.getString(R.string.store_category_emotion)}：${PickerState.rateState.intValue}", color = AppColors.textSecondary(), fontSize = 13.sp)
        Spacer(Modifier.height(6.dp))
        // Only the level equal to rateState is highlighted; if rateState is outside 1 to 9, no
        // button is highlighted.
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            (1..9).forEach { level ->
                val selectedLevel = PickerState.rateState.intValue == level
                Text(
                    text = level.toString(),
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .background(
                            if (selectedLevel) AppColors.primary().copy(alpha = 0.18f) else AppColors.surface().copy(alpha = 0.4f)
                        )
                        .border(1.dp, if (selectedLevel) AppColors.primary() else AppColors.outline(), RoundedCornerShape(8.dp))
                        .clickable { VoiceRateAction(level, 2).invoke() }
                        .padding(horizontal = 10.dp, vertical = 6.dp),
                    color = if (selectedLevel) AppColors.textPrimary() else AppColors.textSecondary(),
                    fontSize = 13.sp
                )
            }
        }

        Spacer(Modifier.height(12.dp))
        // The text, background and click handling all depend on confirmed; once it is true, the
        // button is disabled, so ChatScreenAction can only start while confirmed is false.
        Text(if (confirmed.value) context.getString(R.string.key_voice_pick_reselect) else context.getString(R.string.key_voice_pick_select), 
            Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(if (!confirmed.value) AppColors.primary() else AppColors.textSecondary().copy(alpha = 0.2f))
                .clickable(enabled = !confirmed.value) {
                    ChatScreenAction(context, confirmed, selected, app, scope).invoke()
                }
                .padding(vertical = 12.dp), 
            color = if (!confirmed.value) AppColors.textPrimary() else AppColors.textSecondary(), 
            fontSize = 15.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
        // The message block appears only while selected holds text and is limited to three lines.
        if (selected.value.isNotEmpty()) {
            Spacer(Modifier.height(10.dp))
            Text(selected.value, color = AppColors.textSecondary(), fontSize = 12.sp, maxLines = 3)
        }
        // The bottom gap leaves space under the last element at the end of the scroll.
        Spacer(Modifier.height(32.dp))
    }
}
