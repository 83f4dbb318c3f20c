/*
 * Draws a column of tappable cards, one for each entry in WebPageStore.previews, and draws nothing
 * while that list is empty. Each card shows a globe icon, a fixed title, the preview's baseUrl and
 * a trailing button. Both the card and the button call an OpenWebPreviewAction for that preview;
 * the card passes 0 and the button passes 1.
 */
package app.store

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ffmpeg.WebPageStore
import app.text.AppColors
import app.ui.compose.clipRounded
import app.ui.compose.withBorder

internal object WebPreviewUi {
  @Composable
  fun WebPreviewBar() {
    // collectAsState subscribes to the store, so the bar recomposes whenever the preview list
    // changes.
    val previews by WebPageStore.previews.collectAsState()
    // Returning before the Column means an empty list takes no space at all, not even the card
    // padding.
    if (previews.isEmpty()) return
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxWidth()) {
      previews.forEach { preview ->
        Row(
          modifier = Modifier
            .padding(start = 12.dp, top = 6.dp, end = 12.dp)
            .fillMaxWidth()
            .clipRounded(10.dp)
            .background(AppColors.pageBackground())
            .withBorder(1.dp, AppColors.borderColor(), 10.dp)
            .clickable(
              onClick = remember(context, preview) {
                // remember keyed on context and preview reuses one action object across
                // recompositions and builds a new one only when either key changes; ::invoke
                // passes its invoke method as the click handler. The outer padding comes before
                // the clip and the inner padding after the clickable, so the first acts as a
                // margin and the whole rounded card stays tappable.
                OpenWebPreviewAction(context, preview, 0)
              }::invoke,
            )
            .padding(start = 12.dp, top = 7.dp, end = 4.dp, bottom = 7.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The icon is decorative, so it has no content description; the title and URL texts
          // carry the meaning.
          Icon(
            imageVector = Icons.Filled.Language,
            contentDescription = null,
            modifier = Modifier.size(15.dp),
            tint = AppColors.iconTint(),
          )
          Spacer(Modifier.width(8.dp))
          // weight(1f) gives the text column all the width the icon and button leave, which pins
          // the button to the trailing edge.
          Column(modifier = Modifier.weight(1f)) {
            Text(
              text = stringResource(R.string.web_preview_title),
              color = AppColors.titleText(),
              fontSize = 12.sp,
              fontWeight = FontWeight.Medium,
            )
            // maxLines = 1 keeps a long URL to a single line, so the card height stays fixed.
            Text(
              text = preview.baseUrl(),
              color = AppColors.subtitleText(),
              fontSize = 11.sp,
              maxLines = 1,
            )
          }
          // This call differs from the card's only in the third argument, 1 instead of 0.
          TextButton(
            onClick = remember(context, preview) {
              // Same action as the row click.
              OpenWebPreviewAction(context, preview, 1)
            }::invoke,
          ) {
            Text(stringResource(R.string.web_preview_open_browser))
          }
        }
      }
    }
  }
}
