package unnamed;

/** The length units in which imported files may give their coordinates, with their size in metres. */
public enum SupportedUnit {
    METRE(1.0), CENTIMETRE(0.01), MILLIMETRE(0.001), FOOT(0.3048), INCH(0.0254);

    private final double metres;

    SupportedUnit(final double metres) {
        this.metres = metres;
    }

    public double getMetres() {
        return metres;
    }
}
