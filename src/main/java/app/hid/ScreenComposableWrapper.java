/*
 * Replays one of four composable calls from arguments kept in untyped fields, so the recompose
 * scope can run the call again with the same inputs. Each constructor fixes kind and fills the
 * fields in its own layout. invoke casts the fields back for that kind and passes the stored
 * changed mask, with its lowest bit set, through updateChangedFlags. Field order does not follow
 * parameter order, so a change to a constructor needs the same change in its case.
 */
package app.hid;

import app.glasses.MainActivityActions;

import app.store.AppDetailScreenKt;
import app.store.SkillsManagePageKt;

import app.brew.ApkInfo;
import app.startup.InstallState;
import app.timer.AdbClient;
import adb.ui.KeyButtonUi;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Modifier;

import java.util.List;
import java.util.Set;

// Restart lambdas that re-invoke a composable with updated change flags
public final class ScreenComposableWrapper implements kotlin.jvm.functions.Function2 {
    /**
     * kind selects the target: 0 is gamepadButtons, 1 is DetailInstallActions, 2 is skillRow, and
     * anything else is KeyButtonUi.show. fifth and sixth are declared kotlin.Function, so only values of that
     * type fit there, and each case casts the slots back as its constructor filled them.
     */
    public final int kind;
    public final Object first;
    public final boolean second;
    public final Object third;
    public final Object fourth;
    public final kotlin.Function fifth;
    public final kotlin.Function sixth;
    public final Object seventh;
    public final int changed;

    /**
     * Kind 0 layout: buttons in first, debug in second, pressed-key map in third, hat set in
     * fourth, content lambda in fifth, press handler in sixth and release handler in seventh.
     */
    public ScreenComposableWrapper(List buttons, SnapshotStateMap pressedKeys,
            boolean debug, Set hatValues, kotlin.jvm.functions.Function1 onPress, kotlin.jvm.functions.Function1 onRelease,
            kotlin.jvm.functions.Function2 content, int changed) {
        this.kind = 0;
        this.first = buttons;
        this.third = pressedKeys;
        this.second = debug;
        this.fourth = hatValues;
        this.sixth = onPress;
        this.seventh = onRelease;
        this.fifth = content;
        this.changed = changed;
    }

    /**
     * Kind 1 layout: onConfirmAction goes into fifth and is read back as MainActivityActions, the
     * content lambda goes into sixth, and the modifier goes into seventh.
     */
    public ScreenComposableWrapper(ApkInfo apk, boolean deviceSupported, InstallState onConfirm, InstallState setConfirm, MainActivityActions onConfirmAction, kotlin.jvm.functions.Function2 content, Modifier modifier, int changed) {
        this.kind = 1;
        this.first = apk;
        this.second = deviceSupported;
        this.third = onConfirm;
        this.fourth = setConfirm;
        this.fifth = onConfirmAction;
        this.sixth = content;
        this.seventh = modifier;
        this.changed = changed;
    }

    /**
     * Kind 3 is handled in invoke's default branch. Layout: content in fifth, provider in first,
     * adb in third, installed in second, scope in fourth, loaded in sixth and visible in seventh.
     */
    public ScreenComposableWrapper(kotlin.jvm.functions.Function2 content, kotlin.jvm.functions.Function4 provider, AdbClient adb, boolean installed, kotlinx.coroutines.CoroutineScope scope, kotlin.jvm.functions.Function1 loaded, kotlin.jvm.functions.Function0 visible, int changed) {
        this.kind = 3;
        this.fifth = content;
        this.first = provider;
        this.third = adb;
        this.second = installed;
        this.fourth = scope;
        this.sixth = loaded;
        this.seventh = visible;
        this.changed = changed;
    }

    /**
     * Kind 2 layout: id in first, name in third, enabled in second, toggle in sixth, move-up in
     * fourth, move-down in seventh and delete in fifth.
     */
    public ScreenComposableWrapper(String id, String name, boolean enabled, kotlin.jvm.functions.Function1 onToggle,
        kotlin.jvm.functions.Function0 onMoveUp, kotlin.jvm.functions.Function0 onMoveDown, kotlin.jvm.functions.Function0 onDelete, int changed) {
        this.kind = 2;
        this.first = id;
        this.third = name;
        this.second = enabled;
        this.sixth = onToggle;
        this.fourth = onMoveUp;
        this.seventh = onMoveDown;
        this.fifth = onDelete;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) this.fifth;
                SnapshotStateMap snapshotStateMap = (SnapshotStateMap) this.third;
                // The arguments follow the kind 0 constructor's order: buttons, map, debug, hat
                // set, press, release, content.
                GamepadUi.gamepadButtons((List) this.first, snapshotStateMap, this.second, (Set) this.fourth, (kotlin.jvm.functions.Function1) this.sixth, (kotlin.jvm.functions.Function1) this.seventh, content, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                Modifier modifier = (Modifier) this.seventh;
                MainActivityActions onAction = (MainActivityActions) this.fifth;
                // The order follows the kind 1 constructor: apk, support flag, both InstallState
                // values, action, content, modifier.
                AppDetailScreenKt.DetailInstallActions((ApkInfo) this.first, this.second, (InstallState) this.third, (InstallState) this.fourth, onAction, (kotlin.jvm.functions.Function2) this.sixth, modifier, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                kotlin.jvm.functions.Function0 onMoveDown = (kotlin.jvm.functions.Function0) this.seventh;
                kotlin.jvm.functions.Function0 onDelete = (kotlin.jvm.functions.Function0) this.fifth;
                // skillRow gets the id from first, the name from third and the flag from second,
                // then toggle, move-up, move-down and delete, in the kind 2 constructor's order.
                SkillsManagePageKt.skillRow((String) this.first, (String) this.third, this.second, (kotlin.jvm.functions.Function1) this.sixth, (kotlin.jvm.functions.Function0) this.fourth, onMoveDown, onDelete, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                kotlin.jvm.functions.Function1 loaded = (kotlin.jvm.functions.Function1) this.sixth;
                kotlin.jvm.functions.Function0 visible = (kotlin.jvm.functions.Function0) this.seventh;
                // show is called on the KeyButtonUi singleton, with the content function before
                // the provider, as the kind 3 constructor received them.
                KeyButtonUi.INSTANCE.show((kotlin.jvm.functions.Function2) this.fifth, (kotlin.jvm.functions.Function4) this.first, (AdbClient) this.third, this.second, (kotlinx.coroutines.CoroutineScope) this.fourth, loaded, visible, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
