package unnamed;

/** The state of an item: where its panel is shown (hover, list), whether it is enabled, how far a page has come. */
public enum ItemState {
    HOVER, LIST, ENABLED, UNCONVERTED, LOC_RAW, PUBLISHED
}
