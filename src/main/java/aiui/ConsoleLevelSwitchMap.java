/*
 * Maps each WebView console level's ordinal to a case number: ERROR gives 1, WARNING gives 2, and
 * any other level gives 0.
 */
package aiui;

import android.webkit.ConsoleMessage;

public abstract class ConsoleLevelSwitchMap {
    public static final int[] $SwitchMap$android$webkit$ConsoleMessage$MessageLevel;

    static {
        int[] iArr = new int[ConsoleMessage.MessageLevel.values().length];
        // A level that is absent at runtime throws NoSuchFieldError here, which leaves its slot at
        // 0.
        try {
            iArr[ConsoleMessage.MessageLevel.ERROR.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[ConsoleMessage.MessageLevel.WARNING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$webkit$ConsoleMessage$MessageLevel = iArr;
    }
}
