/*
 * Flow that can be combined with a coroutine context, an int and a buffer overflow policy to yield
 * a new Flow.
 */
package w1;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.Flow;

public interface ArtifactRef extends Flow {
    Flow fuse(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow);
}
