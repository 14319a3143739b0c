/*
 * Adapts an Asset to StreamSource: the descriptor comes from the asset, and each openStream call
 * wraps the asset's input in a DecompressingStream over a newly opened codec.
 */
package image;

import java.io.FilterInputStream;
import java.io.IOException;

import unnamed.FileMatcher;

final class AssetStreamSource implements StreamSource {
  final Asset asset;

  AssetStreamSource(Asset asset) {
    this.asset = asset;
  }

  @Override
  public FileMatcher getDescriptor() {
    return asset.getDescriptor();
  }

  @Override
  public FilterInputStream openStream() throws IOException {
    return new DecompressingStream(asset.input, asset.codec.open());
  }
}
