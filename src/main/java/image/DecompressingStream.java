package image;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/** Unpacks a compressed stream and frees its decompressor when closed. */
final class DecompressingStream extends InflaterInputStream {

  DecompressingStream(InputStream in, Inflater inflater) {
    super(in, inflater);
  }

  @Override
  public void close() throws IOException {
    try {
      super.close();
    } finally {
      inf.end();
    }
  }
}
