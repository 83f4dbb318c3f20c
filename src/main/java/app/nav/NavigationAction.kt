package app.nav

import app.store.AppScreen

/** Where a back step leads. */
class NavigationAction(val target: AppScreen)
