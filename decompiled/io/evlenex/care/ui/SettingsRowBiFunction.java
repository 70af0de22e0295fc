/*
 * Two-argument callback that takes a Composer and a boxed int and forwards them, after seven
 * values fixed at construction, to MoreKt.restartRow or OnboardingKt.restartStep. The two
 * constructors place their arguments in the same fields in different slots and each sets its own
 * mode. This lets invoke pass the values back in the order the constructor received them.
 */
package io.evlenex.care.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SettingsRowBiFunction implements Function2 {
    public final kotlin.Function action;
    public final String callback;
    public final int number;
    public final boolean file;
    public final int mode;
    public final boolean model;
    public final String position;
    public final int size;

    /**
     * Mode 0 layout: the strings go to position and callback, the Function1 to action, and the two
     * ints to number and size, which restartRow gets in that order.
     */
    public SettingsRowBiFunction(String kind, String index, boolean file, boolean model, Function1 description, int size, int state) {
        mode = 0;
        this.position = kind;
        this.callback = index;
        this.file = file;
        this.model = model;
        this.action = description;
        this.number = size;
        this.size = state;
    }

    /**
     * Mode 1 layout: the first int goes to number, the strings to position and callback, and the
     * Function0 to action. restartStep receives them in constructor order.
     */
    public SettingsRowBiFunction(int kind, boolean index, String file, String model, boolean description, Function0 size, int state) {
        mode = 1;
        this.number = kind;
        this.file = index;
        this.position = file;
        this.callback = model;
        this.model = description;
        this.action = size;
        this.size = state;
    }

    @Override
    public final Object invoke(Object action2, Object composer) {
        switch (this.mode) {
            case 0:
                // action is typed kotlin.Function so that one field can hold either constructor's
                // lambda. This cast succeeds because mode 0 instances come only from the Function1
                // constructor.
                Function1 size2 = (Function1)this.action;
                Composer state = (Composer)action2;
                int composer3 = ((Integer)composer).intValue();
                return MoreKt.restartRow(this.position, this.callback, this.file, this.model, size2, this.number, this.size, state, composer3);
        }
        SettingsRowBiFunction settingsRowBiFunction = this;
        int i = settingsRowBiFunction.number;
        boolean enabled = settingsRowBiFunction.file;
        String title = settingsRowBiFunction.position;
        String description = settingsRowBiFunction.callback;
        boolean visible = settingsRowBiFunction.model;
        Function0 action = (Function0)settingsRowBiFunction.action;
        int size = settingsRowBiFunction.size;
        Composer composer2 = (Composer)action2;
        return OnboardingKt.restartStep(i, enabled, title, description, visible, action, size, composer2, ((Integer)composer).intValue());
    }

}
