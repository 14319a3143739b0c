package unnamed;

/** A setting that the platform provides rather than the program. */
public interface NativeSupport extends SettingItem {
}
