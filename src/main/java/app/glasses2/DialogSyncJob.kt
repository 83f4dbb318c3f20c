/*
 * Pushes the two local dialog switches to the glasses through CxrLink.syncDialog, one call per
 * switch, and tracks what was confirmed in owner's cached states and syncEpoch, so a later run
 * repeats only the unconfirmed work.
 */
package app.glasses2

import android.util.Log

/**
 * 把本地的「持续对话」与「按键问答」开关同步到眼镜。
 *
 * [epoch] 非 null 且与 [owner] 上次记下的 epoch 不同时，两项都强制重推；否则只推与本地缓存不一致的项。
 * 每项仅在发送成功后才写回本地缓存；epoch 变化且两项都已对齐时才记下新 epoch。
 * 无论成败，结束时都会清除 [owner] 的 syncing 标志。
 */

fun dialogSyncJob(owner: CxrLink, epoch: Long?) {
    try {
        val continueWant = owner.continueDialog()
        val quizWant = owner.keyQuiz()
        // A null epoch never forces a push. For example, with syncEpoch 3 and epoch 4, both
        // switches are resent even if the cached states already match.
        val epochChanged = epoch != null && owner.syncEpoch != epoch
        if (epochChanged || (owner.continueDialogState != continueWant)) {
            // The third ConfigCallback argument picks the switch: 0 here, 1 for the key quiz
            // below. The returned Boolean is the success flag.
            CxrLink.syncDialog(owner, ConfigCallback(owner, continueWant, 0))
                    .let {
                        if (it) owner.continueDialogState = continueWant
                        Log.i("CxrLHiQualerixSession", "switch sync: continue dialog -> $continueWant (ok=$it, epochChanged=$epochChanged)")
                    }
        }
        if (epochChanged || (owner.keyQuizState != quizWant)) {
            CxrLink.syncDialog(owner, ConfigCallback(owner, quizWant, 1))
                    .let {
                        if (it) owner.keyQuizState = quizWant
                        Log.i("CxrLHiQualerixSession", "switch sync: key quiz -> $quizWant (ok=$it, epochChanged=$epochChanged)")
                    }
        }
        // 两项都已与期望值对齐时才记下新的 epoch
        if (epochChanged && (owner.continueDialogState == continueWant) && (owner.keyQuizState == quizWant)) {
            // If either push failed, syncEpoch keeps its old value, so the next run with the same
            // epoch forces both pushes again.
            owner.syncEpoch = epoch
        }
    } finally {
        owner.syncing = false
    }
}
