/*
 * Function2 that Compose calls to re-run StoreScreenKt.storeScreenContent with twenty-one captured
 * arguments and the current Composer. It keeps no state beyond these final fields, which are
 * passed on unchanged in the order the constructor took them. The three trailing ints are the
 * changed masks the call needs, and only the first gets bit 0 added.
 */
package app.store;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.brew.ApkInfo;
import app.cache.Dispatcher;
import app.cache.IconCache;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.belvidex.phone.app.LabApplication;

public final class ScreenContentWrapper implements Function2 {
    /**
     * colors holds an IconCache and typography holds an ApkInfo; each field is matched to
     * storeScreenContent by position.
     */
    public final StoreUiState viewState;
    public final StoreActions viewModel;
    public final IconCache colors;
    public final Dispatcher onNavigate;
    public final AppScreen resources;
    public final Function1 onSelect;
    public final ApkInfo typography;
    public final Function1 onRefresh;
    public final String title;
    public final Function1 onDelete;
    public final String subtitle;
    public final Function1 onOpen;
    public final boolean isEnabled;
    public final Function1 onClose;
    public final boolean isLoading;
    public final Function1 onRetry;
    public final boolean isVisible;
    public final Function1 onToggle;
    public final LabApplication application;
    public final boolean isDark;
    public final Function0 onBack;
    public final int modeFlags;
    public final int changedFlagsA;
    public final int changedFlagsB;

    /**
     * Parameter order matches field order and the argument order of the forwarded call, ending
     * with modeFlags, changedFlagsA and changedFlagsB.
     */
    public ScreenContentWrapper(StoreUiState viewState, StoreActions viewModel, IconCache colors, Dispatcher onNavigate,
            AppScreen resources, Function1 onSelect, ApkInfo typography, Function1 onRefresh, String title,
            Function1 onDelete, String subtitle, Function1 onOpen, boolean isEnabled, Function1 onClose,
            boolean isLoading, Function1 onRetry, boolean isVisible, Function1 onToggle, LabApplication application,
            boolean isDark, Function0 onBack, int modeFlags, int changedFlagsA, int changedFlagsB) {
        this.viewState = viewState;
        this.viewModel = viewModel;
        this.colors = colors;
        this.onNavigate = onNavigate;
        this.resources = resources;
        this.onSelect = onSelect;
        this.typography = typography;
        this.onRefresh = onRefresh;
        this.title = title;
        this.onDelete = onDelete;
        this.subtitle = subtitle;
        this.onOpen = onOpen;
        this.isEnabled = isEnabled;
        this.onClose = onClose;
        this.isLoading = isLoading;
        this.onRetry = onRetry;
        this.isVisible = isVisible;
        this.onToggle = onToggle;
        this.application = application;
        this.isDark = isDark;
        this.onBack = onBack;
        this.modeFlags = modeFlags;
        this.changedFlagsA = changedFlagsA;
        this.changedFlagsB = changedFlagsB;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Example: modeFlags 6 becomes 7 before updateChangedFlags, while changedFlagsA and
        // changedFlagsB go through updateChangedFlags with no bit added.
        StoreScreenKt.storeScreenContent(this.viewState, this.viewModel, this.colors, this.onNavigate, this.resources, this.onSelect, this.typography, this.onRefresh, this.title, this.onDelete, this.subtitle, this.onOpen, this.isEnabled, this.onClose, this.isLoading, this.onRetry, this.isVisible, this.onToggle, this.application, this.isDark, this.onBack, composer, RecomposeScopeImplKt.updateChangedFlags(this.modeFlags | 1), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsA), RecomposeScopeImplKt.updateChangedFlags(this.changedFlagsB));
        return Unit.INSTANCE;
    }
}
