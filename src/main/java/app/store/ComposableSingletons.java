/*
 * Holds one ComposableLambda wrapper for each shared composable body, so screens reuse a single
 * instance instead of wrapping a new lambda on every composition. Each field wraps a singleton
 * from ThemeManage, ThemeText, PageText, HudTheme or ButtonLabel classes under its own integer
 * key, with the tracked argument false. All fields are set once when the class loads, so the
 * singletons they reference must be ready to construct at that time.
 */
package app.store;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableSingletons {

    /**
     * The integer is the group key Compose uses to identify this lambda. Changing it makes Compose
     * treat the body as a different group.
     */
    public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-1095739086, false, ThemeManageButtonLambda.instance);

    public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-1506000703, false, ThemeManageLabelBold.instance);

    public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(1346683256, false, ThemeManageOptionBold.instance);

    public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-915835325, false, ThemeTextLambda.title);

    public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1654523649, false, ThemeTextLambda.subtitle);

    /**
     * Six fields, lambda6 and lambda12 to lambda16, wrap different PageTextLambda singletons, one
     * per text role.
     */
    public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-1869171620, false, PageTextLambda.heading);

    public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(73638535, false, HudThemeTextButtonLabel.INSTANCE);

    public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(1491743052, false, HudThemeButtonContent.instance);

    public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-679213141, false, ThemeTextLambda.hint);

    /**
     * lambda10 and lambda11 wrap the confirm and cancel labels from ButtonLabelLambda.
     */
    public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(1233688300, false, ButtonLabelLambda.confirm);

    public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(388212817, false, ButtonLabelLambda.cancel);

    public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(233313842, false, PageTextLambda.header);

    public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(-820794685, false, PageTextLambda.label);

    public static final ComposableLambda lambda14 = ComposableLambdaKt.composableLambdaInstance(1143944441, false, PageTextLambda.caption);

    public static final ComposableLambda lambda15 = ComposableLambdaKt.composableLambdaInstance(1678114608, false, PageTextLambda.note);

    public static final ComposableLambda lambda16 = ComposableLambdaKt.composableLambdaInstance(-498361250, false, PageTextLambda.footer);
}
