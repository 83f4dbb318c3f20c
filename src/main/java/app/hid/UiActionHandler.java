/*
 * Each constructor fixes a variant and fills the generic fields with different objects, which
 * invoke casts back according to that variant. Variant 0 validates a device name and starts an HID
 * connect on the IO dispatcher. Variant 1 restores picked text and image and loads the bitmap.
 * Variant 3 clears a selection and starts a theme load. Variant 4 saves a skill. Variant 5 handles
 * store back navigation. Variant 6 refreshes ADB package lists. Variant 7 runs a trimmed shell
 * command. The constructors set only variants 0, 1, 3, 4, 5, 6 and 7, so the default branch always
 * means variant 7.
 */
package app.hid;

import app.glasses2.Theme;

import app.store.AppScreen;
import app.store.ChatScreenKt;
import app.store.HudThemeManagePageKt;
import app.store.LoadBitmapStateAction;
import app.store.PickedImage;
import app.store.PickedText;
import app.store.StoreActions;
import app.store.StoreUiState;

import app.chat.AiConfig;
import app.chat.ChatActionTask;

import app.brew.ApkInfo;

import app.store.SkillsManageScreen;

import app.timer.AdbClient;

import app.host.AppSupport;

import kotlin.text.StringsKt;

import adb.ui.RefreshAllTaskKt;
import adb.ui.ShellDialogContent;

import android.content.Context;
import android.widget.Toast;

import androidx.compose.runtime.MutableState;

import com.belvidex.phone.app.LabApplication;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineDispatcher;

import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Set;

import kotlin.Unit;

// One click handler class for several screens; the variant picks the action.
public final class UiActionHandler implements Function0 {
    public final int variant;
    public final MutableState primaryState;
    public final Object target;
    public final Object payload;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;
    public final Object owner;
    public final Object extra;

    /**
     * Variant 3: primary is cleared on click, target is the context, payload the theme, secondary
     * and tertiary go to ChatActionTask, owner is the scope, and extra is passed to
     * launchInitialLoad.
     */
    public UiActionHandler(Theme theme, Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, CoroutineScope coroutineScope) {
        this.variant = 3;
        this.primaryState = mutableState;
        this.target = context;
        this.payload = theme;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.owner = coroutineScope;
        this.extra = mutableState4;
    }

    /**
     * Variant 5: target is the store UI state, owner the store actions, primary the current
     * screen, secondary the selected APK, tertiary and extra two boolean flags, and payload the
     * flag set when the click arrives at the clean store root.
     */
    public UiActionHandler(StoreUiState storeUiState, StoreActions storeActions, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.variant = 5;
        this.target = storeUiState;
        this.owner = storeActions;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.extra = mutableState4;
        this.payload = mutableState5;
    }

    /**
     * Variant 4: target is the context, owner and payload are two callbacks, and primary,
     * secondary, tertiary and extra are passed to saveSkill in that order.
     */
    public UiActionHandler(Context context, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, Function0 function0, Function0 function02) {
        this.variant = 4;
        this.target = context;
        this.owner = function0;
        this.payload = function02;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.extra = mutableState4;
    }

    /**
     * Variant 0: target is the context, owner the scope, primary the device name, secondary the
     * error text, tertiary the busy flag, payload the HID controller, and extra another state
     * given to HidConnectTask.
     */
    public UiActionHandler(Context context, CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, BluetoothHidController bluetoothHidController, MutableState mutableState4) {
        this.variant = 0;
        this.target = context;
        this.owner = coroutineScope;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.payload = bluetoothHidController;
        this.extra = mutableState4;
    }

    /**
     * Variant 7: primary holds the command text, extra a callback, owner the scope, payload the
     * ADB client, and target the context; secondary and tertiary are passed through to
     * runShellCommand.
     */
    public UiActionHandler(MutableState mutableState, Function0 function0, CoroutineScope coroutineScope, MutableState mutableState2, MutableState mutableState3, AdbClient adbClient, Context context) {
        this.variant = 7;
        this.primaryState = mutableState;
        this.extra = function0;
        this.owner = coroutineScope;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.payload = adbClient;
        this.target = context;
    }

    /**
     * Variant 1: primary is a flag cleared on click, secondary's text is copied into tertiary,
     * extra's image is copied into target, and payload is handed to LoadBitmapStateAction with the
     * image state.
     */
    public UiActionHandler(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5, MutableState mutableState6) {
        this.variant = 1;
        this.owner = coroutineScope;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.tertiaryState = mutableState3;
        this.extra = mutableState4;
        this.target = mutableState5;
        this.payload = mutableState6;
    }

    /**
     * Variant 6 field roles: target is the ADB client. extra and payload are passed to
     * refreshAllTask in that order.
     */
    public UiActionHandler(CoroutineScope coroutineScope, MutableState mutableState, MutableState mutableState2, AdbClient adbClient, MutableState mutableState3, MutableState mutableState4, MutableState mutableState5) {
        this.variant = 6;
        this.owner = coroutineScope;
        this.primaryState = mutableState;
        this.secondaryState = mutableState2;
        this.target = adbClient;
        this.tertiaryState = mutableState3;
        this.extra = mutableState4;
        this.payload = mutableState5;
    }

