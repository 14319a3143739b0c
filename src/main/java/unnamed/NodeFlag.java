package unnamed;

/**
 * Names a variant of an image node (default, alternate, original, ...), one of its texts (the file name), or a
 * level of its tile pyramid, whose edge doubles from level to level, and a tile of a level. A variant may be
 * pinned and hidden in a view.
 */
public final class NodeFlag {
    /** The edge of the images of level 0, in pixels. */
    static final int BASE_EDGE = 512;

    public static final NodeFlag BASE = new NodeFlag("BASE");
    public static final NodeFlag DEFAULT = new NodeFlag("DEFAULT");
    public static final NodeFlag ALTERNATE = new NodeFlag("ALTERNATE");
    public static final NodeFlag ORIGINAL = new NodeFlag("ORIGINAL");
    public static final NodeFlag GENERATED = new NodeFlag("GENERATED");
    public static final NodeFlag BACKUP = new NodeFlag("BACKUP");
    public static final NodeFlag DISPLAY = new NodeFlag("DISPLAY");
    public static final NodeFlag OPTIONAL = new NodeFlag("OPTIONAL");
    public static final NodeFlag SCALED = new NodeFlag("SCALED");
    public static final NodeFlag SCALED_ALTERNATE = new NodeFlag("SCALED_ALTERNATE");
    public static final NodeFlag UNSCALED = new NodeFlag("UNSCALED");
    public static final NodeFlag UNSCALED_ALTERNATE = new NodeFlag("UNSCALED_ALTERNATE");
    public static final NodeFlag FILE_NAME = new NodeFlag("FILE_NAME");
    public static final NodeFlag LEVEL_0 = level(0);
    public static final NodeFlag LEVEL_1 = level(1);
    public static final NodeFlag LEVEL_2 = level(2);
    public static final NodeFlag LEVEL_3 = level(3);
    public static final NodeFlag LEVEL_4 = level(4);
    public static final NodeFlag LEVEL_5 = level(5);
    public static final NodeFlag LEVEL_6 = level(6);
    public static final NodeFlag LEVEL_7 = level(7);
    private static final NodeFlag[] LEVELS = { LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, LEVEL_6, LEVEL_7 };

    /** The variants of a node after the main one, in the order they are copied. */
    public static final NodeFlag secondary = ALTERNATE;
    public static final NodeFlag tertiary = ORIGINAL;
    public static final NodeFlag quaternary = DISPLAY;
    public static final NodeFlag quinary = BACKUP;

    private final String name;
    private final int level;
    private final int tileX;
    private final int tileY;
    private final boolean pinned;
    private final boolean visible;

    private NodeFlag(final String name) {
        this(name, -1, -1, -1, false, true);
    }

    private NodeFlag(final String name, final int level, final int tileX, final int tileY, final boolean pinned,
            final boolean visible) {
        this.name = name;
        this.level = level;
        this.tileX = tileX;
        this.tileY = tileY;
        this.pinned = pinned;
        this.visible = visible;
    }

    private static NodeFlag level(final int n) {
        return new NodeFlag("LEVEL_" + n, n, -1, -1, false, true);
    }

    /** The main variant of a node. */
    public static NodeFlag primary() {
        return DEFAULT;
    }

    /** The smallest level whose images cover the size (the largest level for bigger sizes). */
    public static NodeFlag forSize(final int width, final int height) {
        for (final NodeFlag l : LEVELS) {
            if (l.getWidth() >= width && l.getHeight() >= height) {
                return l;
            }
        }
        return LEVEL_7;
    }

    /** True for a level (or a tile of one). */
    public boolean isValid() {
        return level >= 0;
    }

    public int getWidth() {
        return level < 0 ? 0 : BASE_EDGE << level;
    }

    public int getHeight() {
        return getWidth();
    }

    /** The tile at the position (in pixels) in this level. */
    public NodeFlag forTile(final double x, final double y) {
        return new NodeFlag(name, level, (int) x / BASE_EDGE, (int) y / BASE_EDGE, pinned, visible);
    }

    /** The part of a file name that tells the variant, or the level and tile. */
    public String getSuffix() {
        if (level < 0) {
            return "_" + name.toLowerCase(java.util.Locale.ROOT);
        }
        return tileX < 0 ? "_" + level : "_" + level + "_" + tileX + "_" + tileY;
    }

    public boolean isPinned() {
        return pinned;
    }

    public boolean isVisible() {
        return visible;
    }

    public NodeFlag apply(final boolean pin) {
        return new NodeFlag(name, level, tileX, tileY, pin, visible);
    }

    /** The flag with its visibility switched. */
    public NodeFlag toggled() {
        return new NodeFlag(name, level, tileX, tileY, pinned, !visible);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof NodeFlag f && f.name.equals(name) && f.level == level && f.tileX == tileX && f.tileY == tileY;
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + level * 7 + tileX * 3 + tileY;
    }

    @Override
    public String toString() {
        return tileX < 0 ? name : name + getSuffix();
    }
}
