package io.evlenex.care;

public final class BuildConfig {

    public static final String APPLICATION_ID = "io.evlenex.care";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "direct";
    public static final boolean SELF_UPDATE = true;
    /** Read from the system property care.suite_api_base, so a run or a test points it at this machine. */
    public static final String SUITE_API_BASE = System.getProperty("care.suite_api_base", "https://suite-api.vendor.example");
    /** Read from the system property care.update_url, likewise. */
    public static final String UPDATE_URL = System.getProperty("care.update_url", "https://vendor.example/downloads/care/latest.json");
    public static final int VERSION_CODE = 12;
    public static final String VERSION_NAME = "0.3.0";

}
