/*
 * One-argument callback that takes a t.q_2 value and passes it, with a stored List and r0.q_2
 * value, to one of three handlers in CleanKt and MoreKt.
 */
package io.evlenex.care.ui;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class ResultConsumer implements Function1 {
    public final r0.q_2 state;
    public final List callback;
    public final int mode;

    /**
     * The List goes into callback and the r0.q_2 value into state. The third argument selects
     * populateFileList for 0, addDuplicateGroups for 1 and addOptimizeItems for anything else.
     */
    public ResultConsumer(List context, r0.q_2 callback, int model) {
        this.mode = model;
        this.callback = context;
        this.state = callback;
    }

    @Override
    public final Object invoke(Object context) {
        int mode = this.mode;
        r0.q_2 model = this.state;
        t.q_2 callback = (t.q_2)context;
        switch (mode) {
            case 0:
                return CleanKt.populateFileList(this.callback, model, callback);
            case 1:
                return MoreKt.addDuplicateGroups(this.callback, model, callback);
            default:
                return MoreKt.addOptimizeItems(this.callback, model, callback);
        }
    }

}
