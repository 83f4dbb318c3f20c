package app.store

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.brew.ApkInfo
import app.cache.Dispatcher
import app.text.AppColors

class ScreenshotViewer(private val content: () -> Unit, private val pagerState: PagerState, private val screenshots: ApkInfo, private val onBack: Dispatcher, private val context: Context) : (Composer, Int) -> Unit {
    private val viewer: @Composable () -> Unit = {
        // content is both the back-press handler and the back arrow's click action, so both
        // paths call the same callback.
        BackHandler(onBack = content)
        // An alpha of 0.96 leaves the backdrop almost opaque behind the screenshots.
        Box(Modifier.fillMaxSize().background(AppColors.surfaceColor().copy(alpha = 0.96f)), contentAlignment = Alignment.Center) {
            HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
                with(ScreenshotPageContent(screenshots, onBack, context)) { Content(page) }
            }
            // The counter is 1-based: page index 0 of 5 screenshots shows "1/5".
            val text = (pagerState.currentPage + 1).toString() + "/" + screenshots.count()
            val cornerShape = AppColors.cornerShape
            // BoxScope alignment pins the counter top-right, and statusBarsPadding keeps it below
            // the system bar. The padding after the inset puts it 12dp below the bar and 14dp
            // from the edge. Clip comes before background so the fill follows the corner shape.
            // The border is drawn on the same shape, and the 9dp by 5dp padding sits inside it.
            Text(
                text,
                Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(top = 12.dp, end = 14.dp)
                    .clip(cornerShape).background(AppColors.surfaceColor().copy(alpha = 0.76f))
                    .border(1.dp, AppColors.borderColor().copy(alpha = 0.58f), cornerShape)
                    .padding(horizontal = 9.dp, vertical = 5.dp),
                color = AppColors.textColor(),
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
            )
            // clickable is placed before the inner padding, so the whole 38dp circle responds. 7dp
            // padding on each side leaves a 24dp icon.
            Icon(
                Icons.AutoMirrored.Outlined.ArrowBack,
                null,
                Modifier.align(Alignment.TopStart).statusBarsPadding().padding(start = 10.dp, top = 9.dp).size(38.dp)
                    .clip(AppColors.buttonShape).background(AppColors.surfaceColor().copy(alpha = 0.76f))
                    .clickable(onClick = content).padding(7.dp),
                tint = AppColors.textColor(),
            )
        }
    }

    // Called with the composer by the dialog that shows it, as compiled code calls it.
    override fun invoke(composer: Composer, intValue: Int) {
        (viewer as (Composer, Int) -> Unit).invoke(composer, intValue)
    }
}
