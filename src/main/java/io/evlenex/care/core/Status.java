/*
 * Three outcomes, PASS, FAIL and NOT_RUN, with getEntries returning a list built once from
 * values().
 */
package io.evlenex.care.core;

public enum Status {
    PASS,
    FAIL,
    NOT_RUN;

    private static final kotlin.enums.EnumEntries ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());

    public static kotlin.enums.EnumEntries getEntries() {
        return ENTRIES;
    }
}
