/*
 * Turns a switch's checked state into a settings change. The argument is unboxed to a boolean and
 * passed, with the model and the captured state holder, to setAutoClean for kind 0, setNotifyOn
 * for kind 1, or setShareStats for any other kind.
 */
package io.evlenex.care.ui;

import h0.b1_2;

import io.evlenex.care.AppModel;

import u7.c_2;

/** Boolean switch callback bound to the model and a state holder. */
public final class ToggleCallback implements c_2 {

    public final int kind;
    public final b1_2 state;
    public final AppModel model;

    public ToggleCallback(AppModel model, int kind, b1_2 state) {
        this.kind = kind;
        this.model = model;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean checked = ((Boolean) obj).booleanValue();
        switch (kind) {
            case 0:
                return MoreKt.setAutoClean(model, state, checked);
            case 1:
                return SettingsKt.setNotifyOn(model, state, checked);
            default:
                return SettingsKt.setShareStats(model, state, checked);
        }
    }
}
