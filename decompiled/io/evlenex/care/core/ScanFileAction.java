/*
 * Passes the captured long with the single argument to one of two targets: kind 0 asks
 * Scanner.Companion.isFileAtLeast about a File, and any other kind hands a c1 d_2 argument to
 * OnboardingKt.drawIllustration.
 */
package io.evlenex.care.core;

import c1.d_2;

import io.evlenex.care.ui.OnboardingKt;

import java.io.File;

/** Single-argument callback bound to a long value; the kind selects the target. */
public final class ScanFileAction implements u7.c_2 {

    public final int kind;
    public final long value;

    public ScanFileAction(long value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return Scanner.Companion.isFileAtLeast(value, (File) obj);
            default:
                return OnboardingKt.drawIllustration(value, (d_2) obj);
        }
    }
}
