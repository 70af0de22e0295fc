/*
 * Gives each of three levels an integer weight, from HIGH 3 down to LOW 1, exposed by getWeight;
 * getEntries returns a list built once from values().
 */
package io.evlenex.care.core;

public enum Severity {

    HIGH(3),
    MEDIUM(2),
    LOW(1);

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
    private final int weight;

    Severity(int weight) {
        this.weight = weight;
    }

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getWeight() {
        return weight;
    }
}
