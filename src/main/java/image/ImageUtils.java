package image;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;

import annotations.Nullable;
import geometry.Point3;
import geometry.Range;
import geometry.Size;
import unnamed.GcHelper;
import unnamed.ImageFormat;
import unnamed.ImageLoader;
import unnamed.LevelCalculator;
import unnamed.Log;
import unnamed.Projection;
import unnamed.Task;

public class ImageUtils {
  /**
   * Computes the counts along longitude and latitude, clamped to the given bounds.
   */
  public static Size computeTileSize(int x, int lat, int imageWidth, int imageHeight, double zoom, double tileSize, int minTileSize, int maxTileSize) {
    double cosLat = Math.cos(Math.PI*(imageHeight/2.0 - lat)/imageHeight);
    double scale = 2.0 * Math.PI * (cosLat * zoom) / tileSize;
    double pixelScale = Math.PI * zoom / tileSize;
    int countLon = (int) (0.5*imageWidth / scale);
    int countLat = (int) (0.5*imageHeight / pixelScale);
    if (countLon > maxTileSize) countLon = maxTileSize;
    if (countLat > maxTileSize) countLat = maxTileSize;
    if (countLon < minTileSize) countLon = minTileSize;
    if (countLat < minTileSize) countLat = minTileSize;
    return new Size(countLon, countLat);
  }
  
  public static Range computeKernel(int sizeX, int y, int tileSizeX, int tileSizeY, double zoom) {
    // the longitude scale shrinks with the cosine of the row's latitude
    double cosy = Math.cos(Math.PI*(tileSizeY/2.0 - y)/tileSizeY);
    double scale = 2.0 * Math.PI * (cosy * zoom) / tileSizeX;
    double pixelScale = Math.PI * zoom / tileSizeY;
    return new Range(scale, pixelScale);
  }

  public static int computeLevel(float km, ImageOptions opts, ColorSampler colorSampler) {
    LevelCalculator calc = new LevelCalculator(opts, km);
    if (calc.sampleCount() > 1) return 0;
    return calc.sample(0.5, 0.5, opts, colorSampler);
  }
  
  public static int computeLevelFromVector(float x, float y, float z, int tileSizeX, int tileSizeY, ImageOptions opts) {
    double km = Math.sqrt(x*x+y*y+z*z);
    Range reducedVector = Projection.toRange(x, y, z, tileSizeX, tileSizeY);
    int lev = LevelCalculator.levelAt(opts, km, reducedVector.x, reducedVector.y, tileSizeX, tileSizeY);
    return lev;
  }
  
  /**
   * Accumulates the given points into a new image and saves it together with its downscaled copies.
   */
  public static void renderAndSave(Task progressMonitor, float minDisplacementM, List<Point3> interpolatedTracks, String trackName, String trackSubname, int outputHeight, boolean invertLat, ImageOptions imageOptions, ColorSampler colorSampler) {
    long startMs = Calendar.getInstance().getTimeInMillis();
    BufferedImage image = imageOptions.isTransparent() ? 
        new BufferedImage(outputHeight, outputHeight/2, BufferedImage.TYPE_INT_ARGB) : 
        new BufferedImage(outputHeight, outputHeight/2, BufferedImage.TYPE_INT_RGB);
    ImageSource imageSource = ImageSource.create(image, imageOptions);
    if (imageSource == null) {
      Log.logger.error(strings[5]);
      return;
    }
        
    for (Point3 p : interpolatedTracks) {
      imageSource.accumulate(p.x, p.y, p.z, colorSampler);
    }
    if (trackName.endsWith(strings[15])) {
      trackName = trackName.substring(0, trackName.length() - strings[2].length());
    }
    String imageFilename = ImageFormat.PNG.extension();
    Path imagePath = Paths.get(trackName + strings[7] + imageFilename);
    ImageLoader.save(image, imagePath.toFile(), ImageFormat.PNG);
    
    GcHelper.logDuration(strings[9], startMs);
    saveImagePyramid(imageSource, imagePath);
  }
  
