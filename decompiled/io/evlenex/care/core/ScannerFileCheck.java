/*
 * Wraps one of two static Scanner checks as a callback. invoke casts its argument to File, runs
 * isOutsideAndroid for kind 0 or isScannable for any other kind, both with the captured scanner,
 * and boxes the boolean result.
 */
package io.evlenex.care.core;

import java.io.File;

/** File predicate bound to a {@link Scanner}; the kind selects which check runs. */
public final class ScannerFileCheck implements u7.c_2 {
    public final int kind;
    public final Scanner scanner;

    public ScannerFileCheck(Scanner scanner, int kind) {
        this.kind = kind;
        this.scanner = scanner;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean result;
        switch (kind) {
            case 0:
                result = Scanner.isOutsideAndroid(scanner, (File) obj);
                return Boolean.valueOf(result);
            default:
                result = Scanner.isScannable(scanner, (File) obj);
                return Boolean.valueOf(result);
        }
    }
}
