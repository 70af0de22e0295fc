/*
 * Zero-argument callback that forwards an AppModel and two strings to one of three handlers. The
 * int field named context is the branch selector.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;

import kotlin.jvm.functions.Function0;

public final class LabelledModelThunk implements Function0 {
    public final String callback;
    public final int context;
    public final String extra;
    public final AppModel model;

    /**
     * Always fixes the selector at 2, so these instances reach MoreKt.onTextAction.
     */
    public LabelledModelThunk(AppModel model, String callback, String extra) {
        this.context = 2;
        this.model = model;
        this.callback = callback;
        this.extra = extra;
    }

    /**
     * Here the fourth argument is the selector and the third becomes extra. 0 and 1 pick the two
     * StorageTab handlers, and any other value picks onTextAction.
     */
    public LabelledModelThunk(String callback, AppModel model, String context, int value) {
        this.context = value;
        this.callback = callback;
        this.model = model;
        this.extra = context;
    }

    @Override
    public final Object invoke() {
        switch (this.context) {
            case 0:
                return HomeKt$StorageTab$1$1.onSecondaryClick(this.model, this.callback, this.extra);
            case 1:
                return HomeKt$StorageTab$1$1.onPrimaryClick(this.model, this.callback, this.extra);
            default:
                return MoreKt.onTextAction(this.model, this.callback, this.extra);
        }
    }

}
