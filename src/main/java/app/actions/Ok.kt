package app.actions

import app.nav.NavAction

/** 解析成功，day 可为空。 */
internal data class Ok(val day: Long?) : NavAction()
