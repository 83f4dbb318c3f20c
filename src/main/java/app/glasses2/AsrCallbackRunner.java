/*
 * Runs one of three coordinator callbacks as a Runnable, chosen by kind: 0 is the photo-ask
 * action, 1 the continue-dialog action and any other value the ambient TTS done action. Each call
 * catches every Throwable, so a failing callback never propagates out of run.
 */
package app.glasses2;

import android.util.Log;

import app.logging.Logger;

public final class AsrCallbackRunner implements Runnable {
    public final int kind;
    public final AsrBridgeCoordinator bridge;

    public AsrCallbackRunner(AsrBridgeCoordinator outer, int i) {
        this.kind = i;
        this.bridge = outer;
    }

    @Override
    public final void run() {
        int msg = this.kind;
        AsrBridgeCoordinator bridge = this.bridge;

        switch (msg) {
            case 0:
                try {
                    bridge.photoAskAction.invoke();
                } catch (Throwable photoAskError) {
                    Log.e("AsrBridgeCoordinator", "onPhotoAsk failed", photoAskError);
                    // The photo-ask failure also goes to the app Logger, not only to logcat,
                    // unlike the other two branches.
                    Logger.e("AsrBridgeCoordinator", "拍照答题流程异常", photoAskError);
                }
                return;
            case 1:
                try {
                    bridge.continueAction.invoke();
                } catch (Throwable continueError) {
                    Log.e("AsrBridgeCoordinator", "onContinueDialog failed", continueError);
                }
                return;
            default:
                try {
                    bridge.ambientTtsAction.invoke();
                } catch (Throwable ambientTtsError) {
                    Log.e("AsrBridgeCoordinator", "onAmbientTtsDone failed", ambientTtsError);
                }
                return;
        }
    }
}
