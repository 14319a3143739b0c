package unnamed;

/** Which view directions a point of view allows: its own direction (pov), rotation about it, both or none. */
public enum Directory {
    NONE, POV, ROTATION, ALL;

    /** The names a document view gives the modes: synced (POV) and locked (ROTATION). */
    public static final Directory DEFAULT = NONE, LINKED = ALL;

    private static Directory of(final int bits) {
        return values()[bits & 3];
    }

    public Directory withPov(final boolean on) {
        return of(on ? ordinal() | 1 : ordinal() & ~1);
    }

    public Directory toggleRotation() {
        return of(ordinal() ^ 2);
    }

    /** Whether the point of view's own direction is on (POV or ALL). */
    public boolean isOn() {
        return (ordinal() & 1) != 0;
    }

    /** Whether rotation about the point of view is on (ROTATION or ALL). */
    public boolean isRotating() {
        return (ordinal() & 2) != 0;
    }

    /** Whether every direction of the other is on in this one. */
    public boolean includes(final Directory other) {
        return (ordinal() & other.ordinal()) == other.ordinal();
    }

    public Directory withSync(final boolean on) {
        return withPov(on);
    }

    public boolean isSync() {
        return isOn();
    }

    public Directory toggledLock() {
        return toggleRotation();
    }

    public boolean isLocked() {
        return isRotating();
    }
}
