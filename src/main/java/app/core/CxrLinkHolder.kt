package app.core

/** Holds the step a link operation runs when it ends ([callback]; null while none waits). */
class CxrLinkHolder(@JvmField var callback: (() -> Any?)?)
