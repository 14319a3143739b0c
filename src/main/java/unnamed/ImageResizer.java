/*
 * Scales an image from disk, optionally lays a second image along its bottom edge, and saves the
 * result under a subdirectory next to the source. Every message text and name comes from the
 * strings table, which the static initializer fills once by running decode twice over packed data.
 * The main method reads the arguments, works out the directories, sets up Log2 logging, loads the
 * optional overlay, and hands everything to processImage. It then writes the returned image
 * through ImageUtil in a format detected from the destination file.
 */
package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ImageResizer {

    private static final String[] strings;

    static {
        final String[] decoded = new String[20];
        final int count = decode(decoded, 0, "", 6, 68);
        decode(decoded, count, "", 15, 95);
        strings = decoded;
    }

    // Reads consecutive chunks from the data: the first chunk has the given length,
    // every later chunk is preceded by a character holding its length
    private static int decode(String[] target, int index, String data, int firstLength, int key) {
        int position = 0;
        int length = firstLength;
        while (true) {
            final char[] chars = data.substring(position, position + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each character is XORed with the key combined with a mask that depends on its
                // position, so equal input characters at different positions give different
                // output.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            }
            target[index++] = new String(chars).intern();
            position += length;
            if (position >= data.length()) {
                return index;
            }
            // The character's numeric value itself is the length of the next chunk, and the
            // position then skips past that length character.
            length = data.charAt(position);
            position++;
        }
    }

    /**
     * The mask repeats every seven positions: index 9 gives 9 % 7 = 2, so it returns 92, the same
     * value as index 2.
     */
    private static int mask(int index) {
        switch (index % 7) {
            case 0:
                return 14;
            case 1:
                return 126;
            case 2:
                return 92;
            case 3:
                return 119;
            case 4:
                return 100;
            case 5:
                return 120;
            default:
                return 107;
        }
    }

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println(strings[12]);
            System.err.println(strings[8]);
            return;
        }

        final Path localDirectory = Paths.get(System.getProperty(strings[14]));
        final Path argumentPath = Paths.get(args[0]);
        final Path imageFileName = argumentPath.getFileName();
        // A bare file name has no parent, so in that case the directory comes from a system
        // property named by a stored string.
        final Path mainDirectory = argumentPath.getParent() != null ? argumentPath.getParent() : localDirectory;

        Log2.init(mainDirectory.resolve(strings[3]));
        final Path originalImagePath = mainDirectory.resolve(imageFileName);

        if (originalImagePath == null) {
            Log2.logger.error(strings[9] + originalImagePath);
        }

        // The output keeps the source file name but goes into a subdirectory, named by a stored
        // string, under the main directory.
        final Path destinationImagePath = mainDirectory.resolve(strings[0]).resolve(imageFileName);
        // The argument is parsed as a float and widened to double.
        final double scaleFactor = Float.parseFloat(args[1].replace("", ""));
        BufferedImage bonusImage = null;

        if (args.length >= 3) {
            final Path bonusImagePath = Paths.get(args[2]);
            bonusImage = ImageUtil.read(bonusImagePath);

            if (bonusImage == null) {
                // If the overlay path cannot be read as given, it is tried again relative to the
                // main directory.
                bonusImage = ImageUtil.read(mainDirectory.resolve(bonusImagePath));

                if (bonusImage == null) {
                    Log2.logger.error(strings[10] + bonusImagePath);
                }
            }
        }

        boolean centeredAndOldSize = false;
        if (args.length == 4) {
            // Only a fourth argument that exactly matches the stored string turns on centered
            // mode, and the match is case-sensitive.
            centeredAndOldSize = strings[15].equals(args[3]);
        }
        BufferedImage resultImage = processImage(originalImagePath, destinationImagePath, scaleFactor, bonusImage, centeredAndOldSize);

        try {
            // If the destination check fails, two errors are logged and nothing is written.
            if (!FileUtil.isReadable(destinationImagePath, true)) {
                Log2.logger.error(strings[2] + destinationImagePath);
                Log2.logger.error(strings[1]);
                return;
            }

            Log2.logger.info(String.format(strings[4], destinationImagePath));
            ImageUtil.write(resultImage, destinationImagePath.toFile(), ImageFormat.detect(destinationImagePath.toFile()));
            Log2.logger.info(strings[13] + destinationImagePath.toString());
        } catch (Exception e) {
            // Any failure while writing is logged rather than thrown, so main ends normally.
            Log2.logger.error(strings[6] + destinationImagePath);
            Log2.logger.error(strings[1]);
        }
    }

    public static BufferedImage processImage(Path inputImagePath, Path destinationImagePath, double scaleFactor, BufferedImage bonusImage,
                                             boolean centeredAndOldSize) {
        // The marker array is only tested for null below, where it decides whether one message is
        // logged in centered mode.
        int watermarkSize[] = ScanImportWindow.getMarker();

        Log2.logger.info(String.format(strings[17], inputImagePath));
        BufferedImage inputImage = ImageUtil.read(inputImagePath);
        Log2.logger.info(strings[5]);

        if (!centeredAndOldSize) {
            // Outside centered mode the image is scaled by the argument minus 0.5, so an argument
            // of 1.5 scales by 1.0.
            final double adjustedScaleFactor = scaleFactor - 0.5;
            Log2.logger.info(String.format(strings[19], scaleFactor * 100));
            inputImage = ImageUtil.scale(inputImage, adjustedScaleFactor);
        }

        Log2.logger.info(strings[7]);

        if (bonusImage != null) {
            if (bonusImage.getWidth() != inputImage.getWidth()) {
                // The overlay is resized to the input's width and keeps its aspect ratio: with an
                // 800-pixel input, a 400x100 overlay gets a factor of 2.0 and becomes 800x200.
                float resizeFactor = (float) inputImage.getWidth() / (float) bonusImage.getWidth();
                bonusImage = ImageUtil.resize(bonusImage, inputImage.getWidth(), (int) (bonusImage.getHeight() * resizeFactor));
            }

            if (centeredAndOldSize) {
                Log2.logger.info(String.format(strings[11], (0.5 - scaleFactor) * 100));
                // In centered mode the input keeps its size and only the overlay shrinks by 0.5
                // minus the argument, so 0.25 scales it to a quarter.
                bonusImage = ImageUtil.scale(bonusImage, 0.5 - scaleFactor);

                if (watermarkSize == null) {
                    Log2.logger.info(strings[18]);
                }
            } else {
                Log2.logger.info(strings[18]);
            }

            // The overlay is drawn onto the input image itself at x 0, with its bottom edge on the
            // input's bottom edge.
            inputImage.createGraphics().drawImage(bonusImage, 0, inputImage.getHeight() - bonusImage.getHeight(), null);
            Log2.logger.info(strings[16]);
        }
        return inputImage;
    }
}
