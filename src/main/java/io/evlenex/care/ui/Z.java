package io.evlenex.care.ui;

public final class Z {

    public static final int $stable = 0;

    /** Motion durations. */
    public static final  int base            = 300;
    /**
     * Fast is half of base, 150 against 300; slow is 500.
     */
    public static final  int fast            = 150;
    public static final  int slow            = 500;

    public static final Z INSTANCE = new Z();

    /**
     * Each text size is the long returned by s_2.Q, handed back unchanged by its _XSAIIZE getter.
     */
    private static final long display         = u5.s_2.Q(44);
    private static final long title           = u5.s_2.Q(28);
    private static final long heading         = u5.s_2.Q(20);
    /**
     * Stat and heading hold the same value, 20, so changing one does not change the other.
     */
    private static final long stat            = u5.s_2.Q(20);
    private static final long body            = u5.s_2.Q(15);
    private static final long label           = u5.s_2.Q(13);
    private static final long caption         = u5.s_2.Q(12);

    // --- shape ----------------------------------------------------------------
    private static final float radiusLg        = 14;
    /**
     * Radii and the values below are plain floats, returned as they stand by the _D9Ej5fM getters.
     */
    private static final float radiusXl        = 24;

    // --- elevation ------------------------------------------------------------
    private static final float elevCard       = 18;
    private static final float elevRaised     = 4;

    // --- size ------------------------------------------------------------------
    private static final float power          = 240;
    private static final float statCard          = 127;
    private static final float cardIcon      = 42;
    private static final float cta            = 52;

    /**
     * The private constructor keeps INSTANCE the only instance.
     */
    private Z() {}

    public final long getBody_XSAIIZE() {
        return body;
    }

    public final long getCaption_XSAIIZE() {
        return caption;
    }

    public final float getCardIcon_D9Ej5fM() {
        return cardIcon;
    }

    public final float getCta_D9Ej5fM() {
        return cta;
    }

    public final long getDisplay_XSAIIZE() {
        return display;
    }

    public final float getElevCard_D9Ej5fM() {
        return elevCard;
    }

    public final float getElevRaised_D9Ej5fM() {
        return elevRaised;
    }

    public final long getHeading_XSAIIZE() {
        return heading;
    }

    public final long getLabel_XSAIIZE() {
        return label;
    }

    public final float getPower_D9Ej5fM() {
        return power;
    }

    public final float getRadiusLg_D9Ej5fM() {
        return radiusLg;
    }

    public final float getRadiusXl_D9Ej5fM() {
        return radiusXl;
    }

    public final long getStat_XSAIIZE() {
        return stat;
    }

    public final float getStatCard_D9Ej5fM() {
        return statCard;
    }

    public final long getTitle_XSAIIZE() {
        return title;
    }
}
