package image;

import java.io.InputStream;
import java.util.zip.Inflater;

import unnamed.FileMatcher;

/** A packed image asset: its kind, its compressed bytes and the codec that unpacks them. */
final class Asset {

  /** Gives a fresh decompressor for each read of the asset. */
  interface Codec {
    Inflater open();
  }

  final FileMatcher descriptor;
  final InputStream input;
  final Codec codec;

  Asset(FileMatcher descriptor, InputStream input, Codec codec) {
    this.descriptor = descriptor;
    this.input = input;
    this.codec = codec;
  }

  FileMatcher getDescriptor() {
    return descriptor;
  }
}
