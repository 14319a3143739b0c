package unnamed;

import annot.NotNull;
import annot.Nullable;

import error.Vector33;
import image.TextureImage;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TexCoordGeneration;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.TransparencyAttributes;
import org.jogamp.vecmath.Color3f;

public class AppearanceSpec {
    private static final String keyValueSeparator;
    public static final String pointSizeKey;
    public static final String colorKey;
    public static final String textureKey;
    public static final String lineKey;
    public static final String polygonKey;
    public static final String transparencyKey;
    public static final String materialKey;
    private static final Map<String, String> knownKeys;
    private static final String[] strings;
    // Decodes the string table used by this class
    static {
        final String[] decoded = new String[61];
        int count = 0;
        String packed = "";
        int seed = 82;
        for (int pass = 0; pass < 2; ++pass) {
            final int length = packed.length();
            int chunkLength = '\u0003';
            int position = -1;
            while (true) {
                ++position;
                final char[] chars = packed.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    final int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 95;
                            break;
                        case 1:
                            mask = 102;
                            break;
                        case 2:
                            mask = 71;
                            break;
                        case 3:
                            mask = 70;
                            break;
                        case 4:
                            mask = 102;
                            break;
                        case 5:
                            mask = 7;
                            break;
                        default:
                            mask = 52;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ mask));
                    ++index;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }
            packed = "";
            seed = 36;
        }
        strings = decoded;
        transparencyKey = AppearanceSpec.strings[57];
        pointSizeKey = AppearanceSpec.strings[10];
        keyValueSeparator = AppearanceSpec.strings[47];
        textureKey = AppearanceSpec.strings[58];
        materialKey = AppearanceSpec.strings[24];
        lineKey = AppearanceSpec.strings[13];
        polygonKey = AppearanceSpec.strings[11];
        colorKey = AppearanceSpec.strings[4];
        knownKeys = new HashMap<>();
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[22], "");
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[30], "");
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[23], "");
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[51], "");
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[34], "");
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[48], "");
        AppearanceSpec.knownKeys.put(AppearanceSpec.strings[9], "");
    }
    private String name;
    private boolean hasLineWidth;
    private String lineTexture;
    private float lineWidth;
    private boolean hasPointSize;
    private String pointTexture;
    private float pointSize;
    private boolean hasPolygon;
    private String polygonTexture;
    private boolean backFaceFlip;
    private int cullFace;
    private int polygonMode;
    private boolean hasTransparency;
    private String transparencyTexture;
    private float transparency;
    private String colorTexture;
    private Color ambientColor;
    private Color emissiveColor;
    private Color diffuseColor;
    private Color specularColor;
    private float shininess;
    private boolean hasTexture;
    private String textureSource;
    private String textureName;
    private Path basePath;
    private Path texturePath;
    private boolean texCoordGeneration;
    private Integer lightingLevel;
    
    public String getName() {
        return this.name;
    }
    
    public boolean isTextured() {
        return this.hasTexture;
    }
    
    public void setTexCoordGeneration(final boolean texCoordGeneration) {
        this.texCoordGeneration = texCoordGeneration;
    }
    
    public boolean isTexCoordGeneration() {
        return this.texCoordGeneration;
    }
    
    public void setLightingLevel(final int lightingLevel) {
        this.lightingLevel = lightingLevel;
    }
    
    public boolean hasLightingLevel() {
        return this.lightingLevel != null;
    }
    
    public int getLightingLevel() {
        return this.lightingLevel;
    }
    
    public void setLineTexture(final String lineTexture) {
        this.hasLineWidth = true;
        this.lineTexture = lineTexture;
    }
    
    public void setPointTexture(final String pointTexture) {
        this.hasPointSize = true;
        this.pointTexture = pointTexture;
    }
    
    public void setPolygonTexture(final String polygonTexture) {
        this.hasPolygon = true;
        this.polygonTexture = polygonTexture;
    }
    
    public void setTransparencyTexture(final String transparencyTexture) {
        this.hasTransparency = true;
        this.transparencyTexture = transparencyTexture;
    }
    
    public void setColorTexture(final String colorTexture) {
        this.colorTexture = colorTexture;
    }
    
    public void setTextureSource(final String textureSource) {
        this.hasTexture = true;
        this.textureSource = textureSource;
    }
    
    public AppearanceSpec() {
        this.cullFace = 0;
        this.polygonMode = 2;
        this.ambientColor = new Color(51, 51, 51);
        this.emissiveColor = new Color(0, 0, 0);
        this.diffuseColor = new Color(255, 255, 255);
        this.specularColor = new Color(255, 255, 255);
        this.shininess = 64.0f;
    }
    
    public AppearanceSpec(final String text, final boolean loadTextures, final @Nullable Path basePath, final String separator) {
        this.cullFace = 0;
        this.polygonMode = 2;
        this.ambientColor = new Color(51, 51, 51);
        this.emissiveColor = new Color(0, 0, 0);
        this.diffuseColor = new Color(255, 255, 255);
        this.specularColor = new Color(255, 255, 255);
        this.shininess = 64.0f;
        if (text != null && separator != null) {
            this.parseLines(text.split(separator), loadTextures, basePath);
        }
    }
    
    private void parseLines(final List<String> lines, final boolean loadTextures, final @Nullable Path basePath) {
        final boolean flag = Icons.flowFlag();
        if (CollectionUtils.isEmpty(lines)) {
            return;
        }
        this.basePath = basePath;
        for (final String line : lines) {
            final String trimmed = line.trim();
            if (trimmed == null || (!trimmed.contains(AppearanceSpec.strings[16]) && flag)) {
                continue;
            }
            final String[] keyValue = trimmed.split(AppearanceSpec.strings[47]);
            if (keyValue.length != 2 && flag) {
                continue;
            }
            final String key = keyValue[0].trim();
            final String value = keyValue[1].trim();
            final String[] entries = value.split("");
            if (entries == null || (entries.length == 0 && flag)) {
                continue;
            }
            // Enables the attribute group named by the key
            flags: {
                textureFlag: {
                    transparencyFlag: {
                        polygonFlag: {
                            pointFlag: {
                                switch (key.hashCode()) {
                                    case 73:
                                        if (!key.equals("")) {
                                            break flags;
                                        }
                                        break textureFlag;
                                    case 76:
                                        if (!key.equals("")) {
                                            break flags;
                                        }
                                        break;
                                    case 80:
                                        if (!key.equals("")) {
                                            break flags;
                                        }
                                        break pointFlag;
                                    case 83:
                                        if (!key.equals("")) {
                                            break flags;
                                        }
                                        break polygonFlag;
                                    case 84:
                                        if (!key.equals("")) {
                                            break flags;
                                        }
                                        break transparencyFlag;
                                    case 3373707:
                                        if (!key.equals(AppearanceSpec.strings[26])) {
                                            break flags;
                                        }
                                        this.name = value;
                                        if (!flag) {
                                            break;
                                        }
                                        break flags;
                                    default:
                                        break flags;
                                }
                                this.hasLineWidth = true;
                                if (flag) {
                                    break flags;
                                }
                            }
                            this.hasPointSize = true;
                            if (flag) {
                                break flags;
                            }
                        }
                        this.hasPolygon = true;
                        if (flag) {
                            break flags;
                        }
                    }
                    this.hasTransparency = true;
                    if (flag) {
                        break flags;
                    }
                }
                if (loadTextures) {
                    this.hasTexture = true;
                }
            }
            // A single value names a texture for the group
            if (entries.length == 1 && !entries[0].contains("")) {
                final String single = entries[0];
                singleValue: {
                    textureValue: {
                        transparencyValue: {
                            colorValue: {
                                polygonValue: {
                                    switch (key.hashCode()) {
                                        case 73:
                                            if (!key.equals("")) {
                                                continue;
                                            }
                                            break textureValue;
                                        case 76:
                                            if (!key.equals("")) {
                                                continue;
                                            }
                                            this.lineTexture = single;
                                            if (!flag) {
                                                break;
                                            }
                                            continue;
                                        case 77:
                                            if (!key.equals("")) {
                                                continue;
                                            }
                                            break colorValue;
                                        case 80:
                                            if (!key.equals("")) {
                                                continue;
                                            }
                                            break;
                                        case 83:
                                            if (!key.equals("")) {
                                                continue;
                                            }
                                            break polygonValue;
                                        case 84:
                                            if (!key.equals("")) {
                                                continue;
                                            }
                                            break transparencyValue;
                                        default:
                                            break singleValue;
                                    }
                                    this.pointTexture = single;
                                    if (flag) {
                                        continue;
                                    }
                                }
                                this.polygonTexture = single;
                                if (flag) {
                                    continue;
                                }
                            }
                            this.colorTexture = single;
                            if (flag) {
                                continue;
                            }
                        }
                        this.transparencyTexture = single;
                        if (flag) {
                            continue;
                        }
                    }
                    if (!loadTextures) {
                        continue;
                    }
                    this.textureSource = single;
                }
                if (flag) {
                    continue;
                }
            }
            // The first entry is read before the bounds test unless the flag is set
            for (int index = 0; index < entries.length || (index == 0 && !flag); ++index) {
                final String[] pair = entries[index].trim().split("");
                if (pair == null || (pair.length != 2 && flag)) {
                    continue;
                }
                final String settingKey = pair[0].trim();
                final String settingValue = pair[1].trim();
                texturePathSetting: {
                    basePathSetting: {
                        textureNameSetting: {
                            lightingSetting: {
                                shininessSetting: {
                                    specularSetting: {
                                        emissiveSetting: {
                                            diffuseSetting: {
                                                ambientSetting: {
                                                    transparencySetting: {
                                                        polygonModeSetting: {
                                                            cullFaceSetting: {
                                                                backFaceSetting: {
                                                                    switch (settingKey.hashCode()) {
                                                                        case 97:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break ambientSetting;
                                                                        case 99:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break cullFaceSetting;
                                                                        case 100:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break diffuseSetting;
                                                                        case 101:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break emissiveSetting;
                                                                        case 102:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break basePathSetting;
                                                                        case 109:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break polygonModeSetting;
                                                                        case 110:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break textureNameSetting;
                                                                        case 115:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break;
                                                                        case 116:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            break transparencySetting;
                                                                        case 119:
                                                                            if (!settingKey.equals("")) {
                                                                                continue;
                                                                            }
                                                                            this.lineWidth = Float.parseFloat(settingValue);
                                                                            if (!flag) {
                                                                                break;
                                                                            }
                                                                            continue;
                                                                        case 3284:
                                                                            if (!settingKey.equals(AppearanceSpec.strings[36])) {
                                                                                continue;
                                                                            }
                                                                            break texturePathSetting;
                                                                        case 3363:
                                                                            if (!settingKey.equals(AppearanceSpec.strings[53])) {
                                                                                continue;
                                                                            }
                                                                            break lightingSetting;
                                                                        case 3512:
                                                                            if (!settingKey.equals(AppearanceSpec.strings[19])) {
                                                                                continue;
                                                                            }
                                                                            break backFaceSetting;
                                                                        case 3669:
                                                                            if (!settingKey.equals(AppearanceSpec.strings[35])) {
                                                                                continue;
                                                                            }
                                                                            break shininessSetting;
                                                                        case 3677:
                                                                            if (!settingKey.equals(AppearanceSpec.strings[41])) {
                                                                                continue;
                                                                            }
                                                                            break specularSetting;
                                                                        default:
                                                                            continue;
                                                                    }
                                                                    this.pointSize = Float.parseFloat(settingValue);
                                                                    if (flag) {
                                                                        continue;
                                                                    }
                                                                }
                                                                this.backFaceFlip = Integer.parseInt(settingValue) == 1;
                                                                if (flag) {
                                                                    continue;
                                                                }
                                                            }
                                                            this.cullFace = Integer.parseInt(settingValue);
                                                            if (flag) {
                                                                continue;
                                                            }
                                                        }
                                                        this.polygonMode = Integer.parseInt(settingValue);
                                                        if (flag) {
                                                            continue;
                                                        }
                                                    }
                                                    this.transparency = Float.parseFloat(settingValue);
                                                    if (flag) {
                                                        continue;
                                                    }
                                                }
                                                final String[] ambientRgb = settingValue.split(" ");
                                                if (ambientRgb == null || ambientRgb.length != 3) {
                                                    continue;
                                                }
                                                this.ambientColor = new Color(Integer.parseInt(ambientRgb[0].trim()),
                                                        Integer.parseInt(ambientRgb[1].trim()),
                                                        Integer.parseInt(ambientRgb[2].trim()));
                                                if (flag) {
                                                    continue;
                                                }
                                            }
                                            final String[] diffuseRgb = settingValue.split(" ");
                                            if (diffuseRgb == null || diffuseRgb.length != 3) {
                                                continue;
                                            }
                                            this.diffuseColor = new Color(Integer.parseInt(diffuseRgb[0].trim()),
                                                    Integer.parseInt(diffuseRgb[1].trim()),
                                                    Integer.parseInt(diffuseRgb[2].trim()));
                                            if (flag) {
                                                continue;
                                            }
                                        }
                                        final String[] emissiveRgb = settingValue.split(" ");
                                        if (emissiveRgb == null || emissiveRgb.length != 3) {
                                            continue;
                                        }
                                        this.emissiveColor = new Color(Integer.parseInt(emissiveRgb[0].trim()),
                                                Integer.parseInt(emissiveRgb[1].trim()),
                                                Integer.parseInt(emissiveRgb[2].trim()));
                                        if (flag) {
                                            continue;
                                        }
                                    }
                                    final String[] specularRgb = settingValue.split(" ");
                                    if (specularRgb == null || specularRgb.length != 3) {
                                        continue;
                                    }
                                    this.specularColor = new Color(Integer.parseInt(specularRgb[0].trim()),
                                            Integer.parseInt(specularRgb[1].trim()),
                                            Integer.parseInt(specularRgb[2].trim()));
                                    if (flag) {
                                        continue;
                                    }
                                }
                                this.shininess = Float.parseFloat(settingValue);
                                if (flag) {
                                    continue;
                                }
                            }
                            this.lightingLevel = Integer.parseInt(settingValue);
                            if (flag) {
                                continue;
                            }
                        }
                        if (!loadTextures) {
                            continue;
                        }
                        this.textureName = settingValue;
                        if (flag) {
                            continue;
                        }
                    }
                    if (!loadTextures) {
                        continue;
                    }
                    this.basePath = (basePath != null) ? basePath : Paths.get(settingValue);
                    if (flag) {
                        continue;
                    }
                }
                if (loadTextures) {
                    this.texturePath = Paths.get(settingValue);
                }
            }
        }
    }
    
    private void parseLines(final String[] array, final boolean loadTextures, final @Nullable Path path) {
        if (CollectionUtils.isNullOrEmpty(array)) {
            return;
        }
        this.parseLines(Arrays.asList(array), loadTextures, path);
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public void setPolygonAttributes(final boolean backFaceFlip, final int cullFace, final int polygonMode) {
        this.hasPolygon = true;
        this.polygonTexture = null;
        this.backFaceFlip = backFaceFlip;
        this.cullFace = cullFace;
        this.polygonMode = polygonMode;
    }
    
    public void setTransparency(final float transparency) {
        this.hasTransparency = true;
        this.transparencyTexture = null;
        this.transparency = transparency;
    }
    
    public void setAmbientColor(final float red, final float green, final float blue) {
        this.ambientColor = new Color(red, green, blue);
    }
    
    public void setDiffuseColor(final float red, final float green, final float blue) {
        this.diffuseColor = new Color(red, green, blue);
    }
    
    public void setSpecularColor(final float red, final float green, final float blue) {
        this.specularColor = new Color(red, green, blue);
    }
    
    public void setShininess(final float shininess) {
        this.shininess = shininess;
    }
    
    public void setTextureInfo(final String textureName, final Path basePath, final Path texturePath) {
        this.hasTexture = true;
        this.textureName = textureName;
        this.basePath = basePath;
        this.texturePath = texturePath;
    }
    
    public List<String> toLines() {
        final boolean flag = Icons.flowFlag();
        final List<String> list = new ArrayList<>();
        list.add(AppearanceSpec.strings[60] + ((this.name != null) ? this.name : ""));
        lineEntry: {
            if (this.hasLineWidth) {
                if (!CollectionUtils.isNullOrEmpty(this.lineTexture)) {
                    list.add(AppearanceSpec.strings[29] + this.lineTexture);
                    if (flag) {
                        break lineEntry;
                    }
                }
                list.add(AppearanceSpec.strings[5] + CollectionUtils.round(this.lineWidth));
            }
        }
        pointEntry: {
            if (this.hasPointSize) {
                if (!CollectionUtils.isNullOrEmpty(this.pointTexture)) {
                    list.add(AppearanceSpec.strings[0] + this.pointTexture);
                    if (flag) {
                        break pointEntry;
                    }
                }
                list.add(AppearanceSpec.strings[39] + CollectionUtils.round(this.pointSize));
            }
        }
        polygonEntry: {
            if (this.hasPolygon) {
                if (!CollectionUtils.isNullOrEmpty(this.polygonTexture)) {
                    list.add(AppearanceSpec.strings[25] + this.polygonTexture);
                    if (flag) {
                        break polygonEntry;
                    }
                }
                list.add(AppearanceSpec.strings[40] + (this.backFaceFlip ? 1 : 0) + AppearanceSpec.strings[1]
                        + this.cullFace + AppearanceSpec.strings[31] + this.polygonMode);
            }
        }
        transparencyEntry: {
            if (this.hasTransparency) {
                if (!CollectionUtils.isNullOrEmpty(this.transparencyTexture)) {
                    list.add(AppearanceSpec.strings[2] + this.transparencyTexture);
                    if (flag) {
                        break transparencyEntry;
                    }
                }
                list.add(AppearanceSpec.strings[55] + CollectionUtils.round(this.transparency));
            }
        }
        textureEntry: {
            if (this.hasTexture) {
                if (!CollectionUtils.isNullOrEmpty(this.textureSource)) {
                    list.add(AppearanceSpec.strings[7] + this.textureSource);
                    if (flag) {
                        break textureEntry;
                    }
                }
                String texture = AppearanceSpec.strings[59];
                boolean appended = false;
                if (this.textureName != null) {
                    texture = texture + (appended ? "" : "") + AppearanceSpec.strings[37] + this.textureName;
                    appended = true;
                }
                if (this.basePath != null) {
                    texture = texture + (appended ? "" : "") + AppearanceSpec.strings[33] + this.basePath.toString();
                    appended = true;
                }
                if (this.texturePath != null) {
                    texture = texture + (appended ? "" : "") + AppearanceSpec.strings[42] + this.texturePath.toString();
                    appended = true;
                }
                list.add(texture);
            }
        }
        if (this.colorTexture != null) {
            list.add(AppearanceSpec.strings[38] + this.colorTexture);
            if (flag) {
                return list;
            }
        }
        String colors = AppearanceSpec.strings[20]
                + AppearanceSpec.strings[52] + this.ambientColor.getRed() + " " + this.ambientColor.getGreen() + " " + this.ambientColor.getBlue()
                + AppearanceSpec.strings[27] + this.diffuseColor.getRed() + " " + this.diffuseColor.getGreen() + " " + this.diffuseColor.getBlue()
                + AppearanceSpec.strings[18] + this.emissiveColor.getRed() + " " + this.emissiveColor.getGreen() + " " + this.emissiveColor.getBlue()
                + AppearanceSpec.strings[6] + this.specularColor.getRed() + " " + this.specularColor.getGreen() + " " + this.specularColor.getBlue()
                + AppearanceSpec.strings[14] + CollectionUtils.round(this.shininess);
        if (this.lightingLevel != null) {
            final String value = String.valueOf(this.lightingLevel);
            colors = colors + AppearanceSpec.strings[32] + value;
        }
        list.add(colors);
        return list;
    }
    
    public String join(final String separator) {
        final List<String> lines = this.toLines();
        if (CollectionUtils.isEmpty(lines)) {
            return null;
        }
        return String.join(separator, lines);
    }
    
    public Appearance toAppearance(final ViewHandle theme, final Path basePath) {
        final Appearance appearance = new Appearance();
        appearance.setCapability(0);
        appearance.setCapability(1);
        appearance.setCapability(14);
        appearance.setCapability(15);
        appearance.setCapability(8);
        appearance.setCapability(9);
        appearance.setCapability(16);
        appearance.setCapability(17);
        appearance.setCapability(18);
        appearance.setCapability(19);
        appearance.setCapability(12);
        appearance.setCapability(13);
        appearance.setCapability(10);
        appearance.setCapability(11);
        appearance.setCapability(6);
        appearance.setCapability(7);
        appearance.setCapability(2);
        appearance.setCapability(3);
        final Path texturePath = (basePath != null) ? basePath : this.basePath;
        if (this.name != null) {
            appearance.setName(this.name);
        }
        if (this.hasLineWidth) {
            final LineAttributes lineAttributes = new LineAttributes();
            lineAttributes.setLineWidth(this.lineWidth);
            appearance.setLineAttributes(lineAttributes);
        }
        if (this.hasPointSize) {
            final PointAttributes pointAttributes = new PointAttributes();
            pointAttributes.setPointSize(this.pointSize);
            appearance.setPointAttributes(pointAttributes);
        }
        if (this.hasPolygon) {
            final PolygonAttributes polygonAttributes = new PolygonAttributes();
            polygonAttributes.setBackFaceNormalFlip(this.backFaceFlip);
            polygonAttributes.setCullFace(this.cullFace);
            polygonAttributes.setPolygonMode(this.polygonMode);
            appearance.setPolygonAttributes(polygonAttributes);
        }
        if (this.hasTransparency) {
            final TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
            transparencyAttributes.setTransparencyMode(0);
            transparencyAttributes.setTransparency(this.transparency);
            appearance.setTransparencyAttributes(transparencyAttributes);
        }
        if (this.hasTexture && texturePath != null) {
            final TextureImage loadImage = TextureImage.load(texturePath, this.texturePath);
            Texture texture = null;
            if (loadImage != null && loadImage.isLoaded()) {
                texture = loadImage.toTexture();
            }
            if (texture != null) {
                if (this.texCoordGeneration) {
                    appearance.setTexCoordGeneration(new TexCoordGeneration());
                }
                if (this.textureName != null) {
                    texture.setName(this.textureName);
                }
                appearance.setTexture(texture);
            }
        }
        if (this.lightingLevel != null && this.lightingLevel <= 1) {
            this.setSpecularColor(0.0f, 0.0f, 0.0f);
            this.setShininess(1.0f);
        }
        final Material material = new Material();
        material.setAmbientColor(AppearanceFactory.toVector(this.ambientColor));
        material.setEmissiveColor(AppearanceFactory.toVector(this.emissiveColor));
        material.setDiffuseColor(AppearanceFactory.toVector(this.diffuseColor));
        material.setSpecularColor(AppearanceFactory.toVector(this.specularColor));
        material.setShininess(this.shininess);
        material.setLightingEnable(this.lightingLevel == null || this.lightingLevel >= 1);
        appearance.setMaterial(material);
        return appearance;
    }
    
    public void setPaths(final Path basePath, final Path texturePath) {
        this.basePath = basePath;
        this.texturePath = texturePath;
    }
    
    public static Path copyTextureFile(final String source, final Path targetDirectory) {
        if (CollectionUtils.isNullOrEmpty(source) || targetDirectory == null) {
            return null;
        }
        final File file = new File(source);
        if (!file.exists()) {
            return null;
        }
        final Path target = targetDirectory.resolve(file.getName());
        try {
            PathUtil.createDirectories(targetDirectory);
            FileUtils.copyFile(new File(source), target.toFile());
            return target;
        }
        catch (Exception ex) {
            Log.LOGGER.error(AppearanceSpec.strings[17] + source + AppearanceSpec.strings[46] + target);
            return null;
        }
    }
    
    private static Object lookup(final String key, final Map<String, ?> map) {
        return map.get(key);
    }
    
    private static Object lookupFirst(final String[] keys, final Map<String, ?> map) {
        final boolean flag = Icons.flowFlag();
        // The first key is checked before the bounds test unless the flag is set
        for (int i = 0; i < keys.length || (i == 0 && !flag); ++i) {
            if (map.containsKey(keys[i])) {
                return map.get(keys[i]);
            }
        }
        return null;
    }
    
    private static String firstKey(final String[] keys, final Map<String, ?> map) {
        final boolean flag = Icons.flowFlag();
        // The first key is checked before the bounds test unless the flag is set
        for (int i = 0; i < keys.length || (i == 0 && !flag); ++i) {
            if (map.containsKey(keys[i])) {
                return keys[i];
            }
        }
        return null;
    }
    
    public static Appearance createAppearance(final String text, final Map<String, TransparencyAttributes> transparencyMap, final Map<String, PolygonAttributes> polygonMap, final Map<String, LineAttributes> lineMap, final Map<String, PointAttributes> pointMap, final Map<String, Material> materialMap, final LineAttributes baseLineAttributes, final RenderingAttributes renderingAttributes, final float defaultLineWidth, final float firstLineWidth, final float secondLineWidth, final float materialParameter) {
        final Appearance appearance = new Appearance();
        final boolean flag = Icons.altFlowFlag();
        appearance.setCapability(0);
        appearance.setCapability(1);
        appearance.setCapability(14);
        appearance.setCapability(15);
        appearance.setCapability(8);
        appearance.setCapability(9);
        appearance.setCapability(16);
        appearance.setCapability(17);
        appearance.setCapability(18);
        appearance.setCapability(19);
        appearance.setCapability(12);
        appearance.setCapability(13);
        appearance.setCapability(10);
        appearance.setCapability(11);
        appearance.setCapability(6);
        appearance.setCapability(7);
        appearance.setCapability(2);
        appearance.setCapability(3);
        final String[] lines = text.split("\n");
        // The first line is read before the bounds test when the flag is set
        for (int i = 0; i < lines.length || (i == 0 && flag); ++i) {
            final String[] keyValue = lines[i].trim().split(AppearanceSpec.strings[47]);
            if (keyValue == null || (keyValue.length < 2 && !flag)) {
                continue;
            }
            final String key = keyValue[0].trim();
            final String value = keyValue[1].trim();
            materialEntry: {
                transparencyEntry: {
                    renderingEntry: {
                        polygonEntry: {
                            switch (key.hashCode()) {
                                case 76: {
                                    if (!key.equals("")) {
                                        continue;
                                    }
                                    lineFromMap: {
                                        switch (value.hashCode()) {
                                            case 100:
                                                if (!value.equals("")) {
                                                    break lineFromMap;
                                                }
                                                break;
                                            case 110:
                                                if (!value.equals("")) {
                                                    break lineFromMap;
                                                }
                                                continue;
                                            case 3172:
                                                if (!value.equals(AppearanceSpec.strings[8])) {
                                                    break lineFromMap;
                                                }
                                                break;
                                            case 3183:
                                                if (!value.equals(AppearanceSpec.strings[28])) {
                                                    break lineFromMap;
                                                }
                                                break;
                                            default:
                                                break lineFromMap;
                                        }
                                        final LineAttributes lineCopy = (LineAttributes) baseLineAttributes.cloneNodeComponent(true);
                                        widthChosen: {
                                            defaultWidth: {
                                                switch (value.hashCode()) {
                                                    case 3172:
                                                        if (!value.equals(AppearanceSpec.strings[8])) {
                                                            break defaultWidth;
                                                        }
                                                        lineCopy.setLineWidth(firstLineWidth);
                                                        if (flag) {
                                                            break;
                                                        }
                                                        break widthChosen;
                                                    case 3183:
                                                        if (!value.equals(AppearanceSpec.strings[28])) {
                                                            break defaultWidth;
                                                        }
                                                        break;
                                                    default:
                                                        break defaultWidth;
                                                }
                                                lineCopy.setLineWidth(secondLineWidth);
                                                if (!flag) {
                                                    break widthChosen;
                                                }
                                            }
                                            lineCopy.setLineWidth(defaultLineWidth);
                                        }
                                        appearance.setLineAttributes(lineCopy);
                                        if (!flag) {
                                            continue;
                                        }
                                    }
                                    final LineAttributes mappedLine = (LineAttributes) lookup(value, lineMap);
                                    if (mappedLine != null) {
                                        appearance.setLineAttributes(mappedLine);
                                        if (flag) {
                                            break;
                                        }
                                    }
                                    continue;
                                }
                                case 77:
                                    if (!key.equals("")) {
                                        continue;
                                    }
                                    break materialEntry;
                                case 80:
                                    if (!key.equals("")) {
                                        continue;
                                    }
                                    break;
                                case 82:
                                    if (!key.equals("")) {
                                        continue;
                                    }
                                    break renderingEntry;
                                case 83:
                                    if (!key.equals("")) {
                                        continue;
                                    }
                                    break polygonEntry;
                                case 84:
                                    if (!key.equals("")) {
                                        continue;
                                    }
                                    break transparencyEntry;
                                default:
                                    continue;
                            }
                            switch (value.hashCode()) {
                                case 100:
                                    if (value.equals("")) {
                                        continue;
                                    }
                                    break;
                                case 110:
                                    if (value.equals("")) {
                                        continue;
                                    }
                                    break;
                                case 3172:
                                    if (value.equals(AppearanceSpec.strings[8])) {
                                        continue;
                                    }
                                    break;
                                case 3183:
                                    if (value.equals(AppearanceSpec.strings[28])) {
                                        continue;
                                    }
                                    break;
                                case 98759:
                                    if (value.equals(AppearanceSpec.strings[44])) {
                                        continue;
                                    }
                                    break;
                                default:
                                    break;
                            }
                            appearance.setPointAttributes((PointAttributes) lookup(value, pointMap));
                            if (!flag) {
                                continue;
                            }
                        }
                        if (value.equals("")) {
                            continue;
                        }
                        appearance.setPolygonAttributes((PolygonAttributes) lookup(value, polygonMap));
                        if (!flag) {
                            continue;
                        }
                    }
                    if (value.equals("")) {
                        continue;
                    }
                    appearance.setRenderingAttributes(renderingAttributes);
                    if (!flag) {
                        continue;
                    }
                }
                final TransparencyAttributes transparencyAttributes = (TransparencyAttributes) lookup(value, transparencyMap);
                switch (value.hashCode()) {
                    case 110:
                        if (!value.equals("")) {
                            break;
                        }
                        if (transparencyAttributes != null && (transparencyAttributes.getTransparency() == 0.0f
                                || transparencyAttributes.getTransparency() == 1.0f)) {
                            appearance.setTransparencyAttributes(transparencyAttributes);
                            if (flag) {
                                break;
                            }
                        }
                        continue;
                    default:
                        break;
                }
                appearance.setTransparencyAttributes(transparencyAttributes);
                if (!flag) {
                    continue;
                }
            }
            if (value.startsWith(AppearanceSpec.strings[49])) {
                final String[] rgb = value.substring(AppearanceSpec.strings[45].length()).trim().split("");
                appearance.setMaterial(AppearanceFactory.createMaterial(Integer.parseInt(rgb[0].trim()), Integer.parseInt(rgb[1].trim()),
                        Integer.parseInt(rgb[2].trim()), materialParameter));
                if (flag) {
                    appearance.setMaterial((Material) lookup(value, materialMap));
                }
            }
            else {
                appearance.setMaterial((Material) lookup(value, materialMap));
            }
        }
        return appearance;
    }
    
    public static Appearance applyMaterial(@NotNull final Appearance appearance, @NotNull final Vector33 color) {
        final boolean flag = Icons.altFlowFlag();
        if (appearance.getMaterial() == null) {
            appearance.setMaterial(AppearanceFactory.createMaterialFromVectorDefault(color));
            if (!flag) {
                return appearance;
            }
        }
        AppearanceFactory.applyMaterialColors(appearance.getMaterial(), color);
        return appearance;
    }
    
    public static Appearance applyColor(@NotNull final Appearance appearance, @NotNull final Color color) {
        return applyMaterial(appearance, AppearanceFactory.toVector(color));
    }
    
    public static String buildKey(final SelectionState selectionState, final String baseKey, final String variant, final boolean active, final String label, final Color color, final ViewHandle theme, final boolean ignoreTransparency, final Map<String, TransparencyAttributes> transparencyMap, final Map<String, PolygonAttributes> polygonMap, final Map<String, LineAttributes> lineMap, final Map<String, PointAttributes> pointMap, final Map<String, Material> materialMap) {
        final String[] candidates = new String[4];
        int count = 0;
        final boolean flag = Icons.altFlowFlag();
        candidates[count++] = baseKey + "" + selectionState.name() + "" + variant;
        candidates[count++] = baseKey + "" + selectionState.name();
        candidates[count++] = baseKey + "" + variant;
        candidates[count++] = baseKey;
        final AppearanceSpec appearanceSpec = new AppearanceSpec();
        String lineName = firstKey(candidates, lineMap);
        if (lineName == null) {
            switch (selectionState) {
                case HOVERED:
                    lineName = AppearanceSpec.strings[43];
                    if (!flag) {
                        break;
                    }
                case SELECTED:
                    lineName = AppearanceSpec.strings[56];
                    if (!flag) {
                        break;
                    }
                case SELECTED_VERTEX:
                    lineName = AppearanceSpec.strings[28];
                    if (!flag) {
                        break;
                    }
                default:
                    lineName = "";
                    break;
            }
        }
        appearanceSpec.setLineTexture(lineName);
        String pointName = firstKey(candidates, pointMap);
        if (pointName == null) {
            switch (selectionState) {
                case HOVERED:
                    pointName = AppearanceSpec.strings[8];
                    if (!flag) {
                        break;
                    }
                case SELECTED:
                    pointName = AppearanceSpec.strings[28];
                    if (!flag) {
                        break;
                    }
                case SELECTED_VERTEX:
                    pointName = AppearanceSpec.strings[3];
                    if (!flag) {
                        break;
                    }
                default:
                    pointName = "";
                    break;
            }
        }
        appearanceSpec.setPointTexture(pointName);
        String polygonName = firstKey(candidates, polygonMap);
        if (polygonName == null) {
            polygonName = "";
        }
        appearanceSpec.setPolygonTexture(polygonName);
        String transparencyName;
        if (AppearanceSpec.strings[15].equals(variant)) {
            if (selectionState == SelectionState.UNSELECTED) {
                transparencyName = AppearanceSpec.strings[54];
            }
            else {
                transparencyName = AppearanceSpec.strings[21];
            }
        }
        else {
            transparencyName = firstKey(candidates, transparencyMap);
        }
        if (theme != null && !theme.isEnabled(AppearanceSpec.strings[50]) && !ignoreTransparency) {
            final TransparencyAttributes transparencyAttributes = (TransparencyAttributes) lookupFirst(candidates, transparencyMap);
            if (transparencyAttributes != null && transparencyAttributes.getTransparency() != 1.0f) {
                transparencyName = "";
            }
        }
        if (transparencyName == null) {
            transparencyName = "";
        }
        appearanceSpec.setTransparencyTexture(transparencyName);
        String materialName = firstKey(candidates, materialMap);
        if (materialName == null || selectionState == SelectionState.SELECTED_VERTEX) {
            final Color3f outlineVector = AppearanceFactory.resolveVertexVector(selectionState, active, baseKey, color, theme);
            final int red = (int) (outlineVector.x * 255.0f);
            final int green = (int) (outlineVector.y * 255.0f);
            final int blue = (int) (outlineVector.z * 255.0f);
            materialName = AppearanceSpec.strings[12] + red + "" + green + "" + blue;
        }
        appearanceSpec.setColorTexture(materialName);
        appearanceSpec.setTextureSource("");
        return appearanceSpec.join("\n");
    }
    
    public Path getBasePath() {
        return this.basePath;
    }
    
    public static AppearanceSpec create(final String name, final boolean transparent, final String texturePath) {
        final AppearanceSpec appearanceSpec = new AppearanceSpec();
        if (transparent) {
            appearanceSpec.setTransparency(1.0f);
        }
        appearanceSpec.setPolygonAttributes(true, 0, 2);
        appearanceSpec.setName(name);
        final Path path = Paths.get(texturePath);
        appearanceSpec.setTextureInfo(path.toString(), path, null);
        return appearanceSpec;
    }
}
