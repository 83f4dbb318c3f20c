/*
 * Holds two strings for a picked image: fileUrl and base64Jpeg.
 */
package app.store

data class PickedImage(
    val fileUrl: String,
    val base64Jpeg: String
)
