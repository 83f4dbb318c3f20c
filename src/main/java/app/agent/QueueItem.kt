package app.agent

/**
 * 播放队列中的一项。
 *
 * @property url 播放地址
 * @property title 歌曲名
 * @property artist 艺术家名称
 * @property lyrics 歌词行列表
 * @property album 专辑名
 * @property cover 封面图 URL
 */
data class QueueItem(
    val url: String,
    val title: String,
    val artist: String,
    val lyrics: List<String>,
    val album: String,
    val cover: String
)
