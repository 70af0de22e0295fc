/*
 * Zero-argument callback that keeps a one-argument function and a selector, and on invoke hands
 * that function to one of four static handlers chosen by the selector.
 */
package io.evlenex.care.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ActionThunk implements Function0 {
    public final Function1 action;
    public final int mode;

    public ActionThunk(Function1 action, int param) {
        this.mode = param;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Function1 action = this.action;
        // Only 0, 1 and 2 have their own case; 3 and any other value, negative ones included,
        // reach onFirstClick.
        switch (mode) {
            case 0:
                return HomeKt$ToolsTab$1$2.invokeCallback(action);
            case 1:
                return HomeKt$ToolsTab$1$3.onSecondClick(action);
            case 2:
                return HomeKt$ToolsTab$1$3.onThirdClick(action);
            default:
                return HomeKt$ToolsTab$1$3.onFirstClick(action);
        }
    }

}
