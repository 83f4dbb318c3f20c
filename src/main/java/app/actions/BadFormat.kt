package app.actions

import app.nav.NavAction

/** 无法解析的原始输入。 */
internal data class BadFormat(val raw: String) : NavAction()
