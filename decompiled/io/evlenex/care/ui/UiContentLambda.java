/*
 * Stores a text, an action, an index, a count and one extra value for a later call with a composer
 * and flags. The constructor picks the kind from the extra value's type. A t0.q_2 modifier sets
 * kind 1 and leads to a secondary button render. A u7.e_2 content callback sets kind 0 and leads
 * to a top bar render.
 */
package io.evlenex.care.ui;

import h0.m_2;

/** Composable callback for a titled element; the constructor used selects the variant. */
public final class UiContentLambda implements u7.e_2 {
    public final int kind;
    public final String text;
    public final u7.a_2 action;
    public final int index;
    public final int count;
    /**
     * Shared slot for the modifier or the content callback; invoke casts it according to kind, and
     * each constructor sets the kind that matches what it stores here.
     */
    public final Object content;

    public UiContentLambda(String text, t0.q_2 modifier, u7.a_2 action, int index, int count) {
        this.kind = 1;
        this.text = text;
        this.content = modifier;
        this.action = action;
        this.index = index;
        this.count = count;
    }

    public UiContentLambda(String text, u7.a_2 action, u7.e_2 content, int index, int count) {
        this.kind = 0;
        this.text = text;
        this.action = action;
        this.content = content;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        switch (this.kind) {
            case 0:
                {
                    u7.e_2 body = (u7.e_2) this.content;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return UiKt.renderTopBar(this.text, this.action, body, this.index, this.count, composer, flags);
                }
            default:
                {
                    t0.q_2 modifier = (t0.q_2) this.content;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return UiKt.renderSecondaryButton(this.text, modifier, this.action, this.index, this.count, composer, flags);
                }
        }
    }
}
