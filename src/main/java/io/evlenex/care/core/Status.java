package io.evlenex.care.core;

import u5.s_2;

public enum Status {
    PASS,
    FAIL,
    /**
     * NOT_RUN is kept apart from FAIL: a check never executed has no outcome.
     */
    NOT_RUN;

    private static final n7.a_2 $ENTRIES = s_2.H(values());

    public static n7.a_2 getEntries() {
        return $ENTRIES;
    }
}
