package unnamed;

import geometry.Vector3;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import org.jogamp.vecmath.Quat4d;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A picture of a scan file: its name, its pose when it has one, and the JPEG or PNG blob that holds the image.
 */
public class Texture2 {

	private static final int BLOB_HEADER = 16;

	private final InputFile file;
	public final String name;
	public final Quat4d rotation = new Quat4d(0, 0, 0, 1);
	public final Vector3 position = new Vector3();
	public final ImageFormat format;
	private final boolean posed;
	private long blobOffset = -1;
	private int blobLength;

	public Texture2(final InputFile file, final Node image) {
		this.file = file;
		final Element e = (Element) image;
		final Element nameNode = Shape.child(e, "name");
		this.name = nameNode != null ? nameNode.getTextContent().trim() : "image";
		final Element pose = Shape.child(e, "pose");
		posed = pose != null;
		final Element r = Shape.child(pose, "rotation");
		if (r != null) {
			rotation.set(new Quat4d(Shape.value(r, "x", 0), Shape.value(r, "y", 0), Shape.value(r, "z", 0),
					Shape.value(r, "w", 1)));
		}
		final Element t = Shape.child(pose, "translation");
		position.set(Shape.value(t, "x", 0), Shape.value(t, "y", 0), Shape.value(t, "z", 0));
		final Element b = blob(e);
		if (b != null) {
			blobOffset = Long.parseLong(b.getAttribute("fileOffset").trim());
			blobLength = Integer.parseInt(b.getAttribute("length").trim());
		}
		this.format = blobFormat(b);
	}

	/** The first jpegImage or pngImage blob within the image element; null when it has none. */
	static Element blob(final Element image) {
		final NodeList blobs = image.getElementsByTagName("*");
		for (int i = 0; i < blobs.getLength(); i++) {
			final Element b = (Element) blobs.item(i);
			if ("Blob".equals(b.getAttribute("type")) && (b.getNodeName().equals("jpegImage") || b.getNodeName().equals("pngImage"))) {
				return b;
			}
		}
		return null;
	}

	static ImageFormat blobFormat(final Element blob) {
		return blob == null ? ImageFormat.DEFAULT : blob.getNodeName().equals("pngImage") ? ImageFormat.PNG : ImageFormat.JPG;
	}

	public boolean hasTransform() {
		return posed;
	}

	/** The image read from its blob; null when the picture has none or it cannot be read. */
	public BufferedImage getImage() {
		return blobOffset < 0 ? null : readBlob(file.getFile(), file.header.pageSize, blobOffset, blobLength);
	}

	/** The image in the blob at the physical offset of the paged file; null when it cannot be read. */
	static BufferedImage readBlob(final File paged, final long pageSize, final long offset, final int length) {
		try (RandomAccessFile in = new RandomAccessFile(paged, "r")) {
			final long data = FileCodec.advance(offset, BLOB_HEADER, pageSize);
			return ImageIO.read(new ByteArrayInputStream(FileCodec.readLogical(in, data, length, pageSize)));
		} catch (final IOException e) {
			Log.logger.error(Log.describe(e));
			return null;
		}
	}
}
