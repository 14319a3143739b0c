/*
 * Builds a scene-graph group that draws one point shape through a per-instance shader appearance
 * made by a single static helper. Shader parameters are addressed by entries of a key table that
 * the static initializer fills at fixed indices. Point size and antialiasing live in one static
 * attribute object shared by every appearance, so the static setters and the registry listener
 * change all nodes at once. The no-argument constructor binds parameter handles, sets defaults and
 * attaches the shape. The data constructors chain to it and then apply a point set or a point
 * list.
 */
package unnamed;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import geometry.Bounds2;
import geometry.Vector32;
import geometry.Vector4;
import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloudNode extends BranchGroup {

    /**
     * Runs after the static initializer and before any constructor body, so the helper and shared
     * attributes exist and the bindings below have a target.
     */
    private ShaderAppearance appearance = createAppearance();
    public int getSourceIndex() {
        return sourceIndex;
    }
    private int sourceIndex = 0;
    /**
     * Stays null for the no-argument constructor; only the two data constructors create it.
     */
    private PointIndex pointData = null;
    private Shape3D shape;

    private static final float DEFAULT_SIZE = 1.0f;
    private static final boolean DEFAULT_FLAG = false;

    protected static final PointAttributes pointAttrsPrimary;

    protected static final PointAttributes pointAttrsSecondary;
    protected static final PointAttributes pointAttrsTertiary;
    /**
     * Given to every appearance made in createAppearance, so changing it affects all nodes.
     */
    protected static final PointAttributes sharedPointAttributes;

    protected static final double INV_PI = 0.31830987334251404;

    private static final String nameKey;
    private static final String attrKey;
    public static final String userDataTag;
    @NotImplemented
    @Deprecated
    public static final String deprecatedTag;
    @NotImplemented
    @Deprecated
    public static final String legacyTag
            ;
    public static final String primaryTag;

    public static final String secondaryTag;

    private boolean visible;

    public void setVisible(boolean visible) {
        this.visible = visible;
        // The shader parameter takes a float, so visibility is sent as 1 or 0.
        PointCloudNode.renderer.setParameter(appearance, PointCloudNode.keys[30], Float.valueOf(this.visible ? 1.0F : 0.0F));
    }

    public boolean isVisible() {
        return visible;
    }

    public PointIndex getPointData() {
        return pointData;
    }

    public static final String appearanceTag;
    private AppearanceAttribute pointSizeAttr;

    private Vector4 referencePoint;
    private AppearanceAttribute colorAttr;
    private AppearanceAttribute alphaAttr;
    private AppearanceAttribute scaleAttr;
    private AppearanceAttribute offsetAttr;
    private AppearanceAttribute weightAttr;
    private AppearanceAttribute modeAttr;
    private AppearanceAttribute spreadAttr;

    private ScheduledFuture<?> pendingTask;
    private static AppearanceHelper renderer;
    private static final String[] keys;

    @Override
    public void detach() {
        super.detach();
        // The null check covers a node with no task scheduled; cancel(false) lets a task that is
        // already running finish.
        if (pendingTask != null) {
            pendingTask.cancel(false);
        }
    }


    static {
        // Decodes the key table from two chunked segments.
        String[] decoded = new String[38];
        // Each chunk's characters are XORed with the segment seed combined with a mask that cycles
        // through seven values by position. The character after a chunk gives the next chunk's
        // length. When the first segment runs out, the second is decoded with its own seed and
        // starting length, and the loop then stops.
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0019';
        int position = -1;
        int seed = 68;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 93;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 34;
                        break;
                    case 4:
                        mask = 43;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0015';
            position = -1;
            seed = 77;
            lastPart = true;
        }
        // Every parameter lookup below uses a fixed index into this array, so the order of decoded
        // entries must not change.
        keys = decoded;
        String[] tags = PointCloudNode.keys;
        primaryTag = tags[36];
        secondaryTag = tags[22];
        legacyTag = tags[35];
        userDataTag = tags[9];
        attrKey = tags[20];
        nameKey = tags[27];
        deprecatedTag = tags[0];
        appearanceTag = tags[5];

        pointAttrsPrimary = new PointAttributes(1.0F, false);
        pointAttrsSecondary = new PointAttributes(1.0F, false);
        pointAttrsTertiary = new PointAttributes(1.0F, false);
        sharedPointAttributes = new PointAttributes(1.0F, false);
        sharedPointAttributes.setCapability(1);
        sharedPointAttributes.setCapability(3);
        // Each registry notification pushes the context's point size into the shared attributes.
        Consumer listener = (Consumer<AppRegistry>) PointCloudNode::applyRenderContext;
        AppRegistry.addListener(listener, new ProgressConstants(PointCloudNode.keys[26]));
        // The helper is assigned during class initialization, so it is available before any
        // instance's createAppearance runs.
        renderer = AppearanceHelper.create(PointCloudNode.keys[7]);
    }

    private static ShaderAppearance createAppearance() {
        // No canvas is passed; the appearance is the same for any canvas.
        ShaderAppearance created = renderer.createAppearance((Canvas3D) null);
        created.setPointAttributes(sharedPointAttributes);
        return created;
    }

    public PointCloudNode() {
        String config = ConfigStore.current();
        this.setPickable(false);
        this.setCapability(17);
        this.setUserData(PointCloudNode.keys[10]);
        String configCopy = config;
        // Each handle is typed to its parameter's value class. setVertexAttributes, setSpread and
        // setSize write through these handles rather than through setParameter.
        this.pointSizeAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[15], Float.class);
        this.colorAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[21], Bounds2.class);
        this.alphaAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[11], Float.class);
        this.scaleAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[24], Float.class);
        this.offsetAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[16], Float.class);
        this.weightAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[12], Float.class);
        this.modeAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[19], Integer.class);
        this.spreadAttr = renderer.bindParameter(this.appearance, PointCloudNode.keys[34], Float.class);
        // These three parameters start at 1 and are not changed anywhere else in this class.
        renderer.setParameter(this.appearance, PointCloudNode.keys[37], Float.valueOf(1.0f));
        renderer.setParameter(this.appearance, PointCloudNode.keys[1], Float.valueOf(1.0f));
        renderer.setParameter(this.appearance, PointCloudNode.keys[31], Float.valueOf(1.0f));
        this.shape = new Shape3D();
        // Java 3D capabilities must be set before a node goes live, so they are set here, before
        // the shape is added.
        this.shape.setCapability(13);
        this.shape.setCapability(15);
        this.shape.setAppearance(this.appearance);
        this.addChild(this.shape);
        // The store is updated only when a Config instance exists.
        if (Config.getInstance() != null) {

            ConfigStore.update("");
        }

    }

    /**
     * A null point sends a zero vector and flag 0. A point that is closer sends (x, y, z, 0) and
     * flag 1, and any other point changes nothing. With a reference y of 3, a point with y 5
     * returns true and updates both values; a point with y 2 returns false.
     */
    public boolean updateFromSource(Vector32 point) {
        boolean closer = isCloser(point, this.referencePoint);
        if (point == null || closer) {
            Vector4 position = point == null ? new Vector4() : new Vector4(point.x, point.y, point.z, 0.0F);
            boolean missing = point == null;
            renderer.setParameter(this.appearance, PointCloudNode.keys[28], Float.valueOf(missing ? 0.0F : 1.0F));
            renderer.setParameter(this.appearance, PointCloudNode.keys[23], position);
        }

        return closer;
    }

    /**
     * A null reference makes any non-null point count as closer; a null point never does.
     */
    private static boolean isCloser(Vector32 point, Vector4 reference) {
        if (point != null && (reference == null || point.getY() > reference.getY())) {
            return true;
        }
        return false;
    }

    public PointCloudNode(PointSet pointSet, boolean visible) {
        this();
        // The field is assigned directly, so no visibility parameter is sent to the shader here.
        this.visible = visible;
        this.pointData = new PointIndex();
        if (pointSet != null) {
            this.pointData.setIndices(pointSet.indices);
        }

        this.applyPointSet(pointSet);

        // The node starts disabled; callers enable it through setEnabled.
        this.setEnabled(false);
    }

    /**
     * Reinstalls this node's own appearance, undoing any setShapeAppearance. A null set or a null
     * geometry resets nothing but sourceIndex, which drops to 0, and leaves the current geometry
     * and label in place. Geometry is replaced only when it is a different object.
     */
    public void applyPointSet(PointSet pointSet) {
        String label = pointSet != null ? pointSet.getLabel() : null;
        this.sourceIndex = pointSet != null ? pointSet.sourceIndex : 0;

        this.shape.setAppearance(this.appearance);
        Geometry geometry = pointSet != null ? pointSet.geometry : null;
        if (geometry != null) {
            if (this.shape.getGeometry() != geometry) {
                this.shape.setGeometry(geometry);
            }

            this.shape.setUserData(label);
        }
    }

    /**
     * A null or empty list leaves the shape without geometry and pointData empty.
     */
    public PointCloudNode(List<DepthKey> points, Anchor anchor) {
        this();
        this.pointData = new PointIndex();
        if (points != null && !points.isEmpty()) {
            this.pointData.setPoints(points);
            this.applyList(points, anchor);
        }
    }

    private void applyList(List<DepthKey> points, Anchor anchor) {
        if (!RuntimeBridge.isNullOrEmpty((Collection) points)) {
            // The set is applied only if it reports itself valid; otherwise the shape keeps its
            // previous state.
            PointSet pointSet = new PointSet(points.stream(), points.size(), new float[0], false, false, 10);
            if (pointSet.isValid()) {
                this.applyPointSet(pointSet);
            }
        }
    }

    /**
     * The replacement lasts only until the next applyPointSet, which puts back this node's own
     * appearance.
     */
    public void setShapeAppearance(Appearance newAppearance) {
        if (this.shape != null) {
            this.shape.setAppearance(newAppearance);
        }

    }

    /**
     * Takes the size from the context but keeps the current antialias setting.
     */
    public static void applyRenderContext(AppRegistry ctx) {
        boolean antialias = sharedPointAttributes.getPointAntialiasingEnable();
        PointCloudNode.setPointParams(ctx.getPointSize(), antialias);
    }

    public static void setPointParams(float size, boolean antialias) {
        setPointSize(size);
        setPointAntialias(antialias);
    }

    public static void setPointSize(float size) {
        PointAttributes attributes = PointCloudNode.sharedPointAttributes;
        attributes.setPointSize(size);
    }

    public static void setPointAntialias(boolean antialias) {
        sharedPointAttributes.setPointAntialiasingEnable(antialias);
    }

    public void applyTuning(float pointSize, boolean antialias, double spread, Vector32 point, CompletionCallback callback) {
    }

    public static boolean isPointAntialias() {
        return PointCloudNode.sharedPointAttributes.getPointAntialiasingEnable();
    }

    public static PointAttributes getPointAttributes() {
        return PointCloudNode.sharedPointAttributes;
    }

    /**
     * Each value goes through the handle bound in the constructor, so the calls have no required
     * order.
     */
    public void setVertexAttributes(Bounds2 color, float scale, float alpha, float offset, float weight, int mode) {
        this.colorAttr.set(color);
        this.scaleAttr.set(scale);
        this.alphaAttr.set(alpha);
        this.offsetAttr.set(offset);
        this.weightAttr.set(weight);
        this.modeAttr.set(mode);
    }

    public void setSpread(double spread) {
        this.spreadAttr.set((float) spread);
    }

    public void setSize(float size) {
        // The handle is bound lazily from a different key entry only when it is missing.
        if (this.pointSizeAttr == null) {
            this.pointSizeAttr = PointCloudNode.renderer.bindParameter(this.appearance, PointCloudNode.keys[17], Float.class);
        }

        this.pointSizeAttr.set(size);
    }

    /**
     * When enabled, material must be non-null. It pushes flag 1 and the material values, and
     * returns if a config is current. When disabled, or when enabled with no current config, the
     * defaults are written to a separate set of key entries. In the second case both sets end up
     * written.
     */
    public void applyMaterial(boolean enabled, Material2 material) {
        String config = ConfigStore.current();
        if (enabled) {
            renderer.setParameter(this.appearance, PointCloudNode.keys[14], Float.valueOf(1.0F));
            renderer.setParameter(this.appearance, PointCloudNode.keys[8], material.getPrimary());
            renderer.setParameter(this.appearance, PointCloudNode.keys[32], material.getSecondary());
            renderer.setParameter(this.appearance, PointCloudNode.keys[33], AppearanceHelper.toParameter(material.getSource()));
            renderer.setParameter(this.appearance, PointCloudNode.keys[2], Integer.valueOf(material.getMode()));
            if (config != null) {
                return;
            }
        }

        renderer.setParameter(this.appearance, PointCloudNode.keys[4], Float.valueOf(0.0F));
        renderer.setParameter(this.appearance, PointCloudNode.keys[13], Material2.DEFAULT_PRIMARY);
        renderer.setParameter(this.appearance, PointCloudNode.keys[18], Material2.DEFAULT_SECONDARY);
        renderer.setParameter(this.appearance, PointCloudNode.keys[6], AppearanceHelper.DEFAULT_PARAMETER);
        renderer.setParameter(this.appearance, PointCloudNode.keys[3], Integer.valueOf(0));
    }

    public void clearAppearance() {
        // Delegates to the helper, which acts on this node's appearance only; the shared point
        // attributes are untouched.
        PointCloudNode.renderer.clear(this.appearance);
    }

    public void setHighlighted(boolean highlighted) {
        // As with visibility, the flag is sent as the float 1 or 0.
        renderer.setParameter(this.appearance, PointCloudNode.keys[25], Float.valueOf(highlighted ? 1.0F : 0.0F));
    }

    public void setEnabled(boolean enabled) {
        // Unlike the other flags, this one is sent as a Boolean object.
        renderer.setParameter(this.appearance, PointCloudNode.keys[29], Boolean.valueOf(enabled));
    }
}
