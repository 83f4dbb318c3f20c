// Stand-in for an encoder's input surface (MediaCodec.createInputSurface, native), which
// Robolectric's ShadowMediaCodec lacks: a surface for the encoder to take frames from; everything
// else is Robolectric's codec shadow.
package standin.projection

import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.view.Surface
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaCodec

@Implements(MediaCodec::class)
class ShadowEncoderSurface : ShadowMediaCodec() {
    @Implementation
    protected fun createInputSurface(): Surface = Surface(SurfaceTexture(0))
}
