/*
 * Timer action variant that carries one text string.
 */
package adb.ui

data class TtsSpeak(val text: String) : TimerAction()
