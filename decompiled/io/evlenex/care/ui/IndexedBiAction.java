/*
 * Two-argument callback that takes a Composer and a boxed int and forwards them, after a stored
 * AppModel and step, to one of three content functions.
 */
package io.evlenex.care.ui;

import androidx.compose.runtime.Composer;

import io.evlenex.care.AppModel;

import kotlin.jvm.functions.Function2;

public final class IndexedBiAction implements Function2 {
    public final AppModel model;
    public final int mode;
    public final int step;

    /**
     * The third argument picks the branch and the second becomes the forwarded step. For example,
     * new IndexedBiAction(m, 4, 1) calls restartFirstContent(m, 4, ...).
     */
    public IndexedBiAction(AppModel model, int context, int step) {
        this.mode = step;
        this.model = model;
        this.step = context;
    }

    @Override
    public final Object invoke(Object context, Object composer) {
        int mode = this.mode;
        AppModel model = this.model;
        Composer composer2 = (Composer)context;
        // Unboxing throws if the second invoke argument is null or not an Integer.
        int arg1 = ((Integer)composer).intValue();
        switch (mode) {
            case 0:
                return SecurityKt.restartContent(model, this.step, composer2, arg1);
            case 1:
                return SettingsKt.restartFirstContent(model, this.step, composer2, arg1);
        }
        return SettingsKt.restartSecondContent(model, this.step, composer2, arg1);
    }

}
