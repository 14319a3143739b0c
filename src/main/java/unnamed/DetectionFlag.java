package unnamed;

/** The feature switches under a third name: each stands for the {@link FeatureFlag} of its name. */
public enum DetectionFlag {
    AutoDetection, CloudSegmentation, DEMOL_EDIT, DEMOL_VIEW, DebugMode, EVAL, ExportFormat_STEP, ImportAutoload,
    MSCREATOR, MSCREATOR_SCAN, MY4D_EXTENDED, ObjectConstruction, PLATINE_DETECTION, POCFeatures,
    ProtectedProjectReading, RFTAG, SMART_ONLY, SafeMode, Sharing2All, TOUCH_SCREEN, VolumeObjectCreation, view3D;

    public FeatureFlag flag() {
        return FeatureFlag.valueOf(name());
    }

    public boolean isEnabled() { return flag().isEnabled(); }
    public boolean isActive() { return flag().isEnabled(); }
    public boolean isSet() { return flag().isEnabled(); }
    public boolean isSupported() { return flag().isEnabled(); }
    public boolean getValue() { return flag().isEnabled(); }

    public static boolean anyEnabled(final DetectionFlag... flags) {
        for (final DetectionFlag f : flags) {
            if (f.isEnabled()) {
                return true;
            }
        }
        return false;
    }
}
