package unnamed;

/** The feature switches under a fourth name: each stands for the {@link FeatureFlag} of its name. */
public enum Feature {
    CloudSegmentation, DEMOL_EDIT, MSCREATOR_SCAN, TOUCH_SCREEN;

    public FeatureFlag flag() {
        return FeatureFlag.valueOf(name());
    }

    public boolean isEnabled() {
        return flag().isEnabled();
    }
}
