/*
 * Builds Java 3D Appearance objects and the parts they are made from, and converts between AWT
 * colors and 0-to-1 color vectors. Static state (colors, line thickness, scale, alpha test and
 * shininess) is set in the static initializer and may be replaced by loadFrom from an application
 * property map. The constructor reads that state, so loadFrom should run before any factory is
 * made. The constructor fills per-instance maps of line, point, polygon and transparency
 * attributes keyed by table strings, plus the shared static override maps, and hands these maps to
 * AppearanceSpec, which turns a state key into an Appearance. getAppearance caches each built
 * Appearance by key, and the resolve methods pick a color in a fixed order: selected vertex,
 * material diffuse, key override, then the fallback.
 */
package unnamed;

import annotations.NonNull;
import error.Vector33;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TextureAttributes;
import org.jogamp.java3d.TransparencyAttributes;

/**
 * Class responsible for creating and caching Appearance objects.
 */
public class AppearanceFactory {

  public static final int maxEntries = 12;

  public static final int cacheSlots = 6;

  public static final int fontSize = 4;

  public static final int historySize = 12;

  /** Named colors and their vector forms. */
  public static final Color whiteColor;
  /**
   * Each vector is the 0-to-1 form of the color declared just before it, and both are taken from
   * NamedColor in the static initializer; toColor returns these same Color instances when a vector
   * equals a NamedColor vector.
   */
  public static final Vector33 whiteVector;
  public static final Color redColor;
  public static final Vector33 redVector;
  public static final Color greenColor;
  public static final Vector33 greenVector;
  public static final Color darkGreenColor;
  public static final Vector33 darkGreenVector;
  public static final Color blueColor;
  public static final Vector33 blueVector;
  public static final Color yellowColor;
  public static final Vector33 yellowVector;
  public static final Color lightGrayColor;
  public static final Vector33 lightGrayVector;
  public static final Color darkGrayColor;
  public static final Vector33 darkGrayVector;
  public static final Color blackColor;
  public static final Vector33 blackVector;

  /** Font attributes: family, white foreground and size 15. */
  public static final Hashtable<TextAttribute, Object> fontAttributes;

  public static final int textureMode = 5;

  public static final int defaultIndex = 0;

  /** Half-opacity composite. */
  public static final Composite halfAlphaComposite;
  /** Composite with 0.2 alpha. */
  public static final Composite fifthAlphaComposite;
  /** Tenth-opacity composite. */
  public static final Composite tenthAlphaComposite;

  /**
   * Always false; it is used as the point antialiasing setting and as both boolean flags of the
   * default state key built in the constructor.
   */
  private static final boolean disabledFlag = false;

  /** Selected vertex color. */
  public static Color selectedColor;

  /** Selected vertex vector. */
  public static Vector33 selectedVertexVector;
  /** Fallback vector when no color is given. */
  public static Vector33 defaultVector;

  /**
   * Scale factors start at 1 in the static initializer; loadFrom can set all three from one base
   * value and then override single axes.
   */
  private static float scaleBase;
  private static float scaleX;
  private static float scaleY;
  private static float scaleZ;

  /**
   * Line thickness values start at 1, and loadFrom ends by making thicknessSelected twice
   * thickness; buildAppearance passes all three to AppearanceSpec.
   */
  private static float thicknessBase;
  private static float thickness;
  private static float thicknessSelected;

  /** Alpha test function configuration. */
  private static int alphaTestFunction;
  /** Alpha test threshold value. */
  private static float alphaTestValue;
  /** Material shininess. */
  private static float shininess;

  /**
   * Scales for the normal, hovered and selected states, set to 1, 2 and 5 in the static
   * initializer.
   */
  public static float normalScale;
  public static float hoverScale;
  public static float selectScale;

  /** Color overrides by key. */
  public static Map<String, Vector33> colorOverrides;

  /** Diffuse color overrides by key. */
  public static Map<String, Vector33> diffuseOverrides;

  /**
   * Vertex color overrides by key.
   */
  public static Map<String, Vector33> vectorOverrides;

  /**
   * Built once in the constructor from the unselected state key; it is not stored in
   * appearancesByName.
   */
  public Appearance defaultAppearance;

  /**
   * Per-instance line attributes made in the constructor and passed to every createAppearance
   * call; the named line attributes in lineAttributesByName are separate copies.
   */
  private LineAttributes lineAttributes = null;

  /** Default material. */
  private Material material = null;

  /** Default coloring attributes. */
  private ColoringAttributes coloringAttributes = null;

  /** Default rendering attributes. */
  private RenderingAttributes renderingAttributes = null;

