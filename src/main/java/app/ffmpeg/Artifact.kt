package app.ffmpeg

/** 工具制品：压缩包、二进制名、SHA-256 校验和与字节数。*/
data class Artifact(
  val archive: String,
  val binary: String,
  val sha256: String,
  val bytes: Long,
)
