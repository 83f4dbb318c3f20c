/*
 * Renders a sponsor section inside a caller's Column: a tappable payment card that opens an
 * external page, then a sponsor list whose look depends on three MutableState holders owned and
 * updated by the caller. Because Content reads their values during composition, Compose redraws it
 * whenever loading, the error text or the list changes. Loading wins over an error, an error wins
 * over an empty list, and only a non-empty list is laid out as a grid of avatars with names,
 * followed by a footer.
 */
package app.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.text.AppColors
import android.content.Intent
import android.net.Uri

// 赞助内容（付款入口 + 赞助者名单）
class SponsorDialogContent(
    private val context: android.content.Context,
    private val errorMessage: MutableState<String?>,
    private val loading: MutableState<Boolean>,
    private val brews: MutableState<List<SponsorUser>>,
) {
    /**
     * As a member extension on ColumnScope, Content needs both an instance of this class and a
     * Column scope, so it is called from inside a Column block with the instance as a receiver.
     */
    @Composable
    fun ColumnScope.Content() {
        val titlePayment = context.getString(R.string.sponsor_payment_title)
        Text(titlePayment, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))
        // The background is clipped and the border drawn with the same 10dp rounded shape so they
        // line up; clickable comes before padding, so a tap anywhere on the card, padding
        // included, fires the ACTION_VIEW intent.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(AppColors.accent().copy(alpha = 0.12f))
                .border(1.dp, AppColors.accent().copy(alpha = 0.4f), RoundedCornerShape(10.dp))
                .clickable { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://ifdian.net/a/example-project"))) }
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // Icon badge on the left, then a 12dp gap, then the title and address stacked in a
            // Column.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                        .background(AppColors.accent()),
                    contentAlignment = Alignment.Center
                ) {
                    Text("⚡", fontSize = 18.sp)
                }

                Spacer(Modifier.width(12.dp))

                Column() {
                    Text(
                        context.getString(R.string.sponsor_afdian_title),
                        color = AppColors.accent(),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                    )

                    Text(
                        context.getString(R.string.sponsor_afdian_url),
                        color = AppColors.textSecondary(),
                        fontSize = 11.sp
                    )
                }
            }
        }

        Spacer(Modifier.height(20.dp))

        val titleHonor = context.getString(R.string.sponsor_honor_title)
        Text(titleHonor, color = AppColors.textPrimary(), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(12.dp))

        // Reading both states here registers them with Compose, so a change to either one
        // recomposes this content.
        val errMsg = errorMessage.value
        val isLoading = loading.value
        // The branches are tried in order, so a load in progress hides any stale error, and an
        // error hides the empty-list placeholder.
        when {
            isLoading -> {
                Text(
                    "加载中...",
                    color = AppColors.textHint(), fontSize = 13.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            errMsg != null -> {
                Text(
                    errMsg,
                    color = AppColors.textError(), fontSize = 12.sp, textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            brews.value.isEmpty() -> {
                Text(
                    context.getString(R.string.sponsor_placeholder),
                    color = AppColors.textHint(),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }

            else -> {
                // Sponsors are split into rows of at most four, so ten sponsors give rows of 4, 4
                // and 2; SpaceEvenly spreads each row across the full width, so the two in the
                // last row do not line up under the columns above.
                for (row in brews.value.chunked(4)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly
                    ) {
                        for (brew in row) {
                            Column(
                                modifier = Modifier.padding(vertical = 8.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Each avatar is requested at 48dp, with the sponsor's name passed
                                // alongside the image source.
                                BrewImage.Avatar(
                                    (brew.avatar),
                                    brew.name,
                                    48.dp
                                )
                                Spacer(Modifier.height(4.dp))
                                // maxLines = 1 keeps a long name to one line so every cell in a
                                // row stays the same height.
                                Text(
                                    brew.name,
                                    color = AppColors.textSecondary(),
                                    fontSize = 10.sp,
                                    maxLines = 1
                                )
                            }
                        }
                    }
                }
            }
        }
        Spacer(Modifier.height(8.dp))
        // This checks only the list, not the branch chosen above, so the footer still shows while
        // loading or on error if an earlier list is still held.
        if (brews.value.isNotEmpty()) {
            Text(
                context.getString(R.string.sponsor_footer),
                color = AppColors.textHint(),
                fontSize = 11.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}
