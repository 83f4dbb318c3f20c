package app.actions

import app.nav.NavAction

/** 输入落在过去，附原始文本。 */
internal data class Past(val raw: String) : NavAction()
