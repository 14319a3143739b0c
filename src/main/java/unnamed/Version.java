package unnamed;

import java.util.Arrays;

/** A version number of parts ("1.4.2.0"), ordered part by part; missing parts count as 0. */
public final class Version implements Comparable<Version> {

    private final int[] parts;

    public Version(final int... parts) {
        this.parts = parts.clone();
    }

    /** The version of the text, null when it is not one. */
    public static Version parse(final String text) {
        if (text == null || !text.trim().matches("\\d+(\\.\\d+)*")) {
            return null;
        }
        try {
            return new Version(Arrays.stream(text.trim().split("\\.")).mapToInt(Integer::parseInt).toArray());
        } catch (final NumberFormatException e) {
            return null;
        }
    }

    private int part(final int i) {
        return i < parts.length ? parts[i] : 0;
    }

    @Override
    public int compareTo(final Version other) {
        for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
            final int c = Integer.compare(part(i), other.part(i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Version v && compareTo(v) == 0;
    }

    @Override
    public int hashCode() {
        int n = parts.length;
        while (n > 0 && parts[n - 1] == 0) {
            n--;
        }
        return Arrays.hashCode(Arrays.copyOf(parts, n));
    }

    @Override
    public String toString() {
        return String.join(".", Arrays.stream(parts).mapToObj(String::valueOf).toArray(String[]::new));
    }
}
