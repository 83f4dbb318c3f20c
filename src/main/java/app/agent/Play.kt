package app.agent

/**
 * 简单播放命令：包含要播放的歌曲名列表。
 */
data class Play(
    val songs: List<String>
) : MusicCommand
