/*
 * Zero-argument provider that reads one piece of session state chosen by kind: the configured
 * model, the playback state, whether a playback job is active, whether image input is allowed for
 * the current model, or the quiz controller's pending value. It reads the live value on every call
 * and caches nothing.
 */
package app.chat

import app.model.Capability.Allow as AllowCapabilities
import app.model.ModelRegistry
import app.model.Capability.ModelUnsupported
import app.model.Capability.UnsupportedCapabilities
import app.network.QualerixPhotoSession
import app.glasses2.CloudVoiceClient
import app.glasses2.PhotoQuizController
import com.belvidex.phone.app.LabApplication
import kotlinx.coroutines.Job

class StateProvider(
    private val owner: QualerixPhotoSession,
    private val kind: Int,
) : Function0<Any?> {
    override fun invoke(): Any? = when (this.kind) {
        0 -> (owner.client as CloudVoiceClient).configStore.current().model
        1 -> (owner.client as CloudVoiceClient).playback.state
        // True only when a current job pair exists and its second element is an active Job; a null
        // pair or a null job gives false.
        2 -> (owner.client as CloudVoiceClient).playback.currentJob.let { it != null && (it.second as Job?)?.isActive == true }
        3 -> {
            val b = owner
            val application = ((b.client as CloudVoiceClient).context) as? LabApplication
            val camera = application != null && application.chatImageInputEnabled
            val c = (b.client) as CloudVoiceClient
            val r = c.configStore.current()
            // ModelUnsupported is returned first when the context is not a LabApplication or image
            // input is off. Otherwise the capabilities decide, and only an explicit false for
            // supportsImage gives UnsupportedCapabilities, so null counts as allowed.
            if (!camera) ModelUnsupported else {
                val support = ModelRegistry.capabilities(r, c.context)
                if (support.supportsImage == false) UnsupportedCapabilities(support) else AllowCapabilities(support)
            }
        }
        else -> (owner.quiz as PhotoQuizController).pending.get()
    }
}
