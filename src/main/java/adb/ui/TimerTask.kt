package adb.ui

/**
 * 定时任务
 */
data class TimerTask(
    /** 任务 ID */
    val id: String,
    /** 任务名称 */
    val name: String,
    /** 触发时间配置 */
    val schedule: TimerSchedule,
    /** 动作列表 */
    val content: List<TimerAction>,
    /** 是否运行中 */
    val running: Boolean = false,
    /** 已执行次数 */
    val executedCount: Int = 0,
    /** 下次触发时间 */
    val nextTriggerAt: Long = 0L,
)
