/*
 * Zero-argument callback that passes a stored AppModel, Function0 and d1_2 value, unchanged, to
 * one of two OnboardingKt handlers.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;

import h0.d1_2;

import kotlin.jvm.functions.Function0;

public final class ModelActionThunk implements Function0 {
    public final Function0 action;
    public final d1_2 callback;
    public final int mode;
    public final AppModel model;

    /**
     * The last argument is the selector: 0 calls dismissExitOffer and any other value calls
     * onExitOfferClick.
     */
    public ModelActionThunk(AppModel model, Function0 action, d1_2 callback, int context) {
        this.mode = context;
        this.model = model;
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                return OnboardingKt.dismissExitOffer(this.model, this.action, this.callback);
            default:
                return OnboardingKt.onExitOfferClick(this.model, this.action, this.callback);
        }
    }

}
