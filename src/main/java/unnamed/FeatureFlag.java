package unnamed;

/**
 * The features of the program that the licence (or a start option) switches on. All are off until something
 * enables them. AppMode and DetectionFlag name the same switches.
 */
public enum FeatureFlag {
    AutoDetection, CloudSegmentation, DEMOL_EDIT, DEMOL_VIEW, DebugMode, EVAL, ExportFormat_STEP, ImportAutoload,
    MSCREATOR, MSCREATOR_SCAN, MY4D_EXTENDED, ObjectConstruction, PLATINE_DETECTION, POCFeatures,
    ProtectedProjectReading, RFTAG, SMART_ONLY, SafeMode, Sharing2All, TOUCH_SCREEN, VolumeObjectCreation, view3D;

    private volatile boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /** Whether the feature is on in the edition set (see {@link EditionNotifier}): without an edition none is. */
    public boolean isActive() { return isEnabled() && EditionNotifier.isActive(); }
    public boolean isAvailable() { return isEnabled(); }
    public boolean isSet() { return isEnabled(); }
    public boolean isSupported() { return isEnabled(); }
    public boolean isSafe() { return isEnabled(); }
    public boolean value() { return isEnabled(); }
    public boolean getValue() { return isEnabled(); }

    /** The code of the feature in the licence. */
    public String code() {
        return name();
    }

    public String getCode() { return code(); }
    public String getId() { return code(); }

    /** A readable name of the feature. */
    public String title() {
        return name().replace('_', ' ');
    }

    public String label() { return title(); }
    public String getLabel() { return title(); }
    public String getDescription() { return title(); }

    /** Whether one of the flags is enabled. */
    public static boolean anyEnabled(final FeatureFlag... flags) {
        for (final FeatureFlag f : flags) {
            if (f.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyEnabled(final FeatureFlag... flags) { return anyEnabled(flags); }
    public static boolean check(final FeatureFlag... flags) { return anyEnabled(flags); }
}
