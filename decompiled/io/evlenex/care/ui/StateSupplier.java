/*
 * Zero-argument callback that passes one stored d1_2 value to one of six handlers chosen by a step
 * number.
 */
package io.evlenex.care.ui;

import h0.d1_2;

import kotlin.jvm.functions.Function0;

public final class StateSupplier implements Function0 {
    public final d1_2 state;
    public final int step;

    /**
     * The second argument becomes step. Steps 0 to 4 map to the listed LicenseScreen, More and
     * Security handlers, and 5 or any other value falls through to LicenseScreenKt.onStateAction.
     */
    public StateSupplier(d1_2 state, int context) {
        this.step = context;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        int step = this.step;
        d1_2 state = this.state;
        switch (step) {
            case 0:
                return LicenseScreenKt$LicenseScreen$3$2.onClick(state);
            case 1:
                return MoreKt$ProForFree$4.onClick(state);
            case 2:
                return SecurityKt$Security$2$2.onSecondaryClick(state);
            case 3:
                return SecurityKt$Security$2$2.onPrimaryClick(state);
            case 4:
                return SecurityKt$Tips$5$2.onClick(state);
        }
        return LicenseScreenKt.onStateAction(state);
    }

}
