/*
 * Carries one Bluetooth LE scan result and its context into a two-argument callback that returns
 * the result of mergeTracker for a String key and its RoomCheck.Tracker.
 */
package io.evlenex.care.core;

import android.bluetooth.le.ScanResult;

/** Merges one scan result into the tracker stored under a key. */
public final class TrackerScanCallback implements u7.e_2 {
    public final ScanResult result;
    public final boolean enabled;
    public final long startedAt;
    public final RoomCheck.Kind roomKind;
    public final String address;

    public TrackerScanCallback(ScanResult scanResult, boolean enabled, long startedAt, RoomCheck.Kind kind, String address) {
        this.result = scanResult;
        this.enabled = enabled;
        this.startedAt = startedAt;
        this.roomKind = kind;
        this.address = address;
    }

    @Override
    public final Object invoke(Object obj, Object other) {
        // A key that is not a String, or a value that is not a Tracker, fails here with
        // ClassCastException; a null passes both casts.
        String key = (String) obj;
        RoomCheck.Tracker tracker = (RoomCheck.Tracker) other;
        return RoomCheck$scanTrackers$cb$1.mergeTracker(result, enabled, startedAt, roomKind, address, key, tracker);
    }
}
