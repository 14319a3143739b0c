package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

class LegacyRecordTest {

    @Test
    void recordsKeepMillimetresColourAndSourceAndAreReadEveryStep() throws Exception {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        RecordCodec.write(out, PointRecord.of(1.2344f, -2.5f, 3f, 4, 0xff112233));
        RecordCodec.write(out, PointRecord.of(9f, 9f, 9f, 5, 0));
        RecordCodec.write(out, PointRecord.of(0.0006f, 0f, -0.0004f, 6, 1));
        final byte[] data = bytes.toByteArray();
        assertEquals(3 * RecordCodec.SIZE, data.length);

        final Iterator<PointRecord> all = RecordCodec.iterate(2, ByteBuffer.wrap(data), "test");
        final PointRecord a = all.next();
        assertEquals(1.234f, a.getX(), 1e-6);
        assertEquals(-2.5f, a.getY(), 1e-6);
        assertEquals(0xff112233, a.getColor());
        assertEquals(4, a.getIndex());
        final PointRecord c = all.next();
        assertEquals(0.001f, c.getX(), 1e-6);
        assertEquals(0f, c.getZ(), 1e-6);
        assertEquals(6, c.getIndex());
        assertFalse(all.hasNext());
        assertThrows(NoSuchElementException.class, all::next);

        final Hit hit = RecordCodec.match(data, RecordCodec.SIZE, new Hit());
        assertEquals(9, hit.localPoint().x, 1e-6);
    }
}
