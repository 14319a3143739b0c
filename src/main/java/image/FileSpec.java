package image;

import java.io.File;

import unnamed.FileMatcher;

/** An image stored as a slice of a larger file. */
final class FileSpec {

  /** Where the slice lies in the file, in bytes. */
  record Slice(long offset, long length) {
  }

  final FileMatcher descriptor;
  final File file;
  final Slice range;

  FileSpec(FileMatcher descriptor, File file, long offset, long length) {
    this.descriptor = descriptor;
    this.file = file;
    this.range = new Slice(offset, length);
  }
}
