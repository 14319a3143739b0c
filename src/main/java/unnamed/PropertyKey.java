package unnamed;

/** The key of a property of a model object; enums of property kinds are keys too. */
public interface PropertyKey extends Target {

    String name();

    PropertyKey CENTER_X = named("CENTER_X");
    PropertyKey CENTER_Y = named("CENTER_Y");
    PropertyKey CENTER_Z = named("CENTER_Z");
    PropertyKey LENGTH_U = named("LENGTH_U");
    PropertyKey LENGTH_V = named("LENGTH_V");
    PropertyKey DIR_X_X = named("DIR_X_X");
    PropertyKey DIR_X_Y = named("DIR_X_Y");
    PropertyKey DIR_X_Z = named("DIR_X_Z");
    PropertyKey DIR_Y_X = named("DIR_Y_X");
    PropertyKey DIR_Y_Y = named("DIR_Y_Y");
    PropertyKey DIR_Y_Z = named("DIR_Y_Z");
    PropertyKey DIR_Z_X = named("DIR_Z_X");
    PropertyKey DIR_Z_Y = named("DIR_Z_Y");
    PropertyKey DIR_Z_Z = named("DIR_Z_Z");
    PropertyKey IMAGE_PATH = named("IMAGE_PATH");
    PropertyKey IMPORTED_FILE = named("IMPORTED_FILE");
    PropertyKey PREFER_IMPORTED = named("PREFER_IMPORTED");
    PropertyKey NUM_POINTS = named("NUM_POINTS");

    /** The keys of the centre, sides and axes of a planar shape. */
    static PropertyKey[] values() {
        return new PropertyKey[] { CENTER_X, CENTER_Y, CENTER_Z, LENGTH_U, LENGTH_V, DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X,
                DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z };
    }

    /** The key of that name; keys of equal names are equal. */
    static PropertyKey named(String name) {
        return new Named(name);
    }

    /** The key of a tagged property: its name with the markers, the variant and the number that tag it. */
    static PropertyKey of(String name, int variant, int number, boolean suffixMarker, boolean prefixMarker,
            boolean groupMarker, boolean trailingMarker, boolean endMarker) {
        return named(TagParser.buildLookupKey(name, variant, number, suffixMarker, prefixMarker, groupMarker,
                trailingMarker, endMarker));
    }

    /** The key of a tagged property name as it is written in a file. */
    static PropertyKey parse(String tagged) {
        TagParser tags = new TagParser(tagged);
        return of(tags.name, tags.variant, tags.number, tags.hasSuffixMarker, tags.hasPrefixMarker,
                tags.hasGroupMarker, tags.hasTrailingMarker, tags.hasEndMarker);
    }

    /** A key given by its name. */
    record Named(String name) implements PropertyKey {
    }
}
