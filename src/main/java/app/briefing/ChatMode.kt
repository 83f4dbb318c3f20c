package app.briefing

/**
 * What the proactive companion may do, each a switch of the proactive panel (AppSettings). The
 * panel's texts follow this order.
 */
enum class ChatMode {
    RITUAL, BRIEFING, CARE, FOLLOWUP, IDLE_CHAT, VISION, NOTIFY,
}
