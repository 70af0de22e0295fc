/*
 * Zero-argument callback that runs one of two handlers on its stored AppModel.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;

import kotlin.jvm.functions.Function0;

public final class ModelPairThunk implements Function0 {
    public final AppModel model;
    public final int mode;

    public ModelPairThunk(AppModel model, int callback) {
        this.mode = callback;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        AppModel model = this.model;
        // Only selector 0 reaches SettingsKt.onSecondAction. Any other value falls out of the
        // switch to HomeKt.onSeventhAction.
        switch (mode) {
            case 0:
                return SettingsKt.onSecondAction(model);
        }
        return HomeKt.onSeventhAction(model);
    }

}
