/*
 * Zero-argument callback that passes a stored AppModel and d1_2 value to one of two SecurityKt
 * handlers.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;

import h0.d1_2;

import kotlin.jvm.functions.Function0;

public final class ModelStateSupplier implements Function0 {
    public final d1_2 callback;
    public final int mode;
    public final AppModel model;

    /**
     * The third argument is the selector: 0 calls SecurityKt$Tips$3.onClick and any other value
     * calls SecurityKt.onStateAction.
     */
    public ModelStateSupplier(AppModel model, d1_2 callback, int param) {
        this.mode = param;
        this.model = model;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        AppModel model = this.model;
        d1_2 state2 = this.callback;
        switch (mode) {
            case 0:
                return SecurityKt$Tips$3.onClick(model, state2);
            default:
                return SecurityKt.onStateAction(model, state2);
        }
    }

}
