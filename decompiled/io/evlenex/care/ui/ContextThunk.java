/*
 * Zero-argument callback that carries an Android Context and a selector, and on invoke passes the
 * Context to one of seven static handlers picked by the selector.
 */
package io.evlenex.care.ui;

import android.content.Context;

import kotlin.jvm.functions.Function0;

public final class ContextThunk implements Function0 {
    public final Context context;
    public final int mode;

    /**
     * The second argument, though named file, becomes the branch selector.
     */
    public ContextThunk(Context context, int file) {
        this.mode = file;
        this.context = context;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Context context = this.context;
        switch (mode) {
            case 0:
                return HomeKt$ToolsTab$1$6.onClick(context);
            case 1:
                return MoreKt$SecurityPremium$2.onClick(context);
            case 2:
                return SecurityKt$Apps$1$2.onClick(context);
            case 3:
                return MoreKt.onContextAction(context);
            case 4:
                return OnboardingKt.onContextAction(context);
            case 5:
                return SecurityKt.onContextAction(context);
        }
        // Selector 6 and every value outside 0 to 5 land here.
        return SettingsKt.onContextAction(context);
    }

}
