package io.evlenex.care.core;

/** Two-argument callback over integers, delegating to {@link RoomCheck}. */
public final class RoomCheckComparator implements u7.e_2 {
    @Override
    public final Object invoke(Object obj, Object other) {
        // Both arguments must be Integer or null; anything else throws ClassCastException.
        return RoomCheck.compareValues((Integer) obj, (Integer) other);
    }
}
