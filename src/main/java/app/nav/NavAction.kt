package app.nav

/** Result of reading a date the user gave: a day, a date already past, or text that is no date. */
abstract class NavAction
