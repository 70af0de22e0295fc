/*
 * Maps kind onto one of thirty screens or screen parts. Kinds 0 to 28 each have a case, and any
 * other kind goes to recomposeScoreLine. Every target is called with the captured model, the
 * captured index, and the composer and flags given at call time. Because all targets share that
 * signature, one class serves them all and only kind tells them apart.
 */
package io.evlenex.care.ui;

import h0.m_2;

import io.evlenex.care.AppModel;

/** Composable callback bound to the model; the kind selects the screen to render. */
public final class ScreenRouteLambda implements u7.e_2 {
    public final int kind;
    public final AppModel model;
    /**
     * Handed to every target as its second argument; invoke uses it for nothing else.
     */
    public final int index;

    /**
     * Parameters come as model, index, kind. index and kind are both ints, so swapping them at a
     * call site compiles and renders the wrong screen.
     */
    public ScreenRouteLambda(AppModel model, int index, int kind) {
        this.kind = kind;
        this.model = model;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        int which = this.kind;
        m_2 composer = (m_2) composerObj;
        // The flags are unboxed before the switch, so a null second argument fails with
        // NullPointerException whatever the kind.
        int flags = (Integer) flagsObj;
        switch (which) {
            case 0:
                return CleanKt.showResults(model, index, composer, flags);
            case 1:
                return CleanKt.showResultsRetry(model, index, composer, flags);
            case 2:
                return HomeKt.renderStorageTab(model, index, composer, flags);
            case 3:
                return HomeKt.renderMain(model, index, composer, flags);
            case 4:
                return HomeKt.renderAccountTab(model, index, composer, flags);
            case 5:
                return HomeKt.renderToolsTab(model, index, composer, flags);
            case 6:
                return HomeKt.renderHomeTab(model, index, composer, flags);
            case 7:
                return LicenseScreenKt.renderLicenseScreen(model, index, composer, flags);
            case 8:
                return MoreKt.showOffers(model, index, composer, flags);
            case 9:
                return MoreKt.showProForFree(model, index, composer, flags);
            case 10:
                return MoreKt.showProForFreeCard(model, index, composer, flags);
            case 11:
                return MoreKt.showThemes(model, index, composer, flags);
            case 12:
                return MoreKt.showDuplicates(model, index, composer, flags);
            case 13:
                return MoreKt.showSecurityPremium(model, index, composer, flags);
            case 14:
                return MoreKt.showSystemInfo(model, index, composer, flags);
            case 15:
                return MoreKt.showAutoClean(model, index, composer, flags);
            case 16:
                return MoreKt.showCloud(model, index, composer, flags);
            case 17:
                return MoreKt.showHouseCard(model, index, composer, flags);
            case 18:
                return MoreKt.showHouseCardBanner(model, index, composer, flags);
            case 19:
                return OnboardingKt.wizardScreen(model, index, composer, flags);
            case 20:
                return OnboardingKt.storyScreen(model, index, composer, flags);
            case 21:
                return OnboardingKt.firstDashScreen(model, index, composer, flags);
            case 22:
                return OnboardingKt.scanningScreen(model, index, composer, flags);
            case 23:
                return OnboardingKt.plansScreen(model, index, composer, flags);
            case 24:
                return OnboardingKt.permissionsScreen(model, index, composer, flags);
            case 25:
                return OnboardingKt.welcomeScreen(model, index, composer, flags);
            case 26:
                return RoomCheckKt.showRoomCheckScreen(model, index, composer, flags);
            case 27:
                return SecurityKt.recomposeApps(model, index, composer, flags);
            case 28:
                return SecurityKt.recomposeTips(model, index, composer, flags);
            // Reached by kind 29 and by any kind outside 0 to 28, such as 42 or -1, which
            // therefore also renders the score line.
            default:
                return SecurityKt.recomposeScoreLine(model, index, composer, flags);
        }
    }
}
