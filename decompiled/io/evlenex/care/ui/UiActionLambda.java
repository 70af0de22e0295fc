/*
 * Forwards composer and flags, plus one captured value and an index, to one of three composable
 * functions by kind. The field named file holds a File only for kind 0. Kind 1 expects a String,
 * and any other kind expects a u7.a_2 action, so the stored value must match the kind it is paired
 * with.
 */
package io.evlenex.care.ui;

import h0.m_2;

import java.io.File;

/** Composable callback with one captured value; the kind selects the target. */
public final class UiActionLambda implements u7.e_2 {
    public final int kind;
    public final Object file;
    public final int index;

    /**
     * Constructor order is index, kind, value; the two leading ints can be swapped without a
     * compile error, which picks another branch.
     */
    public UiActionLambda(int index, int kind, Object file) {
        this.kind = kind;
        this.file = file;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerObj, Object flagsObj) {
        switch (this.kind) {
            case 0:
                {
                    File file = (File) this.file;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return CleanKt.renderThumb(file, this.index, composer, flags);
                }
            case 1:
                {
                    String text = (String) this.file;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return RoomCheckKt.noteChanged(text, this.index, composer, flags);
                }
            default:
                {
                    u7.a_2 action = (u7.a_2) this.file;
                    m_2 composer = (m_2) composerObj;
                    int flags = (Integer) flagsObj;
                    return UiKt.renderUpgradePill(action, this.index, composer, flags);
                }
        }
    }
}
