package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Holds one ComposableLambda per shared content block. They are built once at class initialisation
 * and reused by every composition.
 */
public abstract class ComposableSingletons2 {
    public static final ComposableLambda lambda1;
    public static final ComposableLambda lambda10;
    public static final ComposableLambda lambda11;
    public static final ComposableLambda lambda12;
    public static final ComposableLambda lambda2;
    public static final ComposableLambda lambda3;
    public static final ComposableLambda lambda4;
    public static final ComposableLambda lambda5;
    public static final ComposableLambda lambda6;
    public static final ComposableLambda lambda7;
    public static final ComposableLambda lambda8;
    public static final ComposableLambda lambda9;

    static {
        LocalModelLabelText localModelLabelText = LocalModelLabelText.instance;
        // The key identifies the lambda's group in the composition, so keys must stay unique and
        // unchanged across edits. The false argument creates the lambda as untracked.
        lambda1 = ComposableLambdaKt.composableLambdaInstance(179882935, false, localModelLabelText);
        ButtonLabelComposable buttonLabelComposable = ButtonLabelComposable.INSTANCE;
        lambda2 = ComposableLambdaKt.composableLambdaInstance(-545309253, false, buttonLabelComposable);
        // Fields are assigned in numbering order, not in declaration order. A block's static
        // instance must already exist when this code runs.
        lambda3 = ComposableLambdaKt.composableLambdaInstance(-132349782, false, SettingsComposables.rowContent);
        lambda4 = ComposableLambdaKt.composableLambdaInstance(1555177825, false, SwitchComposables.instance);
        lambda5 = ComposableLambdaKt.composableLambdaInstance(1285801007, false, SettingsComposables.headerContent);
        lambda6 = ComposableLambdaKt.composableLambdaInstance(-708192867, false, SettingsComposables.footerContent);
        ModelPageButtonLabel modelPageButtonLabel = ModelPageButtonLabel.instance;
        lambda7 = ComposableLambdaKt.composableLambdaInstance(-856883348, false, modelPageButtonLabel);
        lambda8 = ComposableLambdaKt.composableLambdaInstance(742265710, false, SettingsComposables.dialogContent);
        lambda9 = ComposableLambdaKt.composableLambdaInstance(-1671613965, false, BoldTitleLambda.instance);
        lambda10 = ComposableLambdaKt.composableLambdaInstance(-1455327472, false, TitleComposables.titleContent);
        lambda11 = ComposableLambdaKt.composableLambdaInstance(-723012930, false, ButtonTextContent2.instance);
        lambda12 = ComposableLambdaKt.composableLambdaInstance(1042220565, false, LocalModelButtonLabel.INSTANCE);
    }
}
