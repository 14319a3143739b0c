package unnamed;

/** An element that is localized as a whole group. */
public interface LocalizableTarget extends Bindings {
}
