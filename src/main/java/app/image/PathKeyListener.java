package app.image;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.io.IOException;

import unnamed.ImageLoader;

/** The pixels read from an image file. */
public class PathKeyListener {
	private BufferedImage image;

	public PathKeyListener(final FileRef file) {
		image = ImageLoader.read(file.getFilePath().toFile());
	}

	public BufferedImage getImage() {
		return image;
	}

	/** The memory the pixels take, in bytes; without raster also the image's bookkeeping, roughly. */
	public long byteSize(final boolean raster) {
		if (image == null) {
			return 0L;
		}
		final DataBuffer buff = image.getRaster().getDataBuffer();
		final long pixels = (long) buff.getSize() * DataBuffer.getDataTypeSize(buff.getDataType()) / 8L;
		return raster ? pixels : pixels + 256L;
	}

	public void release() {
		if (image != null) {
			image.flush();
			image = null;
		}
	}
}
