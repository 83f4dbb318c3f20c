package app.text

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** Corner shapes of the Brew dialog surfaces. */
object BrewShapes {
    val md = RoundedCornerShape(12.dp)
}
