/*
 * One-argument callback bound to an AppModel. Its selector decides both which handler runs and how
 * the incoming value is cast.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;
import io.evlenex.care.Screen;

import kotlin.jvm.functions.Function1;

public final class ModelConsumer implements Function1 {
    public final AppModel model;
    public final int mode;

    public ModelConsumer(AppModel model, int context) {
        this.mode = context;
        this.model = model;
    }

    @Override
    public final Object invoke(Object screen) {
        int mode = this.mode;
        AppModel model = this.model;
        // Mode 0 expects a Screen for navigateTo. Every other mode expects a String, so the wrong
        // type fails with ClassCastException.
        switch (mode) {
            case 0:
                return HomeKt.navigateTo(model, (Screen)screen);
            default:
                return SecurityKt.onTextSelected(model, (String)screen);
        }
    }

}
