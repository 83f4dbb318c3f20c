/*
 * Holds shared, stateless Compose lambdas for icons and fixed screen parts.
 * composableLambdaInstance wraps each one once, at class load, so every caller reuses the same
 * ComposableLambda object instead of allocating one per composition. Each field pairs its own
 * integer key with a singleton content object. Callers reach some fields directly and eight of
 * them through static getters.
 */
package app.filemanager.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {
    /**
     * The integer is the group key the composer uses to identify this lambda, and each field here
     * uses a different key. The false argument is the tracked flag of composableLambdaInstance, so
     * these lambdas are untracked.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-2142856749, false, CloseIconLambda.INSTANCE);
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-497479502, false, DeleteIconLambda.INSTANCE);
    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(1641305775, false, ViewIconContent.INSTANCE);
    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(506188824, false, DownloadIconContent.INSTANCE);
    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(71311274, false, RenameIconContent.INSTANCE);
    public static final ComposableLambda lambda14 = ComposableLambdaKt.composableLambdaInstance(151559251, false, FileCopyIconContent.INSTANCE);
    public static final ComposableLambda lambda15 = ComposableLambdaKt.composableLambdaInstance(-1249332238, false, CutIconContent.INSTANCE);
    public static final ComposableLambda lambda16 = ComposableLambdaKt.composableLambdaInstance(1644743569, false, DeleteIconContent.INSTANCE);
    public static final ComposableLambda lambda17 = ComposableLambdaKt.composableLambdaInstance(243852080, false, InfoIconContent.INSTANCE);
    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(787007653, false, BackIconContent.INSTANCE);
    /**
     * Unlike its neighbours, lambda3 wraps the value returned by
     * EmptyTopBarContentKt.getEmptyTopBarContent() rather than an INSTANCE field. That call
     * therefore runs during static initialisation.
     */
    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(128177275, false, EmptyTopBarContentKt.getEmptyTopBarContent());
    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-733925768, false, EmptyContent.INSTANCE);
    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-1934543226, false, SearchIconContent.INSTANCE);
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-1225350408, false, CopyLabelIconContent.INSTANCE);
    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-1912133265, false, CutLabelIconContent.INSTANCE);
    /**
     * The keys 1422729520 and 462625009 match the ones these content classes pass to
     * traceEventStart, so a trace of either icon lines up with its wrapper here.
     */
    public static final ComposableLambda pasteIconLambda = ComposableLambdaKt.composableLambdaInstance(1422729520, false, PasteIconLambda.instance);
    public static final ComposableLambda renameIconLambda = ComposableLambdaKt.composableLambdaInstance(462625009, false, RenameIconLambda.instance);

    /**
     * Getters return the fields unchanged. Only eight of the seventeen fields have one; since
     * every field is public static final, the others are read directly.
     */
    public static ComposableLambda getLambda10() {
        return lambda10;
    }

    public static ComposableLambda getLambda3() {
        return lambda3;
    }

    public static ComposableLambda getLambda4() {
        return lambda4;
    }

    public static ComposableLambda getLambda5() {
        return lambda5;
    }

    public static ComposableLambda getLambda6() {
        return lambda6;
    }

    public static ComposableLambda getLambda7() {
        return lambda7;
    }

    public static ComposableLambda getPasteIconLambda() {
        return pasteIconLambda;
    }

    public static ComposableLambda getRenameIconLambda() {
        return renameIconLambda;
    }
}
