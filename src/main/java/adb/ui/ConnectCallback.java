/*
 * Receives the result of an ADB connection attempt and writes it into Compose state. A non-null
 * client is stored and the status becomes "ready"; null sets the status to "error" and stores the
 * localized connect-failed message. The mode selects a branch, but both branches apply the same
 * rule.
 */
package adb.ui;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.timer.AdbClient;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ConnectCallback implements Function1 {
    public final int mode;
    public final Context context;
    public final MutableState statusState;
    public final MutableState resultState;
    public final MutableState errorState;

    public ConnectCallback(Context context, MutableState resultState, MutableState statusState, MutableState errorState, int mode) {
        this.mode = mode;
        this.context = context;
        this.resultState = resultState;
        this.statusState = statusState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke(Object result) {
        int i = this.mode;
        // The argument is cast before the mode is checked, so a non-null value of any other type
        // throws ClassCastException.
        AdbClient client = (AdbClient) result;
        switch (i) {
            case 0:
                MutableState status = this.statusState;
                if (client != null) {
                    this.resultState.setValue(client);
                    status.setValue("ready");
                } else {
                    status.setValue("error");
                    // On failure the result state is left untouched, so a client stored earlier
                    // stays in it.
                    errorState.setValue(context.getString(R.string.adb_connect_failed));
                }
                return Unit.INSTANCE;
            default:
                MutableState otherStatus = this.statusState;
                if (client != null) {
                    this.resultState.setValue(client);
                    otherStatus.setValue("ready");
                } else {
                    otherStatus.setValue("error");
                    errorState.setValue(context.getString(R.string.adb_connect_failed));
                }
                return Unit.INSTANCE;
        }
    }
}
