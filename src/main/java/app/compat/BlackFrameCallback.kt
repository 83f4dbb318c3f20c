package app.compat

import com.belvidex.phone.mirror.PhoneMirrorService

/** A persistent black picture in the phone mirror: the capture moves to the next compatibility tier. */
class BlackFrameCallback(private val service: PhoneMirrorService) : (Int) -> Unit {
    override fun invoke(blackFrames: Int) = service.escalateCompatTier(blackFrames)
}
