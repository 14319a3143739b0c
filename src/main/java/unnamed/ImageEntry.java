package unnamed;

import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.commons.io.input.BoundedInputStream;
import org.jogamp.vecmath.Quat4d;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import geometry.Point32;

/**
 * An image from an {@link ArchiveUtil}
 */
class ImageEntry {
	final String label;
	private final String caption;

	private int width, height;
	private long imageOffset;
	private int imageLength;

	private long previewOffset;
	private int previewLength;

	ImageFormat format;

	Quat4d rotation;
	Point32 placement;

	private boolean visible;

	final ArchiveUtil archive;

	/**
	 * Get an {@link ImageEntry} from a node within an {@link ArchiveUtil} instance
	 * @param archive The instance to get this image from
	 * @param now The node that holds this image
	 */
	ImageEntry(final ArchiveUtil archive, final Node now) {
		this.archive = archive;
        visible = false;

		final NodeList nodes = now.getChildNodes();
		String caption = "", label = "";
		for(int i = 0; i < nodes.getLength(); i++) {
			final Node elem = nodes.item(i);
			final String name = elem.getNodeName();
			if(name.equals(keys[9]))
				readImageData(elem);
			else if(name.equals(keys[6])) {
                                visible = true;
                                readImageData(elem);
			}
			else if(name.equals(keys[2]))
				caption = elem.getTextContent();
			else if(name.equals(keys[4]))
				label = elem.getTextContent();
			else if(name.equals(keys[19]))
                                readPlacement(elem);
		}
		this.caption = caption;
		this.label = label;
	}

	/**
	 * Open this image from this instance's source file
	 * @return The {@link BufferedImage} found in the file
	 * @throws FileNotFoundException if the archive bundle couldn't be found
	 * @throws IOException if an I/O error occurs
	 */
	public BufferedImage readImage() throws FileNotFoundException, IOException {
		try (final SeekableInputStream sin = new SeekableInputStream(archive.openStream(), archive.fileData.pageSize)) {
			sin.seek(imageOffset + 0x10); // the data starts 16 bytes past the stored offset
			return ImageIO.read(new BoundedInputStream(sin, imageLength));
		}
	}
    
        /**
         * Get the preview for this image
         * @return The <b>preview image</b> for this image entry - <b>not the image itself</b>
         * @throws FileNotFoundException if the archive bundle couldn't be found
         * @throws IOException if an I/O error occurs
         */
        public BufferedImage readPreview() throws FileNotFoundException, IOException {
                try (final SeekableInputStream sin = new SeekableInputStream(archive.openStream(), archive.fileData.pageSize)) {
                        sin.seek(previewOffset + 0x10); // the data starts 16 bytes past the stored offset
                        return ImageIO.read(new BoundedInputStream(sin, previewLength));
                }
        }
        
	/**
	 * Read the rotation and placement from this image's metadata
	 * @param elem The node to grab
	 */
	private void readPlacement(final Node elem) {
		final NodeList nodes = elem.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			final Node now = nodes.item(i);
			if(now instanceof Element) {
				final String name = ((Element) now).getNodeName();
				if(name.equals(keys[1]))
					placement = TransformReader.readPoint((Element) now);
				else if(name.equals(keys[20]))
					rotation = TransformReader.readRotation((Element) now);
			}
		}
	}

	/**
	 * Check to see whether or not this is actually an image
	 * @return Whether or not this image holds useable data
	 */
	public boolean isUsable() {
  	    if(!visible || TransformCheck.isInvalidPoint(placement) || TransformCheck.isInvalidRotation(rotation)) return false;
                
  	    return true;
	}
    
    private static final String[] keys = decodeKeys();

        /**
         * Decode the two XOR-encoded string tables; every chunk after the first of a table is prefixed by its length
         */
        private static String[] decodeKeys() {
                final String[] result = new String[24];

                final int strCount = decodeChunks("", '\u0013', 74, result, 0);
                decodeChunks("", '\n', 78, result, strCount);
                return result;
        }

        private static int decodeChunks(final String encrypted, char delim, final int mask, final String[] result, int strCount) {
                int pos = -1;
                while (true) {

                        pos++;
                        final char[] chars = encrypted.substring(pos, pos + delim).toCharArray();

                        int i = 0;
                        do {
                                final int rotating;
                                switch (i % 7) {
                                case 0: rotating = 12; break;
                                case 1: rotating = 74; break;
                                case 2: rotating = 17; break;
                                case 3: rotating = 97; break;
                                case 4: rotating = 21; break;
                                case 5: rotating = 6; break;
                                default: rotating = 23; break;
                                }
                                chars[i] = (char) (chars[i] ^ (mask ^ rotating));
                                i++;
                        } while (i < chars.length);

                        result[strCount++] = new String(chars).intern();
                        pos += delim;
                        if (pos >= encrypted.length())
                                return strCount;
                        delim = encrypted.charAt(pos);
                }
        }

	/**
	 * Read the size, image and preview data of this image entry
	 * @param elem The node to grab
	 */
        private void readImageData(final Node elem) {
		final NodeList nodes = elem.getChildNodes();
		for(int i = 0; i < nodes.getLength(); i++) {
			final Node node = nodes.item(i);
			if(node instanceof Element) {
				final Element element = (Element) node;
				final String name = element.getNodeName();
				if(name.equals(keys[11]))
					width = new NumberAttribute(element).value().intValue();
				else if(name.equals(keys[10]))
					height = new NumberAttribute(element).value().intValue();
				else if(name.equals(keys[23])) {
					imageOffset = ArchiveUtil.parseLongOrWarn(element.getAttribute(keys[17]), elem.getNodeName() + keys[7], true);
					imageLength = Integer.parseInt(element.getAttribute(keys[15]));
					format = ImageFormat.JPG;
				}
				else if(name.equals(keys[13])) {
					previewOffset = ArchiveUtil.parseLongOrWarn(element.getAttribute(keys[22]), elem.getNodeName() + keys[21], true);
					previewLength = Integer.parseInt(element.getAttribute(keys[5]));
				}
			}
		}
	}
}
