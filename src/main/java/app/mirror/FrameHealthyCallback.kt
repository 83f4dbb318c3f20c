package app.mirror

import com.belvidex.phone.mirror.PhoneMirrorService

/** The phone mirror's picture has content: the capture keeps its compatibility tier. */
class FrameHealthyCallback(private val service: PhoneMirrorService) : () -> Unit {
    override fun invoke() = service.report(service.getString(com.belvidex.phone.R.string.phone_mirror_streaming, service.targetHost, service.targetPort), true)
}
