/*
 * Stores a text, an amount, an index and a count so that UiKt.renderSectionCaps can be called
 * later with just a composer and flags; the amount is kept as a long throughout.
 */
package io.evlenex.care.ui;

import h0.m_2;

/** Composable callback rendering a text with an amount. */
public final class UiDisplayLambda implements u7.e_2 {
    public final String text;
    public final long amount;
    public final int index;
    public final int count;

    /**
     * Takes index and count before amount and text.
     */
    public UiDisplayLambda(int index, int count, long amount, String text) {
        this.text = text;
        this.amount = amount;
        this.index = index;
        this.count = count;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        m_2 composer = (m_2) composerObj;
        int flags = (Integer) flagsObj;
        return UiKt.renderSectionCaps(this.text, this.amount, this.index, this.count, composer, flags);
    }
}