  /** Default texture attributes. */
  private TextureAttributes textureAttributes = null;
  /**
   * The axis colors are only assigned in loadFrom, from the property map or from the AWT red,
   * green and blue constants; until loadFrom runs they are null, and the constructor stores
   * whatever they hold as vertex overrides.
   */
  private static Vector33 redAxisVector;
  private static Vector33 greenAxisVector;
  private static Vector33 blueAxisVector;
  private PropertyMap properties = new PropertyMap();
  /**
   * Named attribute maps keyed by table strings and filled only in the constructor; each value is
   * a deep copy, so changing one key's object leaves other keys stored from the same source object
   * unchanged.
   */
  private Map<String, TransparencyAttributes> transparencyAttributesByName = new HashMap<>();
  private Map<String, PolygonAttributes> polygonAttributesByName = new HashMap<>();
  private Map<String, LineAttributes> lineAttributesByName = new HashMap<>();
  private Map<String, PointAttributes> pointAttributesByName = new HashMap<>();
  private Map<String, Material> materialsByName = new HashMap<>();
  /**
   * Cache of built appearances keyed by the AppearanceSpec state key; entries are added in
   * getAppearance, and nothing in this class removes them.
   */
  private Map<String, Appearance> appearancesByName = new HashMap<>();

  /**
   * Creates a new, empty Appearance instance.
   *
   * @return newly constructed {@link Appearance}
   */
  public static Appearance newAppearance() {
    return new Appearance();
  }

  /**
   * Returns the shared NamedColor instance when the vector matches one exactly; otherwise it
   * scales each component by 255 and truncates. Components outside 0 to 1 give channel values that
   * the Color constructor rejects with an IllegalArgumentException.
   */
  public static Color toColor(Vector33 color) {
    // The match uses equals, so a vector that differs from a named one only by rounding falls
    // through to the arithmetic below.
    for (NamedColor c : NamedColor.values()) {
      if (c.getVector().equals(color)) {
        return c.getColor();
      }
    }
    // This truncates rather than rounds: 0.5 times 255 is 127.5 and becomes 127.
    int r = (int) (color.x * 255f);
    int g = (int) (color.y * 255f);
    int b = (int) (color.z * 255f);
    return new Color(r, g, b);
  }

