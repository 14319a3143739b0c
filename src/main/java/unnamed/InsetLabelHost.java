package unnamed;

/** A component that shows {@link InsetBevelLabel}s. */
interface InsetLabelHost {
}
