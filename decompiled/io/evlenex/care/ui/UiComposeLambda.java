/*
 * Holds all arguments of a row composable so it can be called later with only a composer and
 * flags. Both branches pass the same state, title, subtitle, enabled, onClick, count and style.
 * They differ only in the label slot, which is a String for kind 0 and a t0.q_2 for any other
 * kind.
 */
package io.evlenex.care.ui;

import h0.m_2;

/** Composable row callback; the kind selects the labeled or the modifier variant. */
public final class UiComposeLambda implements u7.e_2 {
    public final int kind;
    public final f1.e_2 state;
    public final String title;
    public final String subtitle;
    public final boolean enabled;
    /**
     * Typed Object because it carries either a String or a t0.q_2. A mismatch with kind surfaces
     * only as a ClassCastException inside invoke.
     */
    public final Object label;
    public final u7.a_2 onClick;
    public final int count;
    public final int style;

    /**
     * Kind comes last, after count and style; three consecutive ints that the compiler cannot tell
     * apart.
     */
    public UiComposeLambda(f1.e_2 state, String title, String subtitle, boolean enabled, Object label, u7.a_2 onClick, int count, int style, int kind) {
        this.kind = kind;
        this.state = state;
        this.title = title;
        this.subtitle = subtitle;
        this.enabled = enabled;
        this.label = label;
        this.onClick = onClick;
        this.count = count;
        this.style = style;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        switch (this.kind) {
            case 0:
                {
                    String text = (String) this.label;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return UiKt.renderRowWithLabel(this.state, this.title, this.subtitle, this.enabled, text, this.onClick, this.count, this.style, composer, flags);
                }
            default:
                {
                    t0.q_2 modifier = (t0.q_2) this.label;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return UiKt.renderRow(this.state, this.title, this.subtitle, this.enabled, modifier, this.onClick, this.count, this.style, composer, flags);
                }
        }
    }
}
