package image;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

public final class Streams {
    private Streams() {
    }

    public static InputStream open(final StreamType type, final Path path) throws IOException {
        final InputStream in = new BufferedInputStream(Files.newInputStream(path));
        try {
            switch (type) {
                case PLAIN:
                    return in;
                case GZIP:
                    return new GZIPInputStream(in);
                default:
                    in.mark(2);
                    final int b0 = in.read();
                    final int b1 = in.read();
                    in.reset();
                    return b0 == 0x1f && b1 == 0x8b ? new GZIPInputStream(in) : in;
            }
        } catch (final IOException e) {
            try {
                in.close();
            } catch (final IOException s) {
                e.addSuppressed(s);
            }
            throw e;
        }
    }
}