    @Override
    public final Object invoke() {
        String str = "";
        MutableState mutableState = this.tertiaryState;
        MutableState mutableState2 = this.secondaryState;
        MutableState mutableState3 = this.primaryState;
        Unit unit = Unit.INSTANCE;
        Object obj = this.target;
        Object obj2 = this.payload;
        Object obj3 = this.owner;
        Object obj4 = this.extra;
        switch (this.variant) {
            case 0: {
                List list = GamepadUi.buttonLayoutFull;
                MutableState nameState = this.primaryState;
                boolean blank = StringsKt.isBlank((String) nameState.getValue());
                Context context = (Context) obj;
                MutableState errorState = this.secondaryState;
                if (blank) {
                    // A blank or whitespace-only name stops here with a localized error and no
                    // connect attempt.
                    errorState.setValue(context.getString(R.string.hid_name_required));
                } else {
                    MutableState busyState = this.tertiaryState;
                    // Busy is set and the error cleared before launching; HidConnectTask receives
                    // these same state objects.
                    busyState.setValue(Boolean.TRUE);
                    errorState.setValue("");
                    CoroutineDispatcher dispatcher = Dispatchers.getIO();
                    CoroutineDispatcher ioDispatcher = kotlinx.coroutines.Dispatchers.getIO();
                    HidConnectTask hidConnectTask = new HidConnectTask(context, (BluetoothHidController) obj2, nameState, (MutableState) obj4, errorState, busyState, null);
                    // The connect task runs on the IO dispatcher, away from the thread that
                    // delivered the click.
                    BuildersKt.launch((CoroutineScope) obj3, ioDispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, hidConnectTask);
                }
                return unit;
            }
            case 1: {
                // The flag is cleared first, then the saved text and image are copied into their
                // target states.
                ChatScreenKt.setFlagState(mutableState3, false);
                mutableState.setValue((PickedText) mutableState2.getValue());
                MutableState imageState = (MutableState) obj4;
                PickedImage pickedImage = (PickedImage) imageState.getValue();
                ((MutableState) obj).setValue(pickedImage);
                // The bitmap load is launched only when an image was picked, so a null image
                // leaves the bitmap state untouched.
                if ((PickedImage) imageState.getValue() != null) {
                    LoadBitmapStateAction loadBitmapStateAction = new LoadBitmapStateAction(imageState, (MutableState) obj2);
                    BuildersKt.launch((CoroutineScope) obj3, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> loadBitmapStateAction.invoke(continuation));
                }
                return unit;
            }
            case 3: {
                mutableState3.setValue(null);
                Context context = (Context) obj;
                Theme theme = (Theme) obj2;
                ChatActionTask chatActionTask = new ChatActionTask(context, theme, this.secondaryState, this.tertiaryState, 10);
                // The selection is cleared before the load starts, and the ChatActionTask built
                // from the context, theme and two states is passed to launchInitialLoad.
                HudThemeManagePageKt.launchInitialLoad((CoroutineScope) obj3, (MutableState) obj4, context, chatActionTask);
                return unit;
            }
            case 4:
                // The body stands in SkillsManageScreen.saveSkill, which the skill editor's Save calls.
                SkillsManageScreen.saveSkill((Context) obj, mutableState3, mutableState2, mutableState, (MutableState) obj4, (Function0) obj3, (Function0) obj2);
                return unit;
            case 5:
                // While the glasses Wi-Fi config is showing, the click only closes it, and a null
                // close callback makes the click do nothing.
                if (((StoreUiState) obj).showGlassesWifiConfig) {
                    Function0 onClose = ((StoreActions) obj3).onCloseGlassesWifiConfig;
                    if (onClose != null) {
                        onClose.invoke();
                    }
                } else {
                    AppScreen appScreen = (AppScreen) mutableState3.getValue();
                    AppScreen store = AppScreen.STORE;
                    MutableState mutableState4 = (MutableState) obj4;
                    // At the store screen with no APK selected and both flags false, the click
                    // sets the payload flag instead of changing navigation.
                    if (appScreen == store && (ApkInfo) mutableState2.getValue() == null && !(Boolean) mutableState.getValue()
                            && !(Boolean) mutableState4.getValue()) {
                        ((MutableState) obj2).setValue(Boolean.TRUE);
                    } else {
                        // Otherwise all four navigation states are reset, so the next click meets
                        // exactly the root condition above.
                        mutableState3.setValue(store);
                        mutableState2.setValue(null);
                        mutableState.setValue(Boolean.FALSE);
                        mutableState4.setValue(Boolean.FALSE);
                    }
                }
                return unit;
            case 6: {
                CoroutineScope coroutineScope = (CoroutineScope) obj3;
                // A throwable raised while launching is handed to AppSupport.failure instead of
                // propagating to the click caller.
                try {
                    MutableState packagesState = (MutableState) obj4;
                    MutableState disabledState = (MutableState) obj2;
                    AdbClient client = (AdbClient) obj;
                    BuildersKt.launch(coroutineScope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, continuation) -> RefreshAllTaskKt.refreshAllTask(this.primaryState, this.secondaryState, client, this.tertiaryState, packagesState, disabledState, continuation));
                } catch (Throwable th) {
                    AppSupport.failure(th);
                }
                return unit;
            }
            default: {
                MutableState commandState = this.primaryState;
                // The command is trimmed before running, so leading and trailing spaces never
                // reach runShellCommand's command argument, while the untrimmed state is still
                // passed along.
                String strTrimmed = StringsKt.trim((String) commandState.getValue()).toString();
                ShellDialogContent.runShellCommand((Function0) obj4, (CoroutineScope) obj3, this.secondaryState, commandState, this.tertiaryState, (AdbClient) obj2, (Context) obj, strTrimmed);
                return unit;
            }
        }
    }
}
