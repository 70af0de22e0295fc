/*
 * Zero-argument supplier that returns the result of one of seventeen Lucide methods, picked by the
 * integer given at construction. Nothing is cached, so each invocation calls that same Lucide
 * method again.
 */
package io.evlenex.care.ui;

import kotlin.jvm.functions.Function0;

public final class LucideIconSupplier implements Function0 {
    public final int mode;

    /**
     * Selectors 0 to 15 pick firstIcon through sixteenthIcon in order. Selector 16 and any other
     * value, including negative ones, fall out of the switch to openIcon.
     */
    public LucideIconSupplier(int callback) {
        this.mode = callback;
    }

    @Override
    public final Object invoke() {
        int mode = this.mode;
        switch (mode) {
            case 0:
                return Lucide.firstIcon();
            case 1:
                return Lucide.secondIcon();
            case 2:
                return Lucide.thirdIcon();
            case 3:
                return Lucide.fourthIcon();
            case 4:
                return Lucide.fifthIcon();
            case 5:
                return Lucide.sixthIcon();
            case 6:
                return Lucide.seventhIcon();
            case 7:
                return Lucide.eighthIcon();
            case 8:
                return Lucide.ninthIcon();
            case 9:
                return Lucide.tenthIcon();
            case 10:
                return Lucide.eleventhIcon();
            case 11:
                return Lucide.twelfthIcon();
            case 12:
                return Lucide.thirteenthIcon();
            case 13:
                return Lucide.fourteenthIcon();
            case 14:
                return Lucide.fifteenthIcon();
            case 15:
                return Lucide.sixteenthIcon();
        }
        return Lucide.openIcon();
    }

}
