/*
 * Restart callback for two composables of the same shape: two booleans, a content object, a click
 * action and one more object. The constructor used fixes the kind: 0 for the guide's authorize
 * step and 1 for a model list item. invoke casts content and context back to the types that
 * constructor accepted.
 */
package app.glasses2;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.agent.ModelInfo;
import app.text.GuideStep;
import app.glasses.MainActivityActions2;
import app.store.ListUtils;

import kotlin.jvm.functions.Function0;

public final class ModeComposable implements kotlin.jvm.functions.Function2 {
   public final int kind;
   public final Object content;
   public final boolean enabled;
   public final boolean active;
   public final Function0 onClick;
   public final Object context;
   public final int changed;

   /**
    * Model-item form, kind 1; its arguments reach ListUtils.ModelItem in this same order.
    */
   public ModeComposable(ModelInfo content, boolean enabled, boolean active, Function0 onClick, Function0 context, int changed) {
      this.kind = 1;
      this.content = content;
      this.enabled = enabled;
      this.active = active;
      this.onClick = onClick;
      // Here context holds a second Function0, not a Context.
      this.context = context;
      this.changed = changed;
   }

   /**
    * Authorize-step form, kind 0, where enabled and active come before the GuideStep, the same
    * order authorizeStep receives them in.
    */
   public ModeComposable(boolean enabled, boolean active, GuideStep content, MainActivityActions2 onClick, Context context, int changed) {
      this.kind = 0;
      this.enabled = enabled;
      this.active = active;
      this.content = content;
      this.onClick = onClick;
      this.context = context;
      this.changed = changed;
   }

   public Object invoke(Object composer, Object changed) {
      switch(this.kind) {
      case 0: {
         Composer currentComposer = (Composer) composer;
         ((Integer)changed).getClass();
         // The runtime's changed argument is only null-checked. The saved flags with bit 1 set are
         // passed on instead.
         int changedComposer = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
         Context context = (Context) this.context;
         MainActivityActions2 actions = (MainActivityActions2)this.onClick;

         GuideScreenKt.authorizeStep(this.enabled, this.active, (GuideStep) content, actions, context, currentComposer, changedComposer);
         return kotlin.Unit.INSTANCE;
      }
      default: {
         Composer currentComposer = (Composer) composer;
         ((Integer)changed).intValue();
         int changedComposer = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);

         // The casts of content to ModelInfo and of context to Function0 hold only for objects
         // built with the kind-1 constructor.
         ListUtils.ModelItem((ModelInfo) this.content, this.enabled, this.active, this.onClick, (Function0) this.context, currentComposer, changedComposer);
         return kotlin.Unit.INSTANCE;
      }
      }
   }
}
