package unnamed;

/** A property whose value a script sets (through its {@link PropertyHandler}) rather than each element itself. */
public interface Scripted extends OptionItem {
}
