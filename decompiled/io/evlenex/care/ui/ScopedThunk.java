/*
 * Zero-argument callback that hands a stored Function1 and r0.q_2 value to one of two handlers.
 */
package io.evlenex.care.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ScopedThunk implements Function0 {
    public final Function1 action;
    public final r0.q_2 state;
    public final int mode;

    /**
     * Mode 0 calls MoreKt$Optimizer$1$2.onOptimize, and every other value calls
     * CleanKt.onSelectionAction with the same two values.
     */
    public ScopedThunk(Function1 action, r0.q_2 state, int mode) {
        this.mode = mode;
        this.action = action;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Function1 action = this.action;
        r0.q_2 state = this.state;
        switch (mode) {
            case 0:
                return MoreKt$Optimizer$1$2.onOptimize(action, state);
            default:
                return CleanKt.onSelectionAction(action, state);
        }
    }

}
