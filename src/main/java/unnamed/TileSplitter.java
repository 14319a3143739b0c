package unnamed;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class TileSplitter {

    int limit = 10;
    int counter = 0;

    private static final String[] messages;

    // decodes the length-prefixed, XOR-encoded string table (two blocks with different keys)
    static {
        final String[] table = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0004';
        int key = 93;
        int pos = -1;
        boolean secondBlock = false;
        while (true) {
            pos++;
            table[count++] = decode(data.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            key = 1;
            pos = -1;
        }
        messages = table;
    }

    private static String decode(final String chunk, final int key) {
        final char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            final int mask;
            switch (i % 7) {
                case 0:
                    mask = 70;
                    break;
                case 1:
                    mask = 118;
                    break;
                case 2:
                    mask = 68;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 48;
                    break;
                case 5:
                    mask = 111;
                    break;
                default:
                    mask = 87;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

   public TileSplitter() {
   }
   public static void main(final String[] args) throws IOException {
       TileSplitter splitter = new TileSplitter();
       final String in = messages[7];
       final String origName = messages[1];
       final String outPath = messages[10];
       final int pos = origName.lastIndexOf("");
       final String prefix = origName.substring(0, pos);

       BufferedImage image = null;
       try {
           image = ImageIO.read(new File(in + origName));
       } catch (final Exception e) {
           System.out.println(messages[3]);
       }

       final int width = image.getWidth();
       final int height = image.getHeight();
       final int red = 8;
       final int xTiles = 38;
       final int y = 19;

       BufferedImage leftOverlap = ImageUtil.crop(image,0,0, red, height);
       BufferedImage rightOverlap = ImageUtil.crop(image,width - 1 - red,0, red, height);

       leftOverlap = ImageUtil.copy(leftOverlap);
       rightOverlap = ImageUtil.copy(rightOverlap);
       ImageUtil.write(leftOverlap, new File(outPath+messages[4]), ImageFormat.JPG);
       ImageUtil.write(rightOverlap, new File(outPath+messages[8]), ImageFormat.JPG);

       final int totalNumberOfTiles = xTiles * y;
       for (int i = 0; i < totalNumberOfTiles; i++) {
                splitter.cropTile(image, red, xTiles, y, y, i, outPath, prefix, leftOverlap,rightOverlap);
           System.out.println(messages[12]+(i+1)+""+totalNumberOfTiles);
            }
    }

    public void cropTile(BufferedImage image,
                         int red,
                         int xTiles,
                         int y,
                         int yTiles, // not used; rows are taken from y
                         int ik,
                         String outPath,
                         String prefix,
                         BufferedImage l,
                         BufferedImage r)
    {

        final int width = image.getWidth();

        final int type = l.getType();

        final int pixX = (width - 2 * red) / xTiles;
        final int pixY = pixX;

        final int xTile = ik % xTiles;
        final int yTile = ik / xTiles;


        System.out.println(messages[11]+xTile+""+yTile);

        final int posX = (xTiles - 1 - xTile) * pixX;
        final int posY = (y - 1 - yTile) * pixY;

        final int pixXfin = pixX + 2 * red;
        final int pixYfin = pixY + 2 * red;

        // region to cut out, including the overlap where a neighbour exists
        Rectangle r2 = null;
        String atSide = "";
        boolean atBorder = false;
        boolean atTop = false;
        if (xTile == xTiles - 1) {
            atSide = messages[2];
            if (yTile == y - 1) {
                atTop = false;
                r2 = new Rectangle(posX, posY, pixXfin - red, pixYfin);
            } else if (yTile == 0) {
                atTop = true;
                r2 = new Rectangle(posX, posY - red, pixXfin - red, pixYfin - red);
            } else {
                r2 = new Rectangle(posX, posY - red, pixXfin - red, pixYfin);
            }
            atBorder = true;
        } else if (xTile == 0) {
            atSide = messages[9];
            if (yTile == y - 1) {
                atTop = false;
                r2 = new Rectangle(posX - red, posY, pixXfin - red, pixYfin);
            } else if (yTile == 0) {
                atTop = true;
                r2 = new Rectangle(posX - red, posY - red, pixXfin - red, pixYfin - red);
            } else {
                r2 = new Rectangle(posX - red, posY - red, pixXfin - red, pixYfin);
            }
            atBorder = true;
        } else  {
            if (yTile == y - 1) {
                atTop = false;
                r2 = new Rectangle(posX - red, posY, pixXfin, pixYfin);
            } else if (yTile == 0) {
                atTop = true;
                r2 = new Rectangle(posX - red, posY - red, pixXfin, pixYfin - red);
            } else {
                r2 = new Rectangle(posX - red, posY - red, pixXfin, pixYfin);
            }
        }

        BufferedImage subImage = ImageUtil.crop(image, r2.x, r2.y, r2.width, r2.height);
        subImage = ImageUtil.copy(subImage);
        BufferedImage outImage;
        if (!atBorder && !atTop) {
            outImage = subImage;
        } else {
            if (atSide.equals(messages[13])) {
                outImage = subImage;
            }
            else {
                final Object subImageData = ImageUtil.getDataElements(subImage);
                outImage = new BufferedImage(pixXfin, pixYfin, type);

                final int blt = atSide.equals(messages[0]) ? red : 0;
                outImage.getRaster().setDataElements(blt, 0,
                        subImage.getWidth(), subImage.getHeight(),
                        subImageData);

                int overlayY = posY - red;
                if (yTile == y - 1) {
                    overlayY = posY;
                }
                int h = pixXfin;
                if (yTile == 0) {
                    h = pixXfin - red;
                }

                int w = 0;
                BufferedImage overlay = null;
                if (atSide.equals(messages[0])) {
                    overlay = ImageUtil.crop(r, 0, overlayY, red, h);
                    w = 0;
                } else if (atSide.equals(messages[13])) {
                    w = pixXfin - red;
                }
                if (overlay != null) {
                    final Object overlayData = ImageUtil.getDataElements(overlay);
                    outImage.getRaster().setDataElements(w, 0,
                            red, h,
                            overlayData);
                }

            }

        }

        final int px = pixXfin / 4;

        final BufferedImage bi = ImageUtil.scale(outImage, px, px);

        final ImageFormat t = ImageFormat.JPG;

        ImageUtil.write(outImage, new File(outPath + prefix + " " + xTile + "" + yTile + t.getExtension()), t);
        ImageUtil.write(bi, new File(outPath + prefix + messages[6] + xTile + "" + yTile + t.getExtension()), t);
    }



    public void advance() { System.out.println(messages[5] + ++counter); }


}
