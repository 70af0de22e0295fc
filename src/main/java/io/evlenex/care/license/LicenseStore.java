package io.evlenex.care.license;

/** Persists the license state. */
public interface LicenseStore {
    /**
     * Both methods exchange one whole LicenseState rather than separate fields.
     */
    LicenseState load();
    void save(LicenseState state);
    /** Identifier of this device. */
    String deviceId();
}
