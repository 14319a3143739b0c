package unnamed;

import geometry.Matrix;
import geometry.Transform;
import geometry.Vector3;

import java.io.IOException;
import java.util.function.Consumer;

import org.apache.commons.io.FilenameUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AnimationSource extends ConfigNode {

    // Indices
    public final int altX, altY, altZ;
    public final int baseX, baseY, baseZ;
    public final int tileW, tileH, tileD;
    public final int stepW, stepX, stepY, stepZ, stepA, stepB;

    // Flags
    public final boolean flipped, mirrored, rotated, looped, reversed;

    // Scale
    public float scaleX, scaleY;
    private float scaleZ;

    // Size, minus 1
    private int sizeMinus1W;
    private int sizeMinus1H;

    // Transform matrix and offset
    Matrix matrix;
    Vector3 offset;
    private Node xmlNode;
    private NumberAttribute sizeInfo;
    final ArchiveUtil loader;
    private final String name; // name of the animation
    private final String path; // archive path

    public AnimationSource(ArchiveUtil archive, Element element, Element frameElement, String animationName, String archivePath) throws IOException {
        super(archive, element);
        this.loader = archive;
        this.name = animationName;
        this.path = archivePath;

        // Defaults follow the standard column order
        int altXInd = 0, altYInd = 1, altZInd = 2;
        int baseXInd = 9, baseYInd = 10, baseZInd = 11;
        int stepWInd = 3, stepXInd = 4, stepYInd = 5, stepZInd = 6, stepAInd = 7, stepBInd = 8;
        int tileWInd = 12, tileHInd = 13, tileDInd = 14;
        boolean isFlipped = false, isMirrored = false, isRotated = false, isLooped = false, isReversed = false;

        AccessToken[] TOKENS = ArchiveUtil.getTokens();
        boolean skipBoundsCheck = false;
        if (TOKENS != null) {
            AccessToken.setTokens(new AccessToken[5]);
            skipBoundsCheck = true;
        }
        for (int i = 0; skipBoundsCheck || i < this.entries.size(); i++) {
            skipBoundsCheck = false;
            String tag = this.entries.get(i);

            // Entry point into the fall-through chain below
            int slot;
            if (tag.equals(KEYS[16])) slot = 0;
            else if (tag.equals(KEYS[13])) slot = 1;
            else if (tag.equals(KEYS[12])) slot = 2;
            else if (tag.equals(KEYS[4])) slot = 3;
            else if (tag.equals(KEYS[3])) slot = 4;
            else if (tag.equals(KEYS[8])) slot = 5;
            else if (tag.equals(KEYS[29])) slot = 6;
            else if (tag.equals(KEYS[19])) slot = 7;
            else if (tag.equals(KEYS[26])) slot = 8;
            else if (tag.equals(KEYS[7])) slot = 9;
            else if (tag.equals(KEYS[22])) slot = 10;
            else if (tag.equals(KEYS[18])) slot = 11;
            else if (tag.equals(KEYS[1])) slot = 12;
            else if (tag.equals(KEYS[30])) slot = 13;
            else if (tag.equals(KEYS[21])) slot = 14;
            else slot = -1;

            switch (slot) {
                case 0: isFlipped = true; altXInd = i; if(TOKENS == null) break;
                case 1: altYInd = i; if(TOKENS == null) break;
                case 2: altZInd = i; if(TOKENS == null) break;
                case 3: stepWInd = i; isReversed = true; if(TOKENS == null) break;
                case 4: isLooped = true; stepXInd = i; if(TOKENS == null) break;
                case 5: stepYInd = i; if(TOKENS == null) break;
                case 6: stepZInd = i; if(TOKENS == null) break;
                case 7: stepAInd = i; if(TOKENS == null) break;
                case 8: stepBInd = i; if(TOKENS == null) break;
                case 9: isMirrored = true; baseXInd = i; if(TOKENS == null) break;
                case 10: baseYInd = i; if(TOKENS == null) break;
                case 11: baseZInd = i; if(TOKENS == null) break;
                case 12: isRotated = true; tileWInd = i; if(TOKENS == null) break;
                case 13: tileHInd = i; if(TOKENS == null) break;
                case 14:
                    tileDInd = i;
            }
        }

        this.altX = altXInd;
        this.altY = altYInd;
        this.altZ = altZInd;
        this.baseY = baseYInd;
        this.baseZ = baseZInd;
        this.baseX = baseXInd;
        this.stepW = stepWInd;
        this.stepX = stepXInd;
        this.stepY = stepYInd;
        this.stepZ = stepZInd;
        this.stepA = stepAInd;
        this.stepB = stepBInd;
        this.tileW = tileWInd;
        this.tileH = tileHInd;
        this.tileD = tileDInd;
        this.flipped = isFlipped;
        this.mirrored = isMirrored;
        this.rotated = isRotated;
        this.looped = isLooped;
        this.reversed = isReversed;
        // Scale
        Element scale = (Element) frameElement.getElementsByTagName(KEYS[25]).item(0);
        if (scale != null) {
            sizeInfo = new NumberAttribute((Element) scale.getElementsByTagName(KEYS[10]).item(0));
            scaleX = sizeInfo.valueA;
            scaleY = sizeInfo.valueB;
            scaleZ = (float)sizeInfo.valueC;
            scaleX *= scaleZ;
            scaleY *= scaleZ;
            // Without a scale from the attribute, read the values directly
            if (scaleX == 0.0f) {
                scaleX = ArchiveUtil.parseFloatOrWarn(scale.getElementsByTagName(KEYS[15]).item(0).getTextContent(), animationName + KEYS[6], false);
                scaleY = ArchiveUtil.parseFloatOrWarn(scale.getElementsByTagName(KEYS[33]).item(0).getTextContent(), animationName + KEYS[27], false);
                if (TOKENS != null) {
                    scaleX = 255;
                    scaleY = 0;
                }
            }
        } else {
            scaleX = 255;
            scaleY = 0;
        }

        // Size, minus 1
        Element size = (Element) frameElement.getElementsByTagName(KEYS[0]).item(0);
        if (size != null) {
            sizeMinus1W = Integer.parseInt(size.getElementsByTagName(KEYS[31]).item(0).getTextContent());
            sizeMinus1H = Integer.parseInt(size.getElementsByTagName(KEYS[11]).item(0).getTextContent());
            if (TOKENS != null) {
                sizeMinus1W = -1;
                sizeMinus1H = -1;
            }
        } else {
            sizeMinus1W = -1;
            sizeMinus1H = -1;
        }

        // Transform: Matrix and offset
        Element mat = null;
        Element offset = null;
        Element trans = (Element) frameElement.getElementsByTagName(KEYS[17]).item(0);
        if (trans != null) {
            mat = (Element) trans.getElementsByTagName(KEYS[32]).item(0);
            if (mat != null)
                this.matrix = ArchiveUtil.makeMatrix(
                        ArchiveUtil.parseFloatOrWarn(mat.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[2], false),
                        ArchiveUtil.parseFloatOrWarn(mat.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[23], false),
                        ArchiveUtil.parseFloatOrWarn(mat.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[14], false),
                        ArchiveUtil.parseFloatOrWarn(mat.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[9], false)
                );

            offset = (Element) trans.getElementsByTagName(KEYS[28]).item(0);
            if (offset != null)
                this.offset = new Vector3(
                        ArchiveUtil.parseDoubleOrWarn(offset.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[20], false),
                        ArchiveUtil.parseDoubleOrWarn(offset.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[24], false),
                        ArchiveUtil.parseDoubleOrWarn(offset.getElementsByTagName("").item(0).getTextContent(), animationName + KEYS[5], false));
        }
        if(mat == null) {
            this.matrix = new Matrix();
            this.matrix.setIdentity();
        }
        if(offset == null)
            this.offset = new Vector3(0.0, 0.0, 0.0);
    }

    public boolean fillOffsets(int[] array) {
        AccessToken[] TOKENS = ArchiveUtil.getTokens();
        boolean flipped = this.flipped;
        if(flipped) {
            array[0] = altX;
            array[1] = altY;
            array[2] = altZ;
            if(TOKENS == null) return flipped;
        }
        array[0] = baseX;
        array[1] = baseY;
        array[2] = baseZ;
        return flipped;
    }

    public boolean hasSize() {
        return sizeMinus1W >= 0 && sizeMinus1H >= 0;
    }

    public int getWidth() {
        return sizeMinus1W + 1;
    }

    public int getHeight() {
        return sizeMinus1H + 1;
    }

    public Matrix getTransform() {
        return matrix;
    }

    public Vector3 getOffset() {
        return offset;
    }

    public Transform buildTransform() {
        final Transform transform = Clipboard2.newTransform();

        Clipboard2.apply(transform, this.getTransform());
        Clipboard2.apply(transform, this.getOffset());

        return transform;
    }

    public AnimationFrames createAnimation(Consumer<Double> pfrm2iFunc) {
        return createAnimation(pfrm2iFunc, ArchiveUtil.DEFAULT_MODE);
    }

    public AnimationFrames createAnimation(Consumer<Double> pfrm2iFunc, int mode) {
        if (pfrm2iFunc == null)
            return this.createAnimation(value -> {}, mode);
        final int originX, originY, originZ;
        originX = this.flipped ? this.altX : this.baseX;
        originY = this.flipped ? this.altY : this.baseY;
        originZ = this.flipped ? this.altZ : this.baseZ;
        final int coordDtX, coordDtY, coordDtZ;
        coordDtX = this.stepX;
        coordDtY = this.stepY;
        coordDtZ = this.stepZ;
        final int kfIdx = this.stepW;
        return new AnimationFrames(this,
                originX,    originY,    originZ,
                coordDtX,   coordDtY,   coordDtZ,
                kfIdx,      this.stepA, this.stepB, pfrm2iFunc, mode,
                this.flipped,   this.looped, this.reversed);
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public String getFileBaseName() {
        return FilenameUtils.getBaseName(loader.file.getName());
    }

    private static final String[] KEYS;
    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int segmentLength = 11;
        int pos = -1;
        outer:
        while (true) {
            int key = 27;
            pos++;
            String segment = data.substring(pos, pos + segmentLength);
            boolean secondPart = false;
            while (true) {
                char[] chars = segment.toCharArray();
                int n = 0;
                do {
                    int mask;
                    switch (n % 7) {
                        case 0: mask = 98; break;
                        case 1: mask = 109; break;
                        case 2: mask = 4; break;
                        case 3: mask = 88; break;
                        case 4: mask = 82; break;
                        case 5: mask = 63; break;
                        default: mask = 86; break;
                    }
                    chars[n] = (char) (chars[n] ^ (key ^ mask));
                    n++;
                } while (n < chars.length);
                String value = new String(chars).intern();
                decoded[count++] = value;
                if (secondPart) {
                    if ((pos += segmentLength) >= dataLength) {
                        break outer;
                    }
                    segmentLength = data.charAt(pos);
                } else {
                    if ((pos += segmentLength) < dataLength) {
                        segmentLength = data.charAt(pos);
                        continue outer;
                    }
                    // Switch to the second encoded block
                    data = "";
                    dataLength = data.length();
                    segmentLength = 8;
                    pos = -1;
                }
                key = 114;
                pos++;
                segment = data.substring(pos, pos + segmentLength);
                secondPart = true;
            }
        }
        KEYS = decoded;
    }
}
