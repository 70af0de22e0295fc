package io.evlenex.care.core;

import u5.s_2;

public enum Severity {

    /**
     * Weights run from 3 down to 1, so HIGH outranks MEDIUM, which outranks LOW.
     */
    HIGH(3),
    MEDIUM(2),
    LOW(1);

    private static final n7.a_2 $ENTRIES = s_2.H(values());
    private final int weight;

    Severity(int weight) {
        this.weight = weight;
    }

    public static n7.a_2 getEntries() {
        return $ENTRIES;
    }

    public final int getWeight() {
        return weight;
    }
}
