/*
 * A File that reports its creation, and each of six attribute queries, to FileAccessTracker before
 * returning File's usual result. Each constructor builds the path through File and then registers
 * the new object. canRead, canWrite, exists, lastModified, length and canExecute each record a
 * label from a static table and then delegate to File. The table of seven labels is decoded once
 * at class load, in two passes with different seeds.
 */
package unnamed;

import java.io.File;
import java.net.URI;

class TrackedFile extends File {
    private static final String[] strings;

    static {
        // Decodes the string table, which is stored in two parts with different seeds
        final String[] decoded = new String[7];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        // Segment length for the first part; each later segment's length is read from the
        // character just after the previous one.
        int segmentLength = 34;
        int offset = -1;
        // Seed for the first part; it is XORed with the position mask, and the second part uses 47
        // instead.
        int seed = 68;
        boolean secondPart = false;
        while (true) {
            offset++;
            final char[] chars = encoded.substring(offset, offset + segmentLength).toCharArray();
            int pos = 0;
            do {
                final int mask;
                // Masks repeat every 7 positions, so position 8 uses the same mask as position 1.
                switch (pos % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 45;
                        break;
                    case 3:
                        mask = 22;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 67;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            // Another segment remains, so its length is read and the loop continues; the increment
            // at the top of the loop steps past that length character.
            if ((offset += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(offset);
                continue;
            }
            // Once the second part ends, all seven slots are filled. After the first part, the
            // input, length, offset and seed are reset for the second part, and count carries on,
            // so its labels fill the later slots.
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            segmentLength = 32;
            offset = -1;
            seed = 47;
            secondPart = true;
        }
        strings = decoded;
    }

    /**
     * Splits the given file into parent and name, so "a/b.txt" becomes parent "a" and child
     * "b.txt"; a file with no parent has a null parent and resolves as the name alone.
     */
    public TrackedFile(final File parent) {
        super(parent.getParentFile(), parent.getName());
        // register passes this object on before any subclass constructor body runs, so a subclass
        // such as CachedFile has not yet set its own fields when the tracker receives it.
        register(this);
    }

    /**
     * Records the creation of a new object under the label at index 4.
     */
    private static void register(final TrackedFile file) {
        FileAccessTracker.record(strings[4], file);
    }

    public TrackedFile(final File parent, final String child) {
        super(parent, child);
        register(this);
    }

    public TrackedFile(final String parent, final String child) {
        super(new File(parent), child);
        register(this);
    }

    public TrackedFile(final URI uri) {
        super(uri);
        register(this);
    }

    public TrackedFile(final String pathname) {
        super(pathname);
        register(this);
    }

    @Override
    public boolean canRead() {
        // The call is recorded before File is asked, so it is logged even if the underlying check
        // then throws, for example with a SecurityException.
        FileAccessTracker.record(strings[6], this);
        return super.canRead();
    }

    @Override
    public boolean canWrite() {
        FileAccessTracker.record(strings[0], this);
        return super.canWrite();
    }

    @Override
    public boolean exists() {
        FileAccessTracker.record(strings[5], this);
        return super.exists();
    }

    @Override
    public long lastModified() {
        FileAccessTracker.record(strings[1], this);
        return super.lastModified();
    }

    @Override
    public long length() {
        FileAccessTracker.record(strings[2], this);
        return super.length();
    }

    @Override
    public boolean canExecute() {
        FileAccessTracker.record(strings[3], this);
        return super.canExecute();
    }
}
