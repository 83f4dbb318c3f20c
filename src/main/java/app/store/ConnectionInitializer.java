/*
 * Coroutine body that records whether the local Ollama service is installed, then reloads a group
 * of Compose states through ListUtils. The store link, the state holders, the started flag and the
 * coroutine scope all come from the constructor. create copies them unchanged into each new
 * instance, so every run works on the same shared objects. invoke runs the body at once and always
 * returns Unit, discarding what invokeSuspend yields.
 */
package app.store;

import android.content.Context;

import androidx.compose.runtime.MutableState;

import app.agent.LocalOllamaService;
import app.glasses2.CxrLink;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ConnectionInitializer extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

   public final Context appContext;
   public final MutableState visibleState;
   public final CxrLink store;
   public final MutableState loadingState;
   public final MutableState errorState;
   public final MutableState progressState;
   public final MutableState sessionState;
   public final MutableState selectedState;
   /**
    * Flag handed to ListUtils.refresh; every copy made by create gets this same AtomicBoolean
    * object, so its value carries across runs.
    */
   public final AtomicBoolean started;
   /**
    * Scope passed on to ListUtils.refresh unchanged.
    */
   public final kotlinx.coroutines.CoroutineScope scope;
   public final MutableState countState;
   public final MutableState filterState;
   public final MutableState searchState;
   public final MutableState pageState;
   public final MutableState listState;


   /**
    * The parameter order differs from the field order, and create repeats this exact order, so any
    * reordering here must be mirrored there.
    */
   public ConnectionInitializer(CxrLink store, kotlin.coroutines.Continuation continuation, Context appContext, MutableState visibleState, MutableState loadingState, MutableState errorState, MutableState progressState, MutableState sessionState, MutableState selectedState, MutableState countState, MutableState filterState, MutableState searchState, MutableState pageState, MutableState listState, AtomicBoolean atomicBoolean, kotlinx.coroutines.CoroutineScope coroutineScope) {
      super(2, continuation);

      this.appContext = appContext;
      this.visibleState = visibleState;
      this.store = store;
      this.loadingState = loadingState;
      this.errorState = errorState;
      this.progressState = progressState;
      this.sessionState = sessionState;
      this.selectedState = selectedState;
      this.started = atomicBoolean;
      this.scope = coroutineScope;
      this.countState = countState;
      this.filterState = filterState;
      this.searchState = searchState;
      this.pageState = pageState;
      this.listState = listState;
   }

   public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
      return new ConnectionInitializer(store, continuation, appContext, visibleState, loadingState, errorState, progressState, sessionState, selectedState, countState, filterState, searchState, pageState, listState, started, scope);
   }

   public final Object invoke(Object obj, Object obj2) {
      ConnectionInitializer initializer = (ConnectionInitializer) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
      kotlin.Unit unit = kotlin.Unit.INSTANCE;
      initializer.invokeSuspend(unit);
      return unit;
   }

   public final Object invokeSuspend(Object obj) {
      Object a;
      // Rethrows a failure the coroutine was resumed with, before any state is touched.
      kotlin.ResultKt.throwOnFailure(obj);
      LocalOllamaService service = LocalOllamaService.INSTANCE;
      a = Boolean.valueOf(LocalOllamaService.isInstalled(appContext));
      List emptyValues = ListUtils.EmptyValues;
      Object obj2 = a;
      // The install check is published before the loads, so the visibility state is already
      // updated if a later ListUtils call throws.
      this.visibleState.setValue(obj2);
      // The five states are loaded before refresh runs. refresh then receives those same five
      // objects plus the page and list states, with false as its last argument.
      ListUtils.loadStates(this.store, this.loadingState, this.errorState, this.progressState, this.sessionState, this.selectedState);
      ListUtils.refresh(this.started, this.scope, this.countState, this.filterState, this.searchState, this.store, this.loadingState, this.errorState, this.progressState, this.sessionState, this.selectedState, this.pageState, this.listState, false);
      return kotlin.Unit.INSTANCE;
   }
}
