/*
 * Forwards a composer and flags, plus two captured values and a captured changed mask, to one of
 * six composable functions chosen by kind. Kinds 0 to 2 go to CleanKt with the model, kind 3
 * renders a key-value row, kind 4 the more screen, and any other kind the onboarding frame. The
 * types that first and second must hold depend on the kind.
 */
package io.evlenex.care.ui;

import h0.m_2;

import io.evlenex.care.AppModel;
import io.evlenex.care.Screen;
import io.evlenex.care.core.Item;

/** Composable content callback with two captured values; the kind selects the screen part. */
public final class ScreenContentLambda implements u7.e_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Passed unchanged to every target next to the flags argument, so each target receives both
     * this captured value and the one supplied at call time.
     */
    public final int changed;

    /**
     * Takes changed first and kind second; both are ints, so swapping them compiles and silently
     * routes to another branch.
     */
    public ScreenContentLambda(int changed, int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        switch (kind) {
            case 0:
                {
                    AppModel appModel = (AppModel) this.first;
                    Screen.Cleaned cleaned = (Screen.Cleaned) this.second;
                    m_2 composer = (m_2) composerObj;
                    // Unboxing the second argument throws NullPointerException if it is null, and
                    // ClassCastException if it is not an Integer.
                    int flags = (Integer) flagsObj;
                    return CleanKt.showCleaned(appModel, cleaned, changed, composer, flags);
                }
            case 1:
                {
                    AppModel appModel = (AppModel) this.first;
                    Item item = (Item) this.second;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return CleanKt.renderItemRow(appModel, item, changed, composer, flags);
                }
            case 2:
                {
                    AppModel appModel = (AppModel) this.first;
                    Screen.Files files = (Screen.Files) this.second;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return CleanKt.showFiles(appModel, files, changed, composer, flags);
                }
            case 3:
                {
                    String key = (String) this.first;
                    String value = (String) this.second;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return HomeKt.renderKeyValue(key, value, changed, composer, flags);
                }
            case 4:
                {
                    AppModel appModel = (AppModel) this.first;
                    u7.a_2 action = (u7.a_2) this.second;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return MoreKt.renderMoreScreen(appModel, action, changed, composer, flags);
                }
            // Any kind outside 0 to 4, negative ones included, lands here. For example, kind 7
            // renders the onboarding frame, and first must then be a t0.q_2 modifier and second
            // the inner u7.e_2 content.
            default:
                {
                    t0.q_2 modifier = (t0.q_2) this.first;
                    u7.e_2 content = (u7.e_2) this.second;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return OnboardingKt.onboardingFrame(modifier, content, changed, composer, flags);
                }
        }
    }
}
