/*
 * Describes a fixed 20-byte point record that is neither indexed, compressed nor sorted, and hands
 * header checks, writes and reads to RecordCodec. Reading goes through recordIterator, which
 * passes the buffer and the static decoded text to RecordCodec.iterate; recordSpliterator wraps
 * that iterator with a size argument of 1. The schema is the shared PointLayouts.defaultLayout,
 * and no transform is carried, so withTransform returns this same instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.Spliterators;

public class OctreeLegacyFormat implements PointFormat
{
    /**
     * Same value as getRecordSize and the header buffer length used in checkHeader.
     */
    public static final int RECORD_BYTES = 20;

    private static final String text;

    static { text = decode("", 123); }

    public OctreeLegacyFormat() {}

    @Override
    public boolean isIndexed() { return false; }

    @Override
    public boolean isCompressed() { return false; }

    @Override
    public boolean checkHeader(DataInputStream dis, Hit expected) throws IOException {
        // Reads exactly one record's bytes; readFully throws EOFException if the stream ends
        // first, so a short stream fails with an exception rather than false.
        byte[] buf = new byte[20];
        dis.readFully(buf);
        return RecordCodec.match(buf, 0, expected) != null;
    }

    @Override
    public int getRecordSize() { return 20; }

    @Override
    public void writeRecord(DataOutputStream dos, PointRecord model) throws IOException {
        RecordCodec.write(dos, model);
    }

    @Override
    public Iterator<PointRecord> recordIterator(int size, ByteBuffer buf) {
        return RecordCodec.iterate(size, buf, text);
    }

    @Override
    public Spliterator<PointRecord> recordSpliterator(ByteBuffer buf) {
        // The spliterator reports no size estimate; 1024 is Spliterator.IMMUTABLE, the only
        // characteristic declared.
        return Spliterators.spliteratorUnknownSize(recordIterator(1, buf), 1024);
    }

    @Override
    public TreeType getTreeType() { return TreeType.OCTREE_LEGACY; }

    @Override
    public PointSchema getLayout() { return PointLayouts.defaultLayout; }

    @Override
    public Transform getTransform() { return null; }

    @Override
    public PointFormat withTransform(Transform transform) { return this; }

    @Override
    public boolean isSorted() { return false; }

    /**
     * XORs each character with key XOR mask[j % 7], cycling through the seven mask entries;
     * because XOR undoes itself, the same call maps a string both ways. The result is interned so
     * equal strings share one instance.
     */
    private static String decode(String data, int key) {
        int[] mask = {73, 57, 94, 103, 6, 89, 60};
        char[] chars = data.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
        }
        return new String(chars).intern();
    }
}
