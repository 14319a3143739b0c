package unnamed;

/** The sizes of the poster prints, each with three settings (width, height and margin in pixels). */
public enum Poster {
    SMALL(1024, 768, 16),
    MEDIUM(2048, 1536, 32),
    POWERFUL(4096, 3072, 64);

    private int primary;
    private int secondary;
    private int tertiary;

    Poster(final int primary, final int secondary, final int tertiary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    public int getPrimary() {
        return primary;
    }

    public void setPrimary(final int value) {
        primary = value;
    }

    public int getSecondary() {
        return secondary;
    }

    public void setSecondary(final int value) {
        secondary = value;
    }

    public int getTertiary() {
        return tertiary;
    }

    public void setTertiary(final int value) {
        tertiary = value;
    }
}
