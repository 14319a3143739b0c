package image;

import java.io.IOException;
import java.io.InputStream;

import unnamed.FileMatcher;

/** A source of image bytes: the kind of file they are and a way to read them. */
public interface StreamSource {

  FileMatcher getDescriptor();

  InputStream openStream() throws IOException;
}
