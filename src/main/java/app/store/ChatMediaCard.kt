/*
 * Shows a chat attachment card for a local media file, choosing video or audio mode by whether the
 * file name's extension is in videoExtensions. ChatMediaCard keeps all per-file state keyed on
 * filePath. It loads a video thumbnail on the IO dispatcher and drives one embedded VideoView for
 * both modes. The header button, overlays and audio row all read and write the same flags:
 * mediaReady, mediaPlaying and videoPlaying. Expanding pauses the inline view and opens
 * MediaFullscreenDialog, which plays through its own VideoView and stops it when the dialog leaves
 * composition.
 */
@file:JvmName("ChatMediaCard")

package app.store

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.VideoView
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.outlined.Movie
import androidx.compose.material.icons.outlined.OpenInFull
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import app.text.AppColors.Accent as AccentColor
import app.text.AppColors.CardBorder as BorderColor
import app.text.AppColors.CardBackground
import app.text.AppColors.Background as MediaBackground
import app.text.AppColors.primary as PrimaryColor
import app.text.AppColors.TextPrimary
import app.text.AppColors.TextSecondary
import app.util.fileExtension
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Membership is an exact string match against whatever fileExtension returns, so an extension in
 * another letter case will not match.
 */
val videoExtensions = setOf("mp4", "webm", "mkv", "mov", "3gp")
val audioExtensions = setOf("mp3", "wav", "m4a", "aac", "ogg", "flac", "opus")

@Composable
fun ChatMediaCard(filePath: String, fileName: String) {
    val ctx = LocalContext.current
    val ext = fileExtension(fileName)
    // Any extension outside videoExtensions, unknown ones included, takes the audio path.
    val isVideo = ext in videoExtensions
    // Remembered per filePath so the VideoView factory and the fullscreen dialog both get the same
    // Uri instance for this file.
    val uri = remember(filePath) { Uri.fromFile(File(filePath)) }

    // Every flag is keyed on filePath, so when this slot is recomposed with a different file they
    // all restart from their initial values instead of carrying over the old file's playback
    // state.
    var videoViewRef by remember(filePath) { mutableStateOf<VideoView?>(null) }
    var mediaPlaying by remember(filePath) { mutableStateOf(false) }
    // Becomes true only from the prepared listener and is never set back to false for the same
    // file. It gates the header action and the placeholder text.
    var mediaReady by remember(filePath) { mutableStateOf(false) }
    var showFullScreen by remember(filePath) { mutableStateOf(false) }
    var localThumbPreview by remember(filePath) { mutableStateOf<Bitmap?>(null) }
    // Set once the user started the video; hides the preview overlay
    var videoPlaying by remember(filePath) { mutableStateOf(false) }

    // Runs off the main thread and restarts when filePath changes. Any exception from the
    // retriever yields a null thumbnail, which moves the UI to the text or plain play-button
    // fallback. The retriever is released in every case.
    LaunchedEffect(filePath) {
        if (isVideo) {
            localThumbPreview = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(filePath)
                    retriever.frameAtTime
                } catch (e: Exception) {
                    null
                } finally {
                    retriever.release()
                }
            }
        }
    }

    // Runs when the card leaves composition or filePath changes. It stops the held view's playback
    // and drops the bitmap reference.
    DisposableEffect(filePath) {
        onDispose {
            videoViewRef?.stopPlayback()
            localThumbPreview = null
        }
    }

    Column(modifier = Modifier
        .fillMaxWidth()
        .clip(RoundedCornerShape(10.dp))
        .background(CardBackground)
        .border(1.dp, BorderColor, RoundedCornerShape(10.dp))) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(AccentColor.copy(alpha = 0.12f))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                if (isVideo) Icons.Outlined.Movie else Icons.Default.MusicNote,
                contentDescription = null,
                modifier = Modifier.size(15.dp),
                tint = AccentColor
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                stringResource(if (isVideo) R.string.chat_video else R.string.chat_audio),
                color = AccentColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.8.sp
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                fileName,
                color = TextSecondary,
                fontSize = 11.sp,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            // Pauses the inline view before the dialog opens, so it is not playing while the
            // dialog's own view starts. Clearing both flags brings the play overlay back after the
            // dialog closes.
            if (isVideo) {
                HeaderActionButton(
                    mediaReady,
                    {
                        videoViewRef?.pause()
                        mediaPlaying = false
                        videoPlaying = false
                        showFullScreen = true
                    },
                    Icons.Outlined.OpenInFull,
                    stringResource(R.string.chat_expand_fullscreen)
                )
            }
        }

        Box(modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(BorderColor))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .background(CardBackground),
            contentAlignment = Alignment.Center
        ) {
            // Audio files reuse the player view, kept at 1dp height
            key(filePath) {
            // AndroidView calls its factory only once per slot and there is no update block, so
            // key(filePath) is what forces a new VideoView with the new URI. The 1dp height keeps
            // an audio file's player in the layout while leaving it effectively invisible.
            AndroidView(
                factory = { context ->
                    VideoView(context).apply {
                        setVideoURI(uri)
                        // Both listeners write Compose state directly, so the overlays and labels
                        // recompose as soon as the player reports.
                        setOnPreparedListener { mediaReady = true }
                        // Resetting both flags on completion restores the play overlay for video
                        // and the play icon for audio.
                        setOnCompletionListener {
                            mediaPlaying = false
                            videoPlaying = false
                        }
                    }.also { videoViewRef = it }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(if (isVideo) 200.dp else 1.dp)
            )
            }

            // There are three overlay states while the video has not been started: thumbnail with
            // play button, a preview label while preparing without a thumbnail, and a transparent
            // play area once prepared. After videoPlaying is set, nothing is drawn over the view
            // and no inline pause control exists.
            if (isVideo) {
                // Copied to a local value so the null check can smart-cast, which a delegated
                // state property does not allow.
                val thumb = localThumbPreview
                if (thumb != null && !videoPlaying) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .background(MediaBackground)
                            .clickable {
                                // Setting videoPlaying first removes the overlay. This tap can
                                // happen before mediaReady, and VideoView holds a start requested
                                // before preparation until it is prepared.
                                videoPlaying = true
                                videoViewRef?.start()
                                mediaPlaying = true
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            bitmap = thumb.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(Color.Black.copy(alpha = 0.45f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Default.PlayArrow,
                                contentDescription = stringResource(R.string.chat_play),
                                modifier = Modifier.size(26.dp),
                                tint = Color.White
                            )
                        }
                    }
                } else if (!videoPlaying && !mediaReady) {
                    // Shown only when there is no thumbnail and the player has not reported
                    // prepared yet.
                    Text(stringResource(R.string.chat_preview), color = TextSecondary, fontSize = 12.sp)
                } else if (!videoPlaying) {
                    // Same tap handling as the thumbnail overlay, drawn as a transparent layer
                    // over the prepared VideoView.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(200.dp)
                            .clickable {
                                videoPlaying = true
                                videoViewRef?.start()
                                mediaPlaying = true
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(CircleShape)
                                .background(Color.Black.copy(alpha = 0.45f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(
                                Icons.Default.PlayArrow,
                                contentDescription = stringResource(R.string.chat_play),
                                modifier = Modifier.size(26.dp),
                                tint = Color.White
                            )
                        }
                    }
                }
            } else {
                // Toggles on the current flag. From false, a tap starts playback and sets it true,
                // and the next tap pauses and sets it false. Completion also sets it false, so the
                // next tap calls start again.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            if (mediaPlaying) videoViewRef?.pause() else videoViewRef?.start()
                            mediaPlaying = !mediaPlaying
                        }
                        .padding(horizontal = 10.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        if (mediaPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                        contentDescription = if (mediaPlaying) stringResource(R.string.chat_pause) else stringResource(R.string.chat_play),
                        modifier = Modifier.size(22.dp),
                        tint = PrimaryColor
                    )
                    Spacer(modifier = Modifier.width(10.dp))
                    // Label priority: playing wins, then ready, otherwise the preview text while
                    // the player is still preparing.
                    Text(
                        if (mediaPlaying) stringResource(R.string.chat_playing) else if (mediaReady) stringResource(R.string.chat_play) else stringResource(R.string.chat_preview),
                        color = TextPrimary,
                        fontSize = 13.sp
                    )
                }
            }
        }
    }

    // Dismissing only clears the flag. The inline view stays paused with its overlay shown.
    if (showFullScreen && isVideo) {
        MediaFullscreenDialog(uri, fileName, { showFullScreen = false })
    }
}