  /**
   * Saves two downscaled copies of the image next to the given path.
   */
  public static void saveImagePyramid(@Nullable ImageSource csi, Path imagePath) {
    if (csi == null) {
      Log.logger.error(strings[8]);
      return;
    }
    if (csi.getWidth() <= 2048) {
      Log.logger.warn(strings[11] + imagePath + strings[1] + csi.getWidth());
    }
    int scaledTileWidth = csi.getWidth() > 5000 ? 4096 : 2048;
    {
      String scaledImagePath = imagePath.toString().replace(strings[14], strings[0]);
      Path smallestImagePath = Paths.get(scaledImagePath);
      ImageSource scaledImageSource = ImageSource.scaleTo(csi, scaledTileWidth, false);
      ImageLoader.save(scaledImageSource.toBufferedImage(), smallestImagePath.toFile(), ImageFormat.PNG);
      scaledTileWidth /= 2;
      smallestImagePath = Paths.get(smallestImagePath.toString().replace(strings[13], strings[4]));
      ImageLoader.save(ImageSource.scaleTo(scaledImageSource, scaledTileWidth, false).toBufferedImage(), smallestImagePath.toFile(), ImageFormat.PNG);
    }
  }
  
  /**
   * Compares two images pixel by pixel, using only pixels that are non-zero in both.
   * Images of different widths are first scaled down to the smaller width.
   * @return the mean relative difference of the compared pixels, or 0 if no pixel was compared.
   */
  public static double compareImages(ImageSource expectImg, ImageSource actualImg) {
    if (expectImg.getWidth() !=  actualImg.getWidth()) {
      Log.logger.warn(strings[6]);
      if (expectImg.getWidth() > actualImg.getWidth()) expectImg = ImageSource.scaleTo(expectImg, actualImg.getWidth(), true);
      if (actualImg.getWidth() > expectImg.getWidth()) actualImg = ImageSource.scaleTo(actualImg, expectImg.getWidth(), true);
    }
    float[][] displayPercentDiffs = new float[expectImg.getWidth()][expectImg.getHeight()];
    Log.logger.debug(String.format(strings[12], expectImg.getWidth(), expectImg.getHeight()));
    float rmsSum = 0.0F;
    float maxValue = 1e-10F;
    int count = 0;
    for (int x = 0; x < expectImg.getWidth(); x++) {
      for (int y = 0; y < expectImg.getHeight(); y++) {
        double expectValue = expectImg.valueAt(x, y);
        double actualValue = actualImg.valueAt(x, y);

        if (expectValue != 0 && actualValue != 0) {
          float percentDiff = (float) (Math.abs(expectValue - actualValue) / expectValue);
          rmsSum += percentDiff;
          maxValue = Math.max(maxValue, percentDiff);
          displayPercentDiffs[x][y] = percentDiff;
          count++;
        }
      }
    }
    if (count == 0) {
      Log.logger.error(strings[10]);
      return 0;
    }
    double rms = rmsSum / count;
    Log.logger.debug(String.format(strings[3], 100.0*rms, 100.0F*count/expectImg.getWidth()/expectImg.getHeight()));
    
    // heat map of the differences relative to the mean
    float meanValue = (float) rms;
    BufferedImage displayImage = new BufferedImage(expectImg.getWidth(), expectImg.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
    for (int x = 0; x < expectImg.getWidth(); x++) {
      for (int y = 0; y < expectImg.getHeight(); y++) {
        displayImage.setRGB(x, y, ImageLoader.heatColor(displayPercentDiffs[x][y]/meanValue).getRGB());
      }
    }
    return rms;
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[16];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '\u0006';
    int pos = -1;
    int key = 105;
    boolean lastPart = false;
    while (true) {
      pos++;
      char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 42;
            break;
          case 1:
            mask = 116;
            break;
          case 2:
            mask = 123;
            break;
          case 3:
            mask = 43;
            break;
          case 4:
            mask = 117;
            break;
          case 5:
            mask = 95;
            break;
          default:
            mask = 100;
            break;
        }
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      pos += chunkLength;
      if (pos < dataLength) {
        chunkLength = data.charAt(pos);
        continue;
      }
      if (lastPart) {
        break;
      }
      // the table continues in a second data block with its own key
      data = "";
      dataLength = "".length();
      chunkLength = '\u0004';
      pos = -1;
      key = 67;
      lastPart = true;
    }
    strings = decoded;
  }

  protected ImageUtils() {
  }
}