  /**
   * Divides each 0-255 channel by 255, so 255 becomes 1.0 and 128 about 0.502; the alpha channel
   * is dropped.
   */
  public static Vector33 toVector(Color color) {
    return new Vector33(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }

  /**
   * Built in the static initializer; the attribute keys, property names, log messages and font
   * family used in this class all come from it.
   */
  private static final String[] stringTable;

  /**
   * Puts material.
   */
  private void putMaterial(Material material, String name) {
    // Deep copy, so the caller can keep changing its object and store it again under another name;
    // a later put with the same name replaces the earlier copy.
    Material copy = (Material) material.cloneNodeComponent(true);
    materialsByName.put(name, copy);
  }

  /**
   * Puts point attributes.
   */
  private void putPointAttributes(PointAttributes pointAttributes, String name) {
    PointAttributes attr = (PointAttributes) pointAttributes.cloneNodeComponent(true);
    pointAttributesByName.put(name, attr);
  }

  /**
   * Puts line attributes.
   */
  private void putLineAttributes(LineAttributes lineAttributes, String name) {
    LineAttributes attr = (LineAttributes) lineAttributes.cloneNodeComponent(true);
    lineAttributesByName.put(name, attr);
  }

  /**
   * Puts transparency attributes.
   */
  private void putTransparencyAttributes(TransparencyAttributes transparencyAttributes, String name) {
    // Because each name gets its own copy, applyTransparency has to walk every entry to change
    // them all.
    TransparencyAttributes attr = (TransparencyAttributes) transparencyAttributes.cloneNodeComponent(true);
    transparencyAttributesByName.put(name, attr);
  }

  /**
   * Puts polygon attributes.
   */
  private void putPolygonAttributes(PolygonAttributes polygonAttributes, String name) {
    PolygonAttributes attr = (PolygonAttributes) polygonAttributes.cloneNodeComponent(true);
    polygonAttributesByName.put(name, attr);
  }

  /**
   * Applies a transparency value to all cached transparency attributes.
   *
   * @param transparency transparency value
   */
  private void applyTransparency(float transparency) {
    // Changes the stored copies in place and skips null values; the transparency mode of each
    // entry is left as it was.
    for (Map.Entry<String, TransparencyAttributes> entry : transparencyAttributesByName.entrySet()) {
      TransparencyAttributes transparencyAttributes = entry.getValue();
      if (transparencyAttributes != null) {
        transparencyAttributes.setTransparency(transparency);
      }
    }
  }

  /**
   * Puts color override.
   */
  private static void putColorOverride(Vector33 vector, String color) {
    // The override maps are static, so every factory instance writes into the same map, and the
    // last value stored for a key wins.
    colorOverrides.put(color, vector);
  }

  /**
   * Puts diffuse override.
   */
  public static void putDiffuseOverride(Vector33 vector, String color) {
    diffuseOverrides.put(color, vector);
  }

  /**
   * The order is the appearance's material diffuse color when it has a material, then the diffuse
   * override for the key, then the fallback scaled to 0-1. Unlike resolveColorVector it does not
   * check for the selected-vertex state. A null fallback is only reached when the first two steps
   * find nothing, and it then fails on getRed.
   */
  public static Vector33 resolveDiffuseVector(SelectionState highlight, String key, Color fallback, Appearance appearance) {
    if (appearance != null) {
      Material mat = appearance.getMaterial();
      if (mat != null) {
        // A fresh vector is filled, so the caller never holds the material's own color object.
        Vector33 v = new Vector33();
        mat.getDiffuseColor(v);
        return v;
      }
    }
    Vector33 override = null;
    // A key stored with a null value is treated the same as an absent key, because the null check
    // below sends both to the fallback.
    if (diffuseOverrides.containsKey(key)) {
      override = diffuseOverrides.get(key);
    }
    if (override != null) {
      return override;
    }
    return new Vector33(fallback.getRed() / 255f, fallback.getGreen() / 255f, fallback.getBlue() / 255f);
  }

  /**
   * Same order as resolveDiffuseVector, but it reads colorOverrides and first returns the shared
   * selectedVertexVector for the selected-vertex state; that shared vector is returned itself, so
   * callers must not modify it.
   */
  public static Vector33 resolveColorVector(SelectionState highlight, String key, Color fallback, Appearance appearance) {
    if (highlight == SelectionState.SELECTED_VERTEX) {
      return selectedVertexVector;
    }
    if (appearance != null) {
      Material mat = appearance.getMaterial();
      if (mat != null) {
        Vector33 v = new Vector33();
        mat.getDiffuseColor(v);
        return v;
      }
    }
    Vector33 override = null;
    if (colorOverrides.containsKey(key)) {
      override = colorOverrides.get(key);
    }
    if (override != null) {
      return override;
    }
    return new Vector33(fallback.getRed() / 255f, fallback.getGreen() / 255f, fallback.getBlue() / 255f);
  }

  /**
   * Color form of resolveColorVector: material and override vectors go through toColor, so a
   * vector equal to a NamedColor vector returns that NamedColor's Color, while the fallback is
   * returned exactly as given.
   */
  public static Color resolveColor(SelectionState highlight, String key, Color fallback, Appearance appearance) {
    if (highlight == SelectionState.SELECTED_VERTEX) {
      return selectedColor;
    }
    if (appearance != null) {
      Material mat = appearance.getMaterial();
      if (mat != null) {
        Vector33 v = new Vector33();
        mat.getDiffuseColor(v);
        return toColor(v);
      }
    }
    Vector33 override = null;
    if (colorOverrides.containsKey(key)) {
      override = colorOverrides.get(key);
    }
    if (override != null) {
      return toColor(override);
    }
    return fallback;
  }

  /**
   * Puts vector override.
   */
  private static void putVectorOverride(Vector33 vector, String color) {
    vectorOverrides.put(color, vector);
  }

  /**
   * Same arithmetic as the fallback path of toColor but without the NamedColor lookup, so it
   * always returns a new Color.
   */
  public static Color vectorToColor(Vector33 color) {
    return new Color((int) (color.x * 255f), (int) (color.y * 255f), (int) (color.z * 255f));
  }

  /**
   * Gives the same result as toVector.
   */
  public static Vector33 colorToVector(Color color) {
    return new Vector33(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }

  /**
   * Load configuration values from the provided app context.
   *
   * @param context application context (may be {@code null})
   */
  public static void loadFrom(AppContext2 context) {
    // A null context gives an empty map, so every guarded block below is skipped and only the axis
    // vectors are reset to their AWT defaults.
    PropertyMap m = (context == null) ? new PropertyMap() : context.getProperties();

    // Each block is guarded by one table key and reads its value under the table entry named in
    // its get call; a present value of the wrong boxed type throws ClassCastException.
    if (m.containsKey(stringTable[8])) {
      shininess = (float) ((Double) m.get(stringTable[89])).doubleValue();
    }
    if (m.containsKey(stringTable[58])) {
      // The vertex vector and its Color form are updated together, so resolveColor and
      // resolveColorVector keep returning matching values.
      selectedVertexVector = (Vector33) m.get(stringTable[19]);
      selectedColor = toColor(selectedVertexVector);
    }
    if (m.containsKey(stringTable[49])) {
      // The base value seeds all three thickness fields, and the next two blocks can then replace
      // parts of it.
      thicknessBase = (float) ((Double) m.get(stringTable[104])).doubleValue();
      thicknessSelected = thicknessBase;
      thickness = thicknessSelected;
    }
    if (m.containsKey(stringTable[79])) {
      thicknessSelected = (float) ((Double) m.get(stringTable[101])).doubleValue();
      thickness = thicknessSelected;
    }
    if (m.containsKey(stringTable[12])) {
      thickness = (float) ((Double) m.get(stringTable[66])).doubleValue();
    }
    // This runs whether or not any key was present: with a base of 1.5 and no other keys,
    // thickness is 1.5 and thicknessSelected becomes 3.0, replacing any value read above. Repeated
    // calls do not compound, because thickness itself is left unchanged.
    thicknessSelected = 2.0F * thickness;

    if (m.containsKey(stringTable[20])) {
      // Example: a base of 2 sets x, y and z to 2; if the next key gives 3, all three become 3,
      // and the x and z keys can then change one axis each.
      scaleBase = (float) ((Double) m.get(stringTable[77])).doubleValue();
      scaleY = scaleBase;
      scaleX = scaleBase;
      scaleZ = scaleBase;
    }
    if (m.containsKey(stringTable[1])) {
      scaleY = (float) ((Double) m.get(stringTable[105])).doubleValue();
      scaleX = scaleY;
      scaleZ = scaleY;
    }
    if (m.containsKey(stringTable[102])) {
      scaleX = (float) ((Double) m.get(stringTable[16])).doubleValue();
    }
    if (m.containsKey(stringTable[95])) {
      scaleZ = (float) ((Double) m.get(stringTable[18])).doubleValue();
    }
    if (m.containsKey(stringTable[5])) {
      alphaTestFunction = ((Integer) m.get(stringTable[67])).intValue();
    }
    if (m.containsKey(stringTable[4])) {
      alphaTestValue = (float) ((Double) m.get(stringTable[91])).doubleValue();
    }
    // Unlike the fields above, these are read on every call without a containsKey guard; a null
    // result falls back to the AWT constant below.
    redAxisVector = (Vector33) m.get(stringTable[40]);
    greenAxisVector = (Vector33) m.get(stringTable[39]);
    blueAxisVector = (Vector33) m.get(stringTable[69]);
    if (redAxisVector == null) {
      redAxisVector = new Vector33(java.awt.Color.red);
    }
    if (greenAxisVector == null) {
      greenAxisVector = new Vector33(java.awt.Color.green);
    }
    if (blueAxisVector == null) {
      blueAxisVector = new Vector33(java.awt.Color.blue);
    }
  }

  /**
   * Creates a new instance.
   */
  public AppearanceFactory() {
    lineAttributes = new LineAttributes(1.0F, 0, true);
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setCapability(1);
    material = new Material();
    material.setCapability(0);
    material.setCapability(1);
    material.setLightingEnable(true);
    // The shininess and alpha test values are read from static state at construction, so a later
    // loadFrom does not change this instance's material or rendering attributes.
    material.setShininess(shininess);
    coloringAttributes = new ColoringAttributes();
    coloringAttributes.setShadeModel(ColoringAttributes.NICEST);
    renderingAttributes = new RenderingAttributes();
    renderingAttributes.setCapability(3);
    renderingAttributes.setCapability(11);
    renderingAttributes.setCapability(1);
    renderingAttributes.setCapability(13);
    renderingAttributes.setCapability(10);
    renderingAttributes.setAlphaTestFunction(alphaTestFunction);
    renderingAttributes.setAlphaTestValue(alphaTestValue);
    textureAttributes = new TextureAttributes();
    // REPLACE mode, so a texture's colors replace the object's own colors.
    textureAttributes.setTextureMode(TextureAttributes.REPLACE);

    // Point size 20 with antialiasing off, stored under a single key.
    PointAttributes pointAttributes = new PointAttributes();
    pointAttributes.setPointSize(20f);
    pointAttributes.setPointAntialiasingEnable(disabledFlag);
    putPointAttributes(pointAttributes, stringTable[9]);

    // This writes into the shared static colorOverrides map, so constructing any factory changes
    // what resolveColor and resolveColorVector return for this key.
    putColorOverride(redVector, stringTable[93]);

    // Each group below builds one attribute object and stores copies of it under one or more keys;
    // the copies are independent, so a later change to one key's attributes leaves its siblings
    // alone.
    LineAttributes lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(2.0F);

    lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);

    putLineAttributes(lineAttributes, stringTable[45]);

    // No pattern is set here, so these keys keep the pattern a new LineAttributes starts with.
    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(1.5F);

    putLineAttributes(lineAttributes, stringTable[10]);

    putLineAttributes(lineAttributes, stringTable[57]);

    putLineAttributes(lineAttributes, stringTable[60]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(1.0F);
    lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);

    putLineAttributes(lineAttributes, stringTable[84]);

    putLineAttributes(lineAttributes, stringTable[71]);

    putLineAttributes(lineAttributes, stringTable[83]);

    putLineAttributes(lineAttributes, stringTable[11]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(2.0F);
    lineAttributes.setLinePattern(LineAttributes.PATTERN_SOLID);

    putLineAttributes(lineAttributes, stringTable[98]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(2.0F);
    lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);

    putLineAttributes(lineAttributes, stringTable[22]);

    putLineAttributes(lineAttributes, stringTable[86]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(1.0F);
    lineAttributes.setLinePattern(LineAttributes.PATTERN_DOT);

    putLineAttributes(lineAttributes, stringTable[44]);

    putLineAttributes(lineAttributes, stringTable[46]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(3.0F);

    putLineAttributes(lineAttributes, stringTable[103]);

    putLineAttributes(lineAttributes, stringTable[27]);

    putLineAttributes(lineAttributes, stringTable[14]);

    putLineAttributes(lineAttributes, stringTable[17]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(3.0F);

    putLineAttributes(lineAttributes, stringTable[3]);

    putLineAttributes(lineAttributes, stringTable[81]);

    putLineAttributes(lineAttributes, stringTable[87]);

    putLineAttributes(lineAttributes, stringTable[73]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(2.0F);

    putLineAttributes(lineAttributes, stringTable[25]);

    // The widest line in the table, at width 6.
    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(6.0F);

    putLineAttributes(lineAttributes, stringTable[7]);

    lineAttributes = new LineAttributes();
    lineAttributes.setLineAntialiasingEnable(true);
    lineAttributes.setLineWidth(2.0F);

    putLineAttributes(lineAttributes, stringTable[68]);

    putLineAttributes(lineAttributes, stringTable[50]);

    // Filled, no culling, and back-face normals flipped, so back faces are lit with normals turned
    // toward the viewer.
    PolygonAttributes polygonAttributes = new PolygonAttributes();
    polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
    polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);
    polygonAttributes.setBackFaceNormalFlip(true);

    putPolygonAttributes(polygonAttributes, stringTable[51]);

    putPolygonAttributes(polygonAttributes, stringTable[29]);
    putPolygonAttributes(polygonAttributes, stringTable[62]);
    putPolygonAttributes(polygonAttributes, stringTable[80]);
    putPolygonAttributes(polygonAttributes, stringTable[78]);
    putPolygonAttributes(polygonAttributes, stringTable[34]);
    putPolygonAttributes(polygonAttributes, stringTable[30]);
    putPolygonAttributes(polygonAttributes, stringTable[42]);
    // Filled, with back faces culled.
    polygonAttributes = new PolygonAttributes();
    polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_FILL);
    polygonAttributes.setCullFace(PolygonAttributes.CULL_BACK);

    putPolygonAttributes(polygonAttributes, stringTable[47]);

    putPolygonAttributes(polygonAttributes, stringTable[96]);

    putPolygonAttributes(polygonAttributes, stringTable[43]);

    // Outline-only polygons with both faces drawn.
    polygonAttributes = new PolygonAttributes();
    polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
    polygonAttributes.setCullFace(PolygonAttributes.CULL_NONE);

    putPolygonAttributes(polygonAttributes, stringTable[65]);

    // Java 3D transparency runs from 0, opaque, to 1, fully transparent; the groups below use 0.1,
    // 0.3, 0.7 and 1.0.
    TransparencyAttributes transparencyAttributes = new TransparencyAttributes();
    transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
    transparencyAttributes.setTransparency(0.1F);

    putTransparencyAttributes(transparencyAttributes, stringTable[35]);

    // The 0.3 setting is copied under the largest group of keys; some of these keys also have
    // polygon attributes and vertex overrides.
    transparencyAttributes = new TransparencyAttributes();
    transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
    transparencyAttributes.setTransparency(0.3F);

    putTransparencyAttributes(transparencyAttributes, stringTable[59]);

    putTransparencyAttributes(transparencyAttributes, stringTable[75]);
    putTransparencyAttributes(transparencyAttributes, stringTable[6]);
    putTransparencyAttributes(transparencyAttributes, stringTable[13]);

    putTransparencyAttributes(transparencyAttributes, stringTable[88]);

    putTransparencyAttributes(transparencyAttributes, stringTable[92]);

    putTransparencyAttributes(transparencyAttributes, stringTable[85]);

    putTransparencyAttributes(transparencyAttributes, stringTable[54]);
    putTransparencyAttributes(transparencyAttributes, stringTable[80]);
    putTransparencyAttributes(transparencyAttributes, stringTable[78]);
    putTransparencyAttributes(transparencyAttributes, stringTable[34]);
    putTransparencyAttributes(transparencyAttributes, stringTable[70]);
    putTransparencyAttributes(transparencyAttributes, stringTable[74]);
    putTransparencyAttributes(transparencyAttributes, stringTable[97]);
    putTransparencyAttributes(transparencyAttributes, stringTable[99]);
    putTransparencyAttributes(transparencyAttributes, stringTable[26]);
    putTransparencyAttributes(transparencyAttributes, stringTable[15]);
    putTransparencyAttributes(transparencyAttributes, stringTable[0]);
    putTransparencyAttributes(transparencyAttributes, stringTable[32]);
    putTransparencyAttributes(transparencyAttributes, stringTable[23]);
    putTransparencyAttributes(transparencyAttributes, stringTable[33]);
    putTransparencyAttributes(transparencyAttributes, stringTable[52]);
    transparencyAttributes = new TransparencyAttributes();
    transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
    transparencyAttributes.setTransparency(0.7F);

    putTransparencyAttributes(transparencyAttributes, stringTable[82]);

    transparencyAttributes = new TransparencyAttributes();
    transparencyAttributes.setTransparencyMode(TransparencyAttributes.FASTEST);
    // Fully transparent, at 1.0.
    transparencyAttributes.setTransparency(1.0F);

    putTransparencyAttributes(transparencyAttributes, stringTable[72]);
    putTransparencyAttributes(transparencyAttributes, stringTable[29]);
    putTransparencyAttributes(transparencyAttributes, stringTable[90]);
    putTransparencyAttributes(transparencyAttributes, stringTable[56]);
    // Vertex overrides read by resolveVertexVector. The three axis entries take whatever loadFrom
    // last stored, or null before loadFrom, and resolveVertexVector then uses its fallback for
    // those keys.
    putVectorOverride(whiteVector, stringTable[35]);
    putVectorOverride(whiteVector, stringTable[94]);
    putVectorOverride(whiteVector, stringTable[53]);
    putVectorOverride(redAxisVector, stringTable[36]);
    putVectorOverride(greenAxisVector, stringTable[63]);
    putVectorOverride(blueAxisVector, stringTable[61]);
    putVectorOverride(redVector, stringTable[28]);
    putVectorOverride(blueVector, stringTable[38]);
    putVectorOverride(greenVector, stringTable[24]);
    putVectorOverride(redVector, stringTable[2]);
    putVectorOverride(yellowVector, stringTable[48]);
    putVectorOverride(yellowVector, stringTable[41]);
    putVectorOverride(yellowVector, stringTable[29]);
    putVectorOverride(darkGreenVector, stringTable[80]);
    putVectorOverride(greenVector, stringTable[78]);
    putVectorOverride(redVector, stringTable[34]);
    putVectorOverride(whiteVector, stringTable[76]);
    putVectorOverride(redVector, stringTable[31]);

    // The state key is built from the unselected state, yellow as the color parameter, no view
    // handle and both flags false; buildAppearance is called directly, which skips the null-view
    // shortcut in getAppearance.
    String unselectedKey = buildStateKey(SelectionState.UNSELECTED, stringTable[37], "", disabledFlag, "", yellowColor, null, disabledFlag);
    defaultAppearance = buildAppearance(unselectedKey);
  }

  /**
   * Computes the vertex color vector.
   */
  public static Vector33 resolveVertexVector(SelectionState highlight, boolean dimmed, String key, Color fallback, ViewHandle viewHandle) {
    // The selected vertex wins first, and the shared vector is returned itself.
    if (highlight == SelectionState.SELECTED_VERTEX) {
      return selectedVertexVector;
    }
    // The highlight color applies only when the view is absent or active, the gamma setting is on
    // and the state is SELECTED; a hovered item or an inactive view goes on to the override map.
    boolean globalGamma = (viewHandle == null) || viewHandle.isActive();
    if (globalGamma) {
      globalGamma = AppSettings.useGamma && highlight == SelectionState.SELECTED;
    }
    if (globalGamma) {
      return toVector(AppSettings.highlightColor);
    }
    Vector33 override = null;
    if (vectorOverrides.containsKey(key)) {
      override = vectorOverrides.get(key);
    }
    if (override != null) {
      return override;
    }
    // A null fallback gives the static defaultVector, which is blue unless it has been changed.
    return (fallback != null) ? toVector(fallback) : defaultVector;
  }

  private String buildStateKey(SelectionState highlightState, String objectName, String colorName, boolean fillFlag, String texturePath, Color previewParameters, ViewHandle viewHandle, boolean preview) {
    return AppearanceSpec.buildKey(highlightState, objectName, colorName, fillFlag, texturePath, previewParameters, viewHandle, preview, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName, materialsByName);
  }

  private Appearance buildAppearance(String stateKey) {
    // Passes the thickness and shininess values current at call time, so appearances built after a
    // loadFrom pick up the new values while cached ones keep the old.
    return AppearanceSpec.createAppearance(stateKey, transparencyAttributesByName, polygonAttributesByName, lineAttributesByName, pointAttributesByName, materialsByName, lineAttributes, renderingAttributes, thicknessBase, thickness, thicknessSelected, shininess);
  }

  public static Material createMaterial(int r, int g, int b, float shinyFactor) {
    // Dividing by 255.0f keeps the division in floating point: 128 gives about 0.502 rather than
    // 0.
    Vector33 color = new Vector33(r / 255.0f, g / 255.0f, b / 255.0f);
    return createMaterialFromVector(color, shinyFactor);
  }

  /**
   * Create a Material node with the configured shininess.
   *
   * @param r the red color component (0-255 range)
   * @param g the green color component (0-255 range)
   * @param b the blue color component (0-255 range)
   *
   * @return the Material node
   */
  public static Material createDefaultMaterial(int r, int g, int b) {
    Vector33 color = new Vector33(r / 255.0f, g / 255.0f, b / 255.0f);
    // Uses the static shininess at call time, which is 64 unless loadFrom replaced it.
    return createMaterialFromVector(color, shininess);
  }

  /**
   * Create a Material node based on an RGB color vector.
   * @param shinyFactor the shininess
   */
  public static Material createMaterialFromVector(@NonNull Vector33 color, float shinyFactor) {
    Material material = new Material();
    // Sets the same two capability bits as the material made in the constructor.
    material.setCapability(0);
    material.setCapability(1);
    material.setLightingEnable(true);
    material.setShininess(shinyFactor);
    applyMaterialColors(material, color);
    return material;
  }

  public static Material createMaterialFromVectorDefault(@NonNull Vector33 color) {
    return createMaterialFromVector(color, shininess);
  }

  public static void applyMaterialColors(@NonNull Material material, Vector33 color) {
    // Only the diffuse color follows the input; ambient is black and specular a fixed mid-gray, so
    // highlights stay neutral whatever the color.
    material.setDiffuseColor(color);

    material.setAmbientColor(0.0f, 0.0f, 0.0f);
    material.setSpecularColor(0.5f, 0.5f, 0.5f);
  }

  /**
   * Returns the cached Appearance for the given state, building it on first use.
   */
  public Appearance getAppearance(SelectionState highlightState, String objectName, String colorName, boolean fillFlag, String texturePath, Color previewParameters, ViewHandle viewHandle, boolean preview) {
    // A null view handle returns a fresh empty Appearance every time, after a debug log entry, and
    // bypasses the cache.
    if (viewHandle == null) {
      Log.logger.debug(stringTable[100]);
      return createDefaultAppearance();
    }

    String stateKey = buildStateKey(highlightState, objectName, colorName, fillFlag, texturePath, previewParameters, viewHandle, preview);
    // Two calls with the same state values share one Appearance object, so callers that change it
    // must clone it first, as getAppearanceFor does.
    Appearance appearance = appearancesByName.get(stateKey);
    if (appearance == null) {
      appearance = buildAppearance(stateKey);
      appearancesByName.put(stateKey, appearance);
      // Logs the cache size at every tenth new entry, for example at 10, 20 and 30.
      if (appearancesByName.size() % 10 == 0) {
        int bankCount = appearancesByName.size();
        Log.logger.debug(stringTable[21] + bankCount);
      }
    }
    return appearance;
  }

  /**
   * Creates a simple default appearance for fallback scenarios.
   */
  public static Appearance createDefaultAppearance() {
    // No attributes are set, so the result renders with Java 3D defaults.
    Appearance app = newAppearance();

    return app;
  }

  /**
   * Returns an Appearance configured from an ItemInfo instance.
   *
   * @param item   ItemInfo containing configuration to apply to an Appearance
   * @return the Appearance node
   */
  public Appearance getAppearanceFor(@NonNull ItemInfo item) {
    // Selected takes precedence over hovered; when neither is set the state stays UNSELECTED.
    SelectionState hs = SelectionState.UNSELECTED;

    if (item.selected) {
      hs = SelectionState.SELECTED;
    } else if (item.hovered) {
      hs = SelectionState.HOVERED;
    }

    // Item fields map onto getAppearance parameters: kind as the color name, dimmed as the fill
    // flag, outlined as the preview flag, and a null texture path.
    Appearance baseAppearance = getAppearance(hs, item.name, item.kind, item.dimmed, null, item.color, item.viewHandle, item.outlined);

    // Opacity is applied only when the kind differs from one table entry, the item is neither
    // selected nor hovered, and opacity is not the marker -1; selected and hovered items keep the
    // cached transparency.
    if (!stringTable[64].equals(item.kind)) {
      if (!item.selected && !item.hovered) {
        if (item.opacity != -1f) {
          // A deep clone keeps the shared cached Appearance unchanged, and the clone gets its own
          // transparency object.
          baseAppearance = (Appearance) baseAppearance.cloneNodeComponent(true);
          TransparencyAttributes ta = new TransparencyAttributes();
          ta.setTransparencyMode(TransparencyAttributes.FASTEST);
          ta.setTransparency(item.opacity);
          baseAppearance.setTransparencyAttributes(ta);
        }
      }
    }

    // Wireframe is applied after opacity and clones again, so one item can end up with both
    // changes.
    if (AppContext2.getCurrent() != null && AppContext2.getCurrent().isWireframe()) {
      baseAppearance = (Appearance) baseAppearance.cloneNodeComponent(true);
      PolygonAttributes polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
      baseAppearance.setPolygonAttributes(polygonAttributes);
    }

    return baseAppearance;
  }

  /**
   * Follows the same steps as getAppearanceFor, with the state and opacity passed in directly;
   * because only SELECTED and HOVERED are excluded, UNSELECTED and SELECTED_VERTEX both allow the
   * opacity change.
   */
  public Appearance getTranslucentAppearance(String objectName, SelectionState highlightState, boolean fillFlag, float opacity, String colorName, String texturePath, Color previewParameters, ViewHandle viewHandle, boolean preview) {
    Appearance baseAppearance = getAppearance(highlightState, objectName, colorName, fillFlag, null, previewParameters, viewHandle, preview);

    if (!stringTable[64].equals(colorName)) {
      if (highlightState != SelectionState.SELECTED && highlightState != SelectionState.HOVERED) {
        if (opacity != -1f) {
          baseAppearance = (Appearance) baseAppearance.cloneNodeComponent(true);
          TransparencyAttributes ta = new TransparencyAttributes();
          ta.setTransparencyMode(TransparencyAttributes.FASTEST);
          ta.setTransparency(opacity);
          baseAppearance.setTransparencyAttributes(ta);
        }
      }
    }

    if (AppContext2.getCurrent() != null && AppContext2.getCurrent().isWireframe()) {
      baseAppearance = (Appearance) baseAppearance.cloneNodeComponent(true);
      PolygonAttributes polygonAttributes = new PolygonAttributes();
      polygonAttributes.setPolygonMode(PolygonAttributes.POLYGON_LINE);
      baseAppearance.setPolygonAttributes(polygonAttributes);
    }

    return baseAppearance;
  }

  static {
    // Holds 106 entries; the highest index read anywhere in this class is 105.
    String[] strings = new String[106];
    int tableIndex = 0;
    String encoded = "";
    int encodedLen = encoded.length();
    char chunkSize = 22;
    int offset = -1;
    // The table is decoded from two encoded strings; the second one uses another key.
    int key = 33;
    while (true) {
      char[] work = encoded.substring(++offset, offset + chunkSize).toCharArray();
      int pos = 0;
      do {
        char ch = work[pos];
        switch (pos % 7) {
          case 0:
            work[pos] = (char) (ch ^ (key ^ 24));
            break;
          case 1:
            work[pos] = (char) (ch ^ (key ^ 90));
            break;
          case 2:
            work[pos] = (char) (ch ^ (key ^ 76));
            break;
          case 3:
            work[pos] = (char) (ch ^ (key ^ 87));
            break;
          case 4:
            work[pos] = (char) (ch ^ (key ^ 63));
            break;
          case 5:
            work[pos] = (char) (ch ^ (key ^ 63));
            break;
          default:
            work[pos] = (char) (ch ^ (key ^ 5));
        }
        pos++;
      } while (pos < work.length);
      strings[tableIndex++] = new String(work).intern();
      if ((offset += chunkSize) < encodedLen) {
        chunkSize = encoded.charAt(offset);
        continue;
      }
      if (key == 100) {
        break;
      }
      encoded = "";
      encodedLen = encoded.length();
      chunkSize = 22;
      offset = -1;
      key = 100;
    }
    stringTable = strings;
    // The named color fields are assigned right after the table and before anything below that
    // reads them, such as defaultVector and selectedColor.
    whiteColor = NamedColor.COLOR_WHITE.getColor();
    whiteVector = NamedColor.COLOR_WHITE.getVector();
    redColor = NamedColor.COLOR_RED.getColor();
    redVector = NamedColor.COLOR_RED.getVector();
    greenColor = NamedColor.COLOR_GREEN.getColor();
    greenVector = NamedColor.COLOR_GREEN.getVector();
    darkGreenColor = NamedColor.COLOR_DARK_GREEN.getColor();
    darkGreenVector = NamedColor.COLOR_DARK_GREEN.getVector();
    blueColor = NamedColor.COLOR_BLUE.getColor();
    blueVector = NamedColor.COLOR_BLUE.getVector();
    yellowColor = NamedColor.COLOR_YELLOW.getColor();
    yellowVector = NamedColor.COLOR_YELLOW.getVector();
    lightGrayColor = NamedColor.COLOR_LIGHT_GRAY.getColor();
    lightGrayVector = NamedColor.COLOR_LIGHT_GRAY.getVector();
    darkGrayColor = NamedColor.COLOR_DARK_GRAY.getColor();
    darkGrayVector = NamedColor.COLOR_DARK_GRAY.getVector();
    blackColor = NamedColor.COLOR_BLACK.getColor();
    blackVector = NamedColor.COLOR_BLACK.getVector();
    // The font family comes from the table, with a white foreground at size 15.
    fontAttributes = new Hashtable<TextAttribute, Object>();
    fontAttributes.put(TextAttribute.FAMILY, stringTable[55]);
    fontAttributes.put(TextAttribute.FOREGROUND, Color.WHITE);
    fontAttributes.put(TextAttribute.SIZE, new Float(15.0F));
    // SRC_OVER composites at alpha 0.5, 0.2 and 0.1, for drawing over existing content.
    halfAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5F);
    fifthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.2F);
    tenthAlphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1F);
    // Startup defaults that loadFrom may replace; the selected color and its vector both start as
    // white, and loadFrom keeps them in step.
    selectedColor = whiteColor;
    selectedVertexVector = whiteVector;
    defaultVector = blueVector;
    // Scale, thickness, alpha test and shininess defaults used until loadFrom runs; a factory made
    // earlier keeps these.
    scaleBase = 1.0F;
    scaleX = scaleBase;
    scaleY = scaleBase;
    scaleZ = scaleBase;
    thicknessBase = 1.0F;
    thickness = thicknessBase;
    thicknessSelected = thickness;
    alphaTestFunction = 2;
    alphaTestValue = 1.0F;
    shininess = 64.0F;
    normalScale = 1.0F;
    hoverScale = 2.0F;
    selectScale = 5.0F;
    // The override maps are created here and start empty; the constructor and putDiffuseOverride
    // fill them, so resolve calls made before any factory exists find no color or vertex
    // overrides.
    colorOverrides = new HashMap<String, Vector33>();
    diffuseOverrides = new HashMap<String, Vector33>();
    vectorOverrides = new HashMap<String, Vector33>();
  }

  /** The composites the features draw their points with: half see-through, and a fifth for the point worked on. */
  public static final Composite regular = halfAlphaComposite;
  /**
   * These fields are declared after the static block, and static initializers run in text order,
   * so they copy the composites already built there rather than null.
   */
  public static final Composite highlighted = fifthAlphaComposite;

  /** The colour of a colour vector; see {@link #toColor}. */
  public static Color colorForVector(Vector33 color) {
    // Delegates to toColor, including its NamedColor lookup.
    return toColor(color);
  }

  /** The colour as red, green and blue from 0 to 1. */
  public static org.jogamp.vecmath.Color3f colorToVector2(Color color) {
    // Same 0-1 scaling as toVector, but returns the vecmath Color3f type.
    return new org.jogamp.vecmath.Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
  }
}
