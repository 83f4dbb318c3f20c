/*
 * Stores the arguments of one of four composable calls in untyped fields so a recompose scope can
 * replay that call. Kind 0 replays GamepadUi.joystickArea, 1 replays DetailActionRowContent, 2
 * replays ambientRuleRow, and every other value replays sessionRow. Each constructor fills the
 * fields in its own layout, and invoke casts them back for that kind. Every path passes the stored
 * changed mask, with its lowest bit set, through updateChangedFlags. If kind does not match what
 * the constructor stored, the cast fails with a ClassCastException when invoke runs.
 */
package app.hid;

import app.glasses2.AmbientRule;

import app.store.AmbientRuleRowKt;
import app.store.ChatSessionMeta;
import app.store.AppDetailScreenKt;
import app.store.SessionListKt;

import app.brew.ApkInfo;
import app.startup.InstallState;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.snapshots.SnapshotStateMap;
import androidx.compose.ui.Modifier;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

// Restart lambdas that re-invoke a composable with updated change flags
public final class MultiComposableWrapper implements kotlin.jvm.functions.Function2 {
    /**
     * The joystick constructor sets 0 and the session constructor sets 3. The general constructor
     * takes key as given, so the caller must pass 1 or 2 to match how that constructor fills the
     * fields.
     */
    public final int kind;
    public final Object first;
    public final boolean second;
    public final Object third;
    public final Object fourth;
    public final kotlin.jvm.functions.Function1 fifth;
    public final Object sixth;
    public final int changed;

    /**
     * Kind 0 layout: controller in first, debug in second, pressed-key map in third, hat set in
     * fourth, hat callback in fifth and content lambda in sixth.
     */
    public MultiComposableWrapper(BluetoothHidController controller, SnapshotStateMap pressedKeys,
            boolean debug, Set hatValues, kotlin.jvm.functions.Function1 onHatChange, kotlin.jvm.functions.Function2 content, int changed) {
        this.kind = 0;
        this.first = controller;
        this.third = pressedKeys;
        this.second = debug;
        this.fourth = hatValues;
        this.fifth = onHatChange;
        this.sixth = content;
        this.changed = changed;
    }

    /**
     * Constructor for kinds 1 and 2. items is Serializable so that it can hold an InstallState for
     * kind 1 or an ArrayList for kind 2. extra is a Modifier for kind 1 and a one-argument
     * callback for kind 2. action is an InstallState for kind 1 and a zero-argument callback for
     * kind 2.
     */
    public MultiComposableWrapper(Object target, boolean flag, Serializable items,
            Object action, kotlin.jvm.functions.Function1 onAction, Object extra, int changed, int key) {
        this.kind = key;
        this.first = target;
        this.second = flag;
        this.third = items;
        this.fourth = action;
        this.fifth = onAction;
        this.sixth = extra;
        this.changed = changed;
    }

    /**
     * Sets kind 3. onSelect goes into fifth, the only field typed kotlin.jvm.functions.Function1, while rename and toggle
     * go into third and fourth.
     */
    public MultiComposableWrapper(ChatSessionMeta session, boolean selected, kotlin.jvm.functions.Function1 onSelect,
        kotlin.jvm.functions.Function1 onRename, kotlin.jvm.functions.Function1 onToggle, kotlin.jvm.functions.Function0 onDelete, int changed) {
        this.kind = 3;
        this.first = session;
        this.second = selected;
        this.fifth = onSelect;
        this.third = onRename;
        this.fourth = onToggle;
        this.sixth = onDelete;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                kotlin.jvm.functions.Function2 content = (kotlin.jvm.functions.Function2) this.sixth;
                SnapshotStateMap snapshotStateMap = (SnapshotStateMap) this.third;
                // The argument order differs from the field order: third, the map, is passed
                // second, and the boolean second is passed third.
                GamepadUi.joystickArea((BluetoothHidController) this.first, snapshotStateMap, this.second, (Set) this.fourth, this.fifth, content, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                kotlin.jvm.functions.Function1 onAction = this.fifth;
                Modifier modifier = (Modifier) this.sixth;
                // Both InstallState arguments come from third and fourth, followed by the action
                // callback from fifth and the modifier from sixth.
                AppDetailScreenKt.DetailActionRowContent((ApkInfo) this.first, this.second, (InstallState) this.third, (InstallState) this.fourth, onAction, modifier, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                kotlin.jvm.functions.Function1 onChange = (kotlin.jvm.functions.Function1) this.sixth;
                ArrayList items = (ArrayList) this.third;
                // fourth is read as a zero-argument callback and sixth as a one-argument change
                // handler, and fifth is passed between them.
                AmbientRuleRowKt.ambientRuleRow((AmbientRule) this.first, this.second, items, (kotlin.jvm.functions.Function0) this.fourth, this.fifth, onChange, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                // sessionRow takes its callbacks in the order select, rename, toggle, delete, so
                // the fields are read as fifth, third, fourth, sixth.
                SessionListKt.sessionRow((ChatSessionMeta) this.first, this.second, this.fifth, (kotlin.jvm.functions.Function1) this.third, (kotlin.jvm.functions.Function1) this.fourth, (kotlin.jvm.functions.Function0) this.sixth, composer, updateChangedFlags);
                return kotlin.Unit.INSTANCE;
            }
        }
    }

}
