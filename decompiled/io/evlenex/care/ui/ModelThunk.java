/*
 * Zero-argument callback that runs one of twenty-nine handlers on a stored AppModel, chosen by an
 * integer fixed at construction. Cases 0 to 27 each name a handler in CleanKt, HomeKt, MoreKt,
 * OnboardingKt, SecurityKt, SettingsKt or their nested classes. Every other value goes to
 * HomeKt.onSixthAction. Both fields are final, so one instance can be invoked any number of times
 * and always reaches the same handler.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;

import kotlin.jvm.functions.Function0;

public final class ModelThunk implements Function0 {
    public final AppModel model;
    public final int mode;

    /**
     * The second argument is the selector. The switch is the only list of valid values, so callers
     * and cases must agree on the numbering.
     */
    public ModelThunk(AppModel model, int param) {
        this.mode = param;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        AppModel model = this.model;
        switch (mode) {
            case 0:
                return CleanKt$Results$1$2.onClick(model);
            case 1:
                return HomeKt$AccountTab$1$1.onClick(model);
            case 2:
                return HomeKt$AccountTab$1$2.onClick(model);
            case 3:
                return HomeKt$AccountTab$1$3.onClick(model);
            case 4:
                return HomeKt$AccountTab$1$4.onSecondaryClick(model);
            case 5:
                return HomeKt$AccountTab$1$4.onPrimaryClick(model);
            case 6:
                return HomeKt$ToolsTab$1$2.onClick(model);
            case 7:
                return HomeKt$ToolsTab$1$4.onSecondaryClick(model);
            case 8:
                return HomeKt$ToolsTab$1$4.onPrimaryClick(model);
            case 9:
                return HomeKt$ToolsTab$1$5.onSecondaryClick(model);
            case 10:
                return HomeKt$ToolsTab$1$5.onPrimaryClick(model);
            case 11:
                return MoreKt$AutoClean$1$2.onClick(model);
            case 12:
                return OnboardingKt$Scanning$1$1.onAction(model);
            // The nine SecurityKt$Tips$5$4$1 branches, 13 to 21, are not in suffix order. For
            // example, 13 calls onNinthTip and 16 calls onFirstTip.
            case 13:
                return SecurityKt$Tips$5$4$1.onNinthTip(model);
            case 14:
                return SecurityKt$Tips$5$4$1.onEighthTip(model);
            case 15:
                return SecurityKt$Tips$5$4$1.onSixthTip(model);
            case 16:
                return SecurityKt$Tips$5$4$1.onFirstTip(model);
            case 17:
                return SecurityKt$Tips$5$4$1.onSeventhTip(model);
            case 18:
                return SecurityKt$Tips$5$4$1.onFourthTip(model);
            case 19:
                return SecurityKt$Tips$5$4$1.onSecondTip(model);
            case 20:
                return SecurityKt$Tips$5$4$1.onFifthTip(model);
            case 21:
                return SecurityKt$Tips$5$4$1.onThirdTip(model);
            case 22:
                return SettingsKt$SettingsScreen$1$6.onClick(model);
            case 23:
                return CleanKt.onThirdAction(model);
            case 24:
                return CleanKt.onFirstAction(model);
            case 25:
                return CleanKt.onSecondAction(model);
            case 26:
                return CleanKt.onFourthAction(model);
            case 27:
                return HomeKt.onFirstAction(model);
        }
        // Reached by 28 and by any value the switch does not list, negative ones included.
        return HomeKt.onSixthAction(model);
    }

}
