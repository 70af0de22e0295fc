/*
 * Applies a state-driven effect to the a1.x_2 layer it receives: kind 0 calls UiKt.applyScale and
 * any other kind UiKt.applyPulse, both with the captured state.
 */
package io.evlenex.care.ui;

import h0.q2_2;

import u7.c_2;

/** Graphics layer callback driven by a state value. */
public final class ResultCallback implements c_2 {
    public final int kind;
    public final q2_2 state;

    public ResultCallback(q2_2 state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        a1.x_2 layer = (a1.x_2) obj;
        switch (kind) {
            case 0:
                return UiKt.applyScale(state, layer);
            default:
                return UiKt.applyPulse(state, layer);
        }
    }
}
