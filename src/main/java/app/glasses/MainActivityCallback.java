/*
 * Takes a Boolean result and forwards it to a stored callback. With opCode 0, a true result first
 * marks the link as installed on the activity, and the callback then runs at once on the calling
 * thread. With any other opCode, the result is posted to the UI thread as a LogResultTask, which
 * logs the key-config message and then calls the callback.
 */
package app.glasses;

import com.belvidex.phone.app.MainActivity;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

public final class MainActivityCallback implements Function1 {
    public final MainActivity activity;
    public final Function1 callback;
    public final int opCode;

    public MainActivityCallback(MainActivity mainActivity, Function1 callback, int opCode) {
        this.opCode = opCode;
        this.activity = mainActivity;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object obj) {
        int op = this.opCode;
        MainActivity mainActivity = this.activity;
        Function1 callback = this.callback;
        Boolean bool = (Boolean) obj;
        if (op != 0) {
            boolean success = bool.booleanValue();
            mainActivity.runOnUiThread(new LogResultTask(success, mainActivity, callback));
        } else {
            if (bool.booleanValue()) {
                mainActivity.markQualerixLinkInstalled$phone_app_release();
            }
            callback.invoke(bool);
        }
        return Unit.INSTANCE;
    }
}
