package app.store;

import android.widget.VideoView;

import androidx.compose.runtime.MutableState;

import adb.ui.AppManagerDialogContent;
import adb.ui.SendKeyEvent;
import adb.ui.SendRaw;
import adb.ui.SendText;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

import java.util.List;

/**
 * Dispatches on kind. Several kinds unbox the state values as Boolean, so a null in those states
 * throws a NullPointerException. Kinds above 11 all take the default branch.
 */
public final class VideoControlAction implements Function0 {
    public final int kind;
    public final MutableState state;
    public final MutableState target;

    public VideoControlAction(MutableState mutableState, MutableState mutableState2, int i) {
        this.kind = i;
        this.state = mutableState;
        this.target = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                VideoView videoView = (VideoView) this.state.getValue();
                if (videoView != null) {
                    MutableState mutableState = this.target;
                    // Target holds the playing flag. Play/pause is chosen from that flag, not from
                    // the player's own state, so both must stay in sync.
                    if (((Boolean) mutableState.getValue()).booleanValue()) {
                        videoView.pause();
                        mutableState.setValue(Boolean.FALSE);
                    } else {
                        videoView.start();
                        mutableState.setValue(Boolean.TRUE);
                    }
                }
                return Unit.INSTANCE;
            case 1:
                this.state.setValue(null);
                this.target.setValue(null);
                return Unit.INSTANCE;
            case 2:
                MutableState mutableState2 = this.state;
                // Flips the boolean and resets target. Kind 3 does exactly the same.
                mutableState2.setValue(Boolean.valueOf(!((Boolean) mutableState2.getValue()).booleanValue()));
                this.target.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 3:
                MutableState mutableState3 = this.state;
                mutableState3.setValue(Boolean.valueOf(!((Boolean) mutableState3.getValue()).booleanValue()));
                this.target.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            case 4:
                MutableState mutableState4 = this.state;
                // Kinds 4 and 6 both set both states to FALSE.
                Boolean bool = Boolean.FALSE;
                mutableState4.setValue(bool);
                this.target.setValue(bool);
                return Unit.INSTANCE;
            case 5:
                // The store is cleared before the input text is emptied and offline mode is turned
                // off.
                ChatStore.clear();
                this.state.setValue("");
                ChatScreenKt.setOffline(this.target, false);
                return Unit.INSTANCE;
            case 6:
                MutableState mutableState5 = this.state;
                Boolean bool2 = Boolean.FALSE;
                mutableState5.setValue(bool2);
                this.target.setValue(bool2);
                return Unit.INSTANCE;
            case 7:
                MutableState mutableState6 = this.state;
                Boolean bool3 = Boolean.FALSE;
                mutableState6.setValue(bool3);
                this.target.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 8:
                this.state.setValue(null);
                this.target.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
            case 9:
                MutableState mutableState7 = this.state;
                // The new value is the inverse of AppManagerDialogContent.readToggle on the same
                // state. Target is reset to empty text.
                mutableState7.setValue(Boolean.valueOf(!AppManagerDialogContent.readToggle(mutableState7)));
                this.target.setValue("");
                return Unit.INSTANCE;
            case 10:
                MutableState mutableState8 = this.state;
                List list = (List) mutableState8.getValue();
                // Unparsable key text sends key code 0. For example, "abc" becomes
                // SendKeyEvent(0).
                Integer parseIntOrNull = StringsKt.toIntOrNull((String) this.target.getValue());
                mutableState8.setValue(CollectionsKt.plus(list, new SendKeyEvent(parseIntOrNull != null ? parseIntOrNull.intValue() : 0)));
                return Unit.INSTANCE;
            case 11:
                MutableState mutableState9 = this.state;
                List list2 = (List) mutableState9.getValue();
                // Text is sent as entered, with no parsing or trimming, unlike kind 10.
                mutableState9.setValue(CollectionsKt.plus(list2, new SendText((String) this.target.getValue())));
                return Unit.INSTANCE;
            default:
                MutableState mutableState10 = this.state;
                List list3 = (List) mutableState10.getValue();
                mutableState10.setValue(CollectionsKt.plus(list3, new SendRaw((String) this.target.getValue())));
                return Unit.INSTANCE;
        }
    }
}
