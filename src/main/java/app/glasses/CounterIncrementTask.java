/*
 * Bumps the busy counter held in an InstallStateHolder's MutableState by one; both opCode paths do
 * the same read-add-write.
 */
package app.glasses;

import androidx.compose.runtime.MutableState;

public final class CounterIncrementTask implements Runnable {
    public final InstallStateHolder holder;
    public final int opCode;

    public CounterIncrementTask(InstallStateHolder installStateHolder, int opCode) {
        this.opCode = opCode;
        this.holder = installStateHolder;
    }

    @Override
    public final void run() {
        if (this.opCode == 0) {
            InstallStateHolder installStateHolder = this.holder;
            MutableState mutableState = installStateHolder.busy;
            // Reads the current value as a Number and writes back a new Integer one higher, so 3
            // becomes 4, which gives observers of the state a new value.
            mutableState.setValue(Integer.valueOf(((Number) mutableState.getValue()).intValue() + 1));
        } else {
            InstallStateHolder installStateHolder2 = this.holder;
            MutableState mutableState2 = installStateHolder2.busy;
            mutableState2.setValue(Integer.valueOf(((Number) mutableState2.getValue()).intValue() + 1));
        }
    }
}
