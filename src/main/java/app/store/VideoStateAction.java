package app.store;

import android.widget.VideoView;

import androidx.compose.runtime.MutableState;

import adb.ui.SendNotification;
import adb.ui.TapEvent;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import app.host.AppSupport;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Dispatches on kind. Each kind expects the three states to hold specific value types, so a
 * mismatched state fails with a ClassCastException. Kinds above 5 all run the default branch.
 */
public final class VideoStateAction implements Function0 {
    public final int kind;
    public final MutableState flag;
    public final MutableState source;
    public final MutableState target;

    public VideoStateAction(MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.kind = i;
        this.flag = mutableState;
        this.source = mutableState2;
        this.target = mutableState3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The flag is set before the null check, so it changes even when no VideoView is
                // attached yet.
                this.flag.setValue(Boolean.TRUE);
                VideoView videoView = (VideoView) this.source.getValue();
                if (videoView != null) {
                    MutableState mutableState = this.target;
                    // If start() throws, target keeps its old value and the error goes to
                    // AppSupport.failure instead of escaping the callback.
                    try {
                        videoView.start();
                        mutableState.setValue(Boolean.TRUE);
                    } catch (Throwable th) {
                        AppSupport.failure(th);
                    }
                }
                return Unit.INSTANCE;
            // Same behaviour as kind 0.
            case 1:
                this.flag.setValue(Boolean.TRUE);
                VideoView videoView2 = (VideoView) this.source.getValue();
                if (videoView2 != null) {
                    MutableState mutableState2 = this.target;
                    try {
                        videoView2.start();
                        mutableState2.setValue(Boolean.TRUE);
                    } catch (Throwable th2) {
                        AppSupport.failure(th2);
                    }
                }
                return Unit.INSTANCE;
            case 2:
                this.flag.setValue(null);
                MutableState mutableState3 = this.source;
                // Read source before clearing it; swapping these two lines would move an empty
                // string into target.
                this.target.setValue((String) mutableState3.getValue());
                mutableState3.setValue("");
                return Unit.INSTANCE;
            case 3:
                MutableState mutableState4 = this.flag;
                Boolean bool = Boolean.FALSE;
                mutableState4.setValue(bool);
                MutableState mutableState5 = this.source;
                Boolean bool2 = Boolean.TRUE;
                mutableState5.setValue(bool2);
                this.target.setValue(bool2);
                return Unit.INSTANCE;
            case 4:
                this.flag.setValue(Boolean.TRUE);
                // Target is only ever raised to TRUE here; a non-blank source leaves it as it was.
                if (StringsKt.isBlank((String) this.source.getValue())) {
                    this.target.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            case 5:
                MutableState mutableState6 = this.flag;
                // Unparsable or blank text becomes 0. For example, "12" and "x" give TapEvent(12,
                // 0).
                Integer parseIntOrNull = StringsKt.toIntOrNull((String) this.source.getValue());
                Integer parseIntOrNull2 = StringsKt.toIntOrNull((String) this.target.getValue());
                mutableState6.setValue(CollectionsKt.plus((List) mutableState6.getValue(), new TapEvent(parseIntOrNull != null ? parseIntOrNull.intValue() : 0, parseIntOrNull2 != null ? parseIntOrNull2.intValue() : 0)));
                return Unit.INSTANCE;
            default:
                MutableState mutableState7 = this.flag;
                List list = (List) mutableState7.getValue();
                String str3 = (String) this.source.getValue();
                // A blank title is replaced by a fixed default, so a SendNotification never gets a
                // blank first argument.
                if (StringsKt.isBlank(str3)) {
                    str3 = "Nimbus";
                }
                mutableState7.setValue(CollectionsKt.plus(list, new SendNotification(str3, (String) this.target.getValue())));
                return Unit.INSTANCE;
        }
    }
}
