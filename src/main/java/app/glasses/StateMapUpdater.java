/*
 * Updates one key's entry in the holder's pendingInstalls map. opCode 0 removes the key from that
 * map and from the activity's install cache and calls updateBusy with false. opCode 1 stores 0,
 * and any other opCode stores 100; for example, opCode 2 writes 100.
 */
package app.glasses;

public final class StateMapUpdater implements Runnable {
    public final InstallStateHolder holder;
    public final String key;
    public final int opCode;

    public StateMapUpdater(InstallStateHolder installStateHolder, String key, int opCode) {
        this.opCode = opCode;
        this.holder = installStateHolder;
        this.key = key;
    }

    @Override
    public final void run() {
        int op = this.opCode;
        String key = this.key;
        InstallStateHolder installStateHolder = this.holder;
        if (op == 0) {
            installStateHolder.pendingInstalls.remove(key);
            installStateHolder.activity.getInstallCache$phone_app_release().remove(key);
            installStateHolder.activity.updateBusy$phone_app_release(false);
        } else if (op != 1) {
            installStateHolder.pendingInstalls.put(key, 100);
        } else {
            installStateHolder.pendingInstalls.put(key, 0);
        }
    }
}
