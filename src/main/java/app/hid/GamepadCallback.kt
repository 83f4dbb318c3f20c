/*
 * One two-argument callback whose behavior depends on the mode fixed by the constructor. Mode 0
 * handles joystick drags: it clamps the touch to the joystick circle and writes the normalized
 * thumb offset, the angle and a 0..1 magnitude. Mode 1 takes a name and model, clears a Boolean
 * flag, reloads the device name and shows a toast. Mode 2 launches a ResultUpdateSuspend on the
 * main dispatcher. Arguments and states are cast without checks, so callers must pass the types
 * their mode expects.
 */
package app.hid

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import app.ffmpeg.ExecResult
import app.ffmpeg.ShellSession
import app.store.ResultUpdateSuspend
import app.store.loadDeviceName
import com.belvidex.phone.app.LabApplication
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GamepadCallback private constructor(
    private val mode: Int,
    private val offsetState: MutableState<*>,
    private val angleState: MutableState<*>,
    private val receiver: Any,
    private val target: Any,
) : (Any?, Any?) -> Unit {

    /**
     * Mode 1: offsetState is a Boolean flag and angleState receives the loaded device name.
     */
    constructor(
        context: Context,
        offsetState: MutableState<*>,
        app: LabApplication,
        angleState: MutableState<*>,
    ) : this(1, offsetState, angleState, context, app)

    /**
     * Mode 0: target receives the magnitude, from 0 at the center to 1 at the rim.
     */
    constructor(
        scope: PointerInputScope,
        offsetState: MutableState<*>,
        angleState: MutableState<*>,
        target: MutableState<*>,
    ) : this(0, offsetState, angleState, scope, target)

    /**
     * Mode 2: target is the string ref, offsetState is a Boolean flag and angleState holds an
     * ExecResult.
     */
    constructor(
        scope: CoroutineScope,
        ref: Ref.ObjectRef<*>,
        offsetState: MutableState<*>,
        angleState: MutableState<*>,
    ) : this(2, offsetState, angleState, scope, ref)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?, p2: Any?) {
        when (mode) {
            0 -> {
                val change = p1 as PointerInputChange
                val dragAmount = p2 as Offset
                
                change.consume()
                val scope = receiver as PointerInputScope
                val center = Offset(scope.size.width / 2f, scope.size.height / 2f)
                val dx = change.position.x - center.x
                val dy = change.position.y - center.y
                
                // The radius is half the smaller side, so the circle fits inside non-square areas.
                val radius = kotlin.math.min(scope.size.width, scope.size.height) / 2f
                val distance = kotlin.math.sqrt((dx * dx + dy * dy).toDouble()).toFloat()
                
                // keep the thumb inside the joystick circle
                val constrainedDistance = distance.coerceAtMost(radius)
                // With radius 100 and a touch at dx 200, dy 0, distance is 200, the constrained
                // distance is 100 and scale is 0.5, giving offset (1, 0) and magnitude 1.
                val scale = if (distance > 0) constrainedDistance / distance else 0f
                
                (offsetState as MutableState<Offset>).value = Offset(dx * scale / radius, scale * dy / radius)
                
                // dy is negated because screen y grows downward, so a touch straight above the
                // center gives 90 degrees.
                val angleDeg = Math.toDegrees(kotlin.math.atan2((-dy).toDouble(), dx.toDouble())).toFloat()
                (angleState as MutableState<Float>).value = angleDeg
                
                (target as MutableState<Float>).value = constrainedDistance / radius
            }
            1 -> {
                val name = p1 as String
                val model = p2 as String
                
                (offsetState as MutableState<Boolean>).value = false
                loadDeviceName(target as LabApplication, angleState as MutableState<String?>)
                
                val context = receiver as Context
                Toast.makeText(context, context.getString(R.string.provider_switched, name + " \u00b7 " + model), Toast.LENGTH_SHORT).show()
            }
            else -> {
                val executor = p1 as ExecResult
                val args = p2 as ShellSession
                val ref = target as Ref.ObjectRef<String?>
                
                (receiver as CoroutineScope).launch(Dispatchers.Main) {
                    ResultUpdateSuspend(executor, ref, offsetState as MutableState<Boolean>, angleState as MutableState<ExecResult?>, args).invoke(this)
                }
            }
        }
    }
}
