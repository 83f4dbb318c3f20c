package app.glasses2

// Left out of the build (left-out.txt): SessionCallable's kinds 3 and 5 (CxrLink.status), 4 and 9
// (CxrLink.state), 6 (CxrLink.refresh()), 7 (CxrLink.viewportHolder holding a Viewport, a class no
// first-commit file has, with setRegion and its region bounds) and 11 (CxrLink.snapshot()), which
// name members and a class no file has; nothing constructs SessionCallable. Kept as they were.

import app.tunnel.LeasePriority
import com.belvidex.phone.app.LabApplication

class SessionCallableMissingKinds(
    val link: CxrLink,
    val caseIndex: Int,
) : () -> Any? {
    override operator fun invoke(): Any? = when (caseIndex) {
        3 -> link.status
        4 -> link.state
        5 -> link.status
        6 -> {
            link.refresh()
            Unit
        }
        7 -> {
            // Sets the region to its own current bounds.
            val viewport = link.viewportHolder.viewport as Viewport
            viewport.setRegion(
                viewport.regionLeft,
                viewport.regionTop,
                viewport.regionRight,
                viewport.regionBottom,
            )
            Unit
        }
        9 -> link.state
        // Returns null instead of a snapshot while a BACKGROUND lease is held.
        11 -> if ((link.context as LabApplication).routeManager.leases.isHeld(LeasePriority.BACKGROUND)) {
            null
        } else {
            link.snapshot()
        }
        else -> null
    }
}