/**
 * Opens a full-width black dialog with its own VideoView that starts as soon as it is prepared.
 * The dialog is dismissed by the platform dismiss request or the close icon, both routed to
 * onDismiss.
 */
@Composable
fun MediaFullscreenDialog(uri: Uri, fileName: String, onDismiss: () -> Unit) {
    // Held so the disposal effect can stop this dialog's player.
    var dialogVideoView by remember { mutableStateOf<VideoView?>(null) }

    // Keyed on Unit, so it lives as long as the dialog is composed and stops playback when the
    // caller stops showing it.
    DisposableEffect(Unit) {
        onDispose { dialogVideoView?.stopPlayback() }
    }

    // usePlatformDefaultWidth = false lets the content fill the screen width instead of the
    // platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black)
        ) {
            AndroidView(
                factory = { context ->
                    VideoView(context).apply {
                        setVideoURI(uri)
                        // Playback begins from the start of the file, not from where the inline
                        // view was paused.
                        setOnPreparedListener { start() }
                    }.also { dialogVideoView = it }
                },
                modifier = Modifier.fillMaxSize()
            )
            // Declared after the AndroidView in the Box, so the title row draws on top of the
            // video.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    fileName,
                    color = Color.White,
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The close icon calls the same onDismiss as the dialog's dismiss request, so both
                // paths clear the caller's flag.
                Icon(
                    Icons.Default.Close,
                    contentDescription = null,
                    tint = Color.White,
                    modifier = Modifier.clickable(onClick = onDismiss)
                )
            }
        }
    }
}
