/*
 * One-argument callback that forwards its float and two longs, plus the incoming c1.d_2 value, to
 * OnboardingKt.drawProgress.
 */
package io.evlenex.care.ui;

import c1.d_2;

import kotlin.jvm.functions.Function1;

public final class TimedConsumer implements Function1 {
    public final long callback;
    public final float context;
    public final long end;

    public TimedConsumer(float context, long callback, long end) {
        this.callback = callback;
        this.context = context;
        this.end = end;
    }

    @Override
    public final Object invoke(Object model) {
        long device = this.end;
        d_2 callback = (d_2)model;
        // The order changes from the constructor: the long in callback comes first, then the
        // float, then end, then the incoming value.
        return OnboardingKt.drawProgress(this.callback, context, device, callback);
    }

}
