package com.belvidex.phone.ai.approval

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.agent.PhoneToolConfirmer
import app.routing.ConfirmIntentFactory
import app.text.AppColors
import com.belvidex.phone.app.R
import kotlinx.coroutines.delay

/**
 * The phone's confirmation screen for one risky tool call: the tool, what it will do, and Allow /
 * Deny / Stop task. The answer goes back through [PhoneToolConfirmer.deliverResult]; when the
 * time runs out the screen closes and the waiting call times out. Back counts as Deny.
 */
class ToolConfirmActivity : ComponentActivity() {
    private var answered = false
    private var requestId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestId = intent.getStringExtra(ConfirmIntentFactory.EXTRA_ID).orEmpty()
        val tool = intent.getStringExtra(ConfirmIntentFactory.EXTRA_TOOL).orEmpty()
        val prompt = intent.getStringExtra(ConfirmIntentFactory.EXTRA_PROMPT).orEmpty()
        val timeoutMs = intent.getLongExtra(ConfirmIntentFactory.EXTRA_TIMEOUT, 40_000L)
        setContent {
            val left = remember { mutableLongStateOf(timeoutMs / 1000) }
            LaunchedEffect(Unit) {
                while (left.longValue > 0) { delay(1000); left.longValue-- }
                finish()
            }
            Column(Modifier.fillMaxSize().background(AppColors.surface()).padding(24.dp), verticalArrangement = Arrangement.Center) {
                Text(stringResource(R.string.tool_confirm_title), color = AppColors.textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(8.dp))
                Text(tool, color = AppColors.textSecondary(), fontSize = 12.sp)
                Spacer(Modifier.height(8.dp))
                Text(prompt, color = AppColors.textPrimary(), fontSize = 14.sp)
                Spacer(Modifier.height(8.dp))
                Text(stringResource(R.string.tool_confirm_countdown, left.longValue), color = AppColors.textSecondary(), fontSize = 12.sp)
                Spacer(Modifier.height(16.dp))
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    TextButton({ answer(false, true) }) { Text(stringResource(R.string.tool_confirm_stop)) }
                    TextButton({ answer(false, false) }) { Text(stringResource(R.string.tool_confirm_deny)) }
                    Button({ answer(true, false) }) { Text(stringResource(R.string.tool_confirm_allow)) }
                }
            }
        }
    }

    private fun answer(allowed: Boolean, cancelled: Boolean) {
        if (answered) return
        answered = true
        PhoneToolConfirmer.deliverResult(requestId, allowed, cancelled)
        finish()
    }

    @Deprecated("Back counts as Deny.")
    override fun onBackPressed() {
        answer(false, false)
    }
}
