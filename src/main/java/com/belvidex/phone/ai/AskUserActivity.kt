package com.belvidex.phone.ai

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import app.agent.AskUser
import app.agent.SheetContentLambda
import app.callbacks.SwitchFunction3

/**
 * Shows the agent's ask_user question ([AskUser.questions]) as a bottom sheet; the answer, or
 * Cancel / Back as declined, goes back through [SwitchFunction3] kind 4 to the waiting tool.
 */
class AskUserActivity : ComponentActivity() {
    /** Set once an answer was delivered; later answers are ignored. */
    @JvmField
    var finished = false

    @JvmField
    var requestId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestId = intent.getStringExtra(EXTRA_ID).orEmpty()
        val question = AskUser.questions[requestId] ?: run { finish(); return }
        setContent { SheetContentLambda(question, this, 1)() }
    }

    @Deprecated("Back declines the question.")
    override fun onBackPressed() {
        SwitchFunction3(this, 4).invoke(true, emptyList<String>(), "")
    }

    companion object {
        const val EXTRA_ID = "ask_id"
    }
}
