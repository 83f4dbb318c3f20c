package app.common

/** The number (1–9) an agent's chip shows for agent [name]; the same name always gets the same one. */
fun agentIconIndex(name: String): Int = Math.floorMod(name.hashCode(), 9) + 1
