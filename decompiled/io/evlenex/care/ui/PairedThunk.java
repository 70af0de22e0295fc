/*
 * Zero-argument callback holding one untyped target, which invoke casts according to the selector
 * before forwarding it.
 */
package io.evlenex.care.ui;

import h0.a1_2;

import kotlin.jvm.functions.Function0;

public final class PairedThunk implements Function0 {
    public final Object target;
    public final int mode;

    /**
     * Mode 0 needs a Function0 target for dismiss. Any other mode needs an a1_2 target for
     * readState.
     */
    public PairedThunk(int callback, Object model) {
        this.mode = callback;
        this.target = model;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        Object model = this.target;
        switch (mode) {
            case 0:
                return MoreKt$ExitOffer$1.dismiss((Function0)model);
            default:
                return RoomCheckKt.readState((a1_2)model);
        }
    }

}
