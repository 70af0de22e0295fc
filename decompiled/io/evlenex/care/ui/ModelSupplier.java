/*
 * Zero-argument callback that maps an integer selector to one of thirty single-argument handlers
 * across HomeKt, LicenseScreenKt, MoreKt, OnboardingKt, RoomCheckKt, SecurityKt and SettingsKt,
 * each called with the stored AppModel. One class serves many call sites, and each site reaches
 * its handler only through the number it passes. The numbering is therefore a contract between
 * this switch and every caller.
 */
package io.evlenex.care.ui;

import io.evlenex.care.AppModel;

import kotlin.jvm.functions.Function0;

public final class ModelSupplier implements Function0 {
    public final AppModel model;
    public final int mode;

    /**
     * The second argument is the selector. Renumbering or inserting a case changes which handler
     * every existing caller reaches.
     */
    public ModelSupplier(AppModel model, int param) {
        this.mode = param;
        this.model = model;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        AppModel model = this.model;
        // Case order does not follow the method suffixes. For example, selector 0 reaches
        // HomeKt.onThirdAction and 4 reaches HomeKt.onFourthAction, so read the case label, not
        // the name.
        switch (mode) {
            case 0:
                return HomeKt.onThirdAction(model);
            case 1:
                return HomeKt.onSecondAction(model);
            case 2:
                return HomeKt.onFifthAction(model);
            case 3:
                return HomeKt.onEighthAction(model);
            case 4:
                return HomeKt.onFourthAction(model);
            case 5:
                return LicenseScreenKt.onModelAction(model);
            case 6:
                return MoreKt.onSecondAction(model);
            case 7:
                return MoreKt.onFirstAction(model);
            case 8:
                return MoreKt.onThirdAction(model);
            case 9:
                return MoreKt.onSeventhAction(model);
            case 10:
                return MoreKt.onSixthAction(model);
            case 11:
                return MoreKt.onEighthAction(model);
            case 12:
                return MoreKt.onFifthAction(model);
            case 13:
                return MoreKt.onFourthAction(model);
            case 14:
                return OnboardingKt.onTenthAction(model);
            case 15:
                return OnboardingKt.onSeventhAction(model);
            case 16:
                return OnboardingKt.onSecondAction(model);
            case 17:
                return OnboardingKt.onThirdAction(model);
            case 18:
                return OnboardingKt.onFirstAction(model);
            case 19:
                return OnboardingKt.onEighthAction(model);
            case 20:
                return OnboardingKt.onFifthAction(model);
            case 21:
                return OnboardingKt.onFourthAction(model);
            case 22:
                return OnboardingKt.onSixthAction(model);
            case 23:
                return OnboardingKt.onNinthAction(model);
            case 24:
                return RoomCheckKt.onModelAction(model);
            case 25:
                return SecurityKt.onSecondAction(model);
            case 26:
                return SecurityKt.onThirdAction(model);
            case 27:
                return SecurityKt.onFirstAction(model);
            case 28:
                return SecurityKt.onFourthAction(model);
        }
        // Selector 29 and any value outside 0 to 28 end up here.
        return SettingsKt.onFirstAction(model);
    }

}
