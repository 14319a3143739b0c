package unnamed;

/** The feature switches under a second name: each stands for the {@link FeatureFlag} of its name. */
public enum AppMode {
    AutoDetection, CloudSegmentation, DEMOL_EDIT, DEMOL_VIEW, DebugMode, EVAL, ExportFormat_STEP, ImportAutoload,
    MSCREATOR, MSCREATOR_SCAN, MY4D_EXTENDED, ObjectConstruction, PLATINE_DETECTION, POCFeatures,
    ProtectedProjectReading, RFTAG, SMART_ONLY, SafeMode, Sharing2All, TOUCH_SCREEN, VolumeObjectCreation, view3D;

    public FeatureFlag flag() {
        return FeatureFlag.valueOf(name());
    }

    public boolean isEnabled() { return flag().isEnabled(); }
    public boolean isActive() { return flag().isEnabled(); }
    public boolean isAvailable() { return flag().isEnabled(); }
    public boolean isSafe() { return flag().isEnabled(); }
    public String getCode() { return flag().code(); }
    public String getLabel() { return flag().title(); }

    public static boolean anyEnabled(final AppMode... modes) {
        for (final AppMode m : modes) {
            if (m.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAnyActive(final AppMode... modes) { return anyEnabled(modes); }
}
