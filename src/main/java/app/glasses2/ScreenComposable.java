/*
 * Restart callback shared by many unrelated composables, from guide steps and gamepad controls to
 * chat media, store tools, update dialogs and a key button. kind picks the target, and the three
 * Object fields carry that target's arguments in whatever types it needs. A kind must therefore be
 * built with matching objects, or invoke fails with a ClassCastException. Each branch calls its
 * target again with the given composer and the stored changed flags, with bit 1 set and passed
 * through updateChangedFlags.
 */
package app.glasses2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.belvidex.phone.app.LabApplication;

import app.hid.BluetoothHidController;
import app.hid.ControllerType;
import app.hid.GamepadUi;
import app.brew.BrewSelfUpdateState;
import app.text.GuideStep;
import app.glasses.ReceiverDelegate;
import app.glasses.MainActivityActions2;
import app.store.ChatMediaCard;
import app.store.LeqiToolsModuleKt;
import app.store.SkillsManageScreen;
import app.store.StoreActions;
import app.store.StoreUiState;
import app.store.UpdateDialogKt;

import aiui.AiuiDemoKt;

import kotlin.jvm.functions.Function0;

public final class ScreenComposable implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final Object target;
   public final Object contextOrModifier;
   public final Object extra;
   public final int changed;

   /**
    * Keyboard-dialog form: fixes kind 3 and stores the save callback in extra, which branch 3
    * passes last, after the context.
    */
   public ScreenComposable(BluetoothHidController gamepadScreen, Context context, Function0 saveCallback, int changed) {
      this.kind = 3;

      this.target = gamepadScreen;
      this.contextOrModifier = context;
      this.extra = saveCallback;
      this.changed = changed;
   }

   /**
    * General form: the argument order is target, extra, contextOrModifier, unlike the field order,
    * so callers must place each object in the slot its branch reads.
    */
   public ScreenComposable(Object target, Object extra, Object contextOrModifier, int changed, int kind) {
      this.kind = kind;

      this.target = target;
      this.extra = extra;
      this.contextOrModifier = contextOrModifier;
      this.changed = changed;
   }

   public Object invoke(Object composerArg, Object changedArg) {
      // flags first holds the kind and is reused for the updated changed flags once a branch is
      // picked.
      int flags = this.kind;
      Composer composer = (Composer)composerArg;
      // In every branch the runtime's changed value is only null-checked or unboxed; a null throws
      // there, and the value is otherwise unused.
      Integer changedFlags = (Integer)changedArg;
      switch(flags) {
      case 0:
         changedFlags.getClass();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kind 0: target is a GuideStep, extra a ReceiverDelegate, and contextOrModifier a
          // Context.
          GuideScreenKt.selectHostAppStep((GuideStep) this.target, (ReceiverDelegate)((kotlin.jvm.functions.Function1)this.extra), (Context)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 1:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kinds 1 and 4 carry SharedPreferences in extra. Kind 4 keeps its Function0 in
          // contextOrModifier instead of a Context.
          GamepadUi.mouseTouchpad((BluetoothHidController) this.target, (SharedPreferences)this.extra, (Context)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 2:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kind 2 takes a Modifier in contextOrModifier and the toggle action in extra.
          GamepadUi.modeToggleButton((ControllerType)this.target, (Function0)this.extra, (Modifier)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 3:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          GamepadUi.keyboardInputDialog((BluetoothHidController) this.target, (Context) this.contextOrModifier, (Function0) this.extra, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 4:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          GamepadUi.gamepadMain((BluetoothHidController) this.target, (SharedPreferences)this.extra, (Function0)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 6:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kind 6: target is the media Uri, extra a String, and contextOrModifier a Function0.
          ChatMediaCard.MediaFullscreenDialog((Uri) this.target, (String)this.extra, (Function0)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 7:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kind 7: contextOrModifier must be the LabApplication itself, not just any Context.
          LeqiToolsModuleKt.LeqiToolsModule((StoreUiState) this.target, (StoreActions) this.extra, (LabApplication) this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 9:
         changedFlags.intValue();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          // Kind 9 passes its target on as a RowScope, so that object must be a RowScope.
          SkillsManageScreen.entryButton((RowScope) this.target, (String)this.extra, (Function0)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 11:
         changedFlags.getClass();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          UpdateDialogKt.UpdateVersionRow((String) this.target, (String)this.extra, (Modifier)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      case 12:
         changedFlags.getClass();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          UpdateDialogKt.UpdateActions((BrewSelfUpdateState) this.target, (MainActivityActions2)((Function0)this.extra), (Modifier)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      // Any kind without a branch, such as 5, 8, 10 or anything above 12, lands here. Note that
      // extra holds the Modifier here, while kinds 11 and 12 keep it in contextOrModifier.
      default:
         changedFlags.getClass();
         flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

          AiuiDemoKt.KeyButton((String) this.target, (Modifier)this.extra, (Function0)this.contextOrModifier, composer, flags);
         return kotlin.Unit.INSTANCE;
      }
   }
}
