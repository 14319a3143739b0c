/*
 * Wraps a Java 3D point shape in a detachable branch group whose look is driven by named shader
 * parameters. Each instance owns one ShaderAppearance made through a shared AppearanceHelper. The
 * constructor binds parameter handles to that appearance, and later setters push values through
 * those handles or through setParameter by key. Point size and antialiasing live in one static
 * PointAttributes object attached to every appearance, so the static setters change all instances
 * at once, including when the AppContext2 subscription fires. Geometry comes from a PointSet,
 * either passed in directly or built from a DepthKey list.
 */
package unnamed;

import error.SizeF;
import error.Vector33;
import error.Vector4;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.function.Consumer;

import org.apache.poi.util.NotImplemented;
import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Canvas3D;
import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.ShaderAppearance;
import org.jogamp.java3d.Shape3D;

public class PointCloud extends BranchGroup {
	private static final float UNIT_SIZE = 1;
	private static final boolean DEFAULT_ANTIALIAS = false;

	// === Point attributes ===
	protected static final PointAttributes normalPointAttributes =
			new PointAttributes(UNIT_SIZE, DEFAULT_ANTIALIAS);

	protected static final PointAttributes selectedPointAttributes =
			new PointAttributes(UNIT_SIZE, DEFAULT_ANTIALIAS);

	protected static final PointAttributes hoverPointAttributes =
			new PointAttributes(UNIT_SIZE, DEFAULT_ANTIALIAS);

	/**
	 * Every appearance made by createAppearance points at this one object.
	 */
	protected static final PointAttributes sharedPointAttributes =
			new PointAttributes(UNIT_SIZE, DEFAULT_ANTIALIAS);

	// 1 / PI at float precision
	protected static final double INV_PI = 0.31830987334251404;

	/**
	 * Instance initializers run after the static block, so appearanceFactory is already set when
	 * createAppearance uses it.
	 */
	private ShaderAppearance shaderAppearance = createAppearance();

	public int getCount() {
		return count;
	}

	/**
	 * Taken from the PointSet's sourceIndex in applyGeometry, and reset to 0 when a null set is
	 * applied.
	 */
	private int count = 0;
	private PointIndex dataHolder = null;
	private Shape3D shape;
	/**
	 * Cancelled on detach when non-null.
	 */
	private ScheduledFuture<?> pendingTask;
	private boolean selected;
	private AppearanceAttribute sizeProp;

	private Vector4 referencePoint;
	private AppearanceAttribute positionProp;
	private AppearanceAttribute widthProp;
	private AppearanceAttribute opacityProp;
	private AppearanceAttribute heightProp;
	private AppearanceAttribute depthProp;
	private AppearanceAttribute styleProp;
	private AppearanceAttribute scaleProp;

	@NotImplemented
	@Deprecated
	public static final String legacyKey;
	@NotImplemented
	@Deprecated
	public static final String legacyAltKey;
	public static final String antialiasKey;
	public static final String pointSizeKey;
	public static final String colorKey;
	public static final String userDataKey;

	private static final String appearanceKey;

	private static final String geometryKey;

	private static AppearanceHelper appearanceFactory;

	private static final String[] keys;

	static {
		// Decodes the string table
		String[] decoded = new String[38];
		// Fills the key table by reading the packed text in chunks. Each character is XORed with
		// the running key combined with a mask picked by its position modulo 7, and the interned
		// result is stored in order.
		int stored = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 19;
		int position = -1;
		int key = 4;
		boolean lastBlock = false;
		while (true) {
			position++;
			char[] chars = packed.substring(position, position + partLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 106;
						break;
					case 1:
						mask = 8;
						break;
					case 2:
						mask = 15;
						break;
					case 3:
						mask = 46;
						break;
					case 4:
						mask = 119;
						break;
					case 5:
						mask = 117;
						break;
					default:
						mask = 123;
						break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[stored++] = new String(chars).intern();
			// The character right after a chunk gives the next chunk's length. When the text runs
			// out, a second pass restarts with a new key and starting length, and the loop stops
			// after that pass.
			position += partLength;
			if (position < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (lastBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 30;
			position = -1;
			key = 70;
			lastBlock = true;
		}
		keys = decoded;
		// Named keys are taken from the table by fixed index, and the other entries are used by
		// index in the instance methods.
		pointSizeKey = keys[36];
		legacyKey = keys[24];
		legacyAltKey = keys[18];
		colorKey = keys[26];
		antialiasKey = keys[5];
		geometryKey = keys[17];
		appearanceKey = keys[23];
		userDataKey = keys[22];

		// These capabilities let the shared size and antialiasing change after the attributes are
		// live in a scene.
		sharedPointAttributes.setCapability(PointAttributes.ALLOW_SIZE_WRITE);
		sharedPointAttributes.setCapability(PointAttributes.ALLOW_ANTIALIASING_WRITE);
		// When the subscribed message is delivered, the context's point size is applied and the
		// current antialiasing setting is kept.
		AppContext2.subscribe((Consumer<AppContext2>) PointCloud::applyPointSettings, new Message(keys[3]));
		appearanceFactory = AppearanceHelper.create(keys[0]);
	}

	public PointCloud() {
		super();
		// Not pickable and detachable. The user data marks the group with a fixed table key.
		this.setPickable(false);
		this.setCapability(BranchGroup.ALLOW_DETACH);
		this.setUserData(keys[1]);
		// Handles kept here let later setters update a parameter without looking it up by key each
		// time.
		this.sizeProp = appearanceFactory.bindParameter(shaderAppearance, keys[28], Float.class);
		String str = Session.current();
		this.positionProp = appearanceFactory.bindParameter(shaderAppearance, keys[21], SizeF.class);
		this.widthProp = appearanceFactory.bindParameter(shaderAppearance, keys[33], Float.class);
		this.opacityProp = appearanceFactory.bindParameter(shaderAppearance, keys[32], Float.class);
		this.heightProp = appearanceFactory.bindParameter(shaderAppearance, keys[20], Float.class);
		this.depthProp = appearanceFactory.bindParameter(shaderAppearance, keys[11], Float.class);
		this.styleProp = appearanceFactory.bindParameter(shaderAppearance, keys[29], Integer.class);
		this.scaleProp = appearanceFactory.bindParameter(shaderAppearance, keys[30], Float.class);

		appearanceFactory.setParameter(this.shaderAppearance, keys[12], 1.0F);
		appearanceFactory.setParameter(this.shaderAppearance, keys[27], 1.0F);
		appearanceFactory.setParameter(this.shaderAppearance, keys[25], 1.0F);

		shape = new Shape3D();
		// These capabilities let applyGeometry and setAppearance swap the geometry and appearance
		// while the shape is live.
		shape.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
		shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
		shape.setAppearance(shaderAppearance);
		this.addChild(shape);
		if (AppState.getInstance() != null) {
			Session.update("");
		}

	}

	public void setSelected(boolean sel) {
		this.selected = sel;
		// The shader gets the flag as a float, 1.0 or 0.0.
		appearanceFactory.setParameter(shaderAppearance, keys[15], (this.selected ? 1.0F : 0.0F));
	}

	public boolean isSelected() {
		return this.selected;
	}

	public PointIndex getDataHolder() {
		return dataHolder;
	}

	@Override
	public void detach() {
		super.detach();
		if (pendingTask != null) {
			// Passing false lets a task that is already running finish, but stops one that has not
			// started.
			pendingTask.cancel(false);
		}
	}

	private static ShaderAppearance createAppearance() {
		ShaderAppearance appearance = appearanceFactory.createAppearance((Canvas3D) null);
		appearance.setPointAttributes(sharedPointAttributes);
		return appearance;
	}

	/**
	 * Returns true only when position is non-null and either there is no reference point or its y
	 * is greater; for example, y 5 against a reference y of 3 gives true and writes flag 1 and (x,
	 * 5, z, 0). A null position still writes flag 0 and a zero vector, but returns false.
	 */
	public boolean applyPosition(Vector33 position) {
		boolean ok = isAbove(position,referencePoint);
		if (position == null || ok) {
			Vector4 referencePoint2 = position == null ? new Vector4() : new Vector4(position.x, position.y, position.z, 0.0F);
			boolean excluded = position == null;
			appearanceFactory.setParameter(shaderAppearance, keys[7], (excluded ? 0.0F : 1.0F));
			appearanceFactory.setParameter(shaderAppearance, keys[8], referencePoint2);
		}
		return ok;
	}

	private static boolean isAbove(Vector33 position, Vector4 referencePoint) {
		return position != null && (referencePoint == null || position.getY() > referencePoint.getY());
	}

	public PointCloud(PointSet offset, boolean selected) {
		this();
		// Assigned directly, so the selection parameter that setSelected writes is not touched.
		// The instance ends up disabled.
		this.selected = selected;
		this.dataHolder = new PointIndex();
		if (offset != null) {
			this.dataHolder.setIndices(offset.indices);
		}
		applyGeometry(offset);
		this.setEnabled(false);
	}

	/**
	 * The shaderAppearance is always reapplied, which undoes any earlier setAppearance call. The
	 * geometry and label are replaced only when the set has geometry, so a null set zeroes count
	 * and leaves the old shape as it is.
	 */
	public void applyGeometry(PointSet offset) {
		String key = offset != null ? offset.getLabel() : null;
		this.count = offset != null ? offset.sourceIndex : 0;
		shape.setAppearance(shaderAppearance);
		Geometry newGeometry = offset != null ? offset.geometry : null;
		if (newGeometry != null) {
			// The identity check avoids a geometry write when the same object is applied again.
			if (shape.getGeometry() != newGeometry) {
				shape.setGeometry(newGeometry);
			}
			shape.setUserData(key);
		}
	}

	public PointCloud(List<DepthKey> items, CoordinateConverter converter) {
		this();
		this.dataHolder = new PointIndex();
		// With a null or empty list, the instance keeps an empty PointIndex and no geometry.
		if (items != null && !items.isEmpty()) {
			this.dataHolder.setPoints(items);
			updateFromItems(items, converter);
		}
	}

	private void updateFromItems(List<DepthKey> items, CoordinateConverter converter) {
		if (CollectionUtils.isEmpty((Collection) items))
			return;
		// Built from the items with an empty float array and a fixed value of 10, and applied only
		// when it passes isValid.
		PointSet offset = new PointSet(items.stream(), items.size(), new float[0]
				, false, false, 10);

		if (offset.isValid()) {
			applyGeometry(offset);
		}
	}

	/**
	 * Takes effect until the next applyGeometry, which puts shaderAppearance back.
	 */
	public void setAppearance(Appearance appearance) {
		if (shape != null) {
			shape.setAppearance(appearance);
		}
	}

	// === Static utilities ===
	public static void applyPointSettings(AppContext2 context) {
		boolean aa = sharedPointAttributes.getPointAntialiasingEnable();
		setPointSettings(context.getPointSize(), aa);
	}

	public static void setPointSettings(float size, boolean antialias) {
		setPointSize(size);
		setPointAntialiasing(antialias);
	}

	public static void setPointSize(float size) {
		sharedPointAttributes.setPointSize(size);
	}

	public static void setPointAntialiasing(boolean antialias) {
		sharedPointAttributes.setPointAntialiasingEnable(antialias);
	}

	public void applyStyle(float size, boolean antialias, double scaledSpacing, Vector33 position, PropertyMap entries) {
	}

	public static boolean isPointAntialiasing() {
		return sharedPointAttributes.getPointAntialiasingEnable();
	}

	public static PointAttributes getPointAttributes() {
		return sharedPointAttributes;
	}

	/**
	 * Scale is not set here; setScale writes it separately.
	 */
	public void setAnimationTargets(SizeF position, float opacity, float width, float height, float depth, int style) {
		positionProp.set(position);
		opacityProp.set(opacity);
		widthProp.set(width);
		heightProp.set(height);
		depthProp.set(depth);
		styleProp.set(style);
	}

	public void setScale(double scale) {
		scaleProp.set((float) scale);
	}

	public void setSize(float size) {
		// Binds the handle on first use when it is missing; the constructor binds it under a
		// different key.
		if (sizeProp == null) {
			sizeProp = appearanceFactory.bindParameter(shaderAppearance, keys[31], Float.class);
		}
		sizeProp.set(size);
	}

	/**
	 * A non-null material is needed when compatible is true.
	 */
	public void setMaterial(boolean compatible, Material2 material) {
		String str = Session.current();
		if (compatible) {
			appearanceFactory.setParameter(this.shaderAppearance, keys[9], 1.0F);
			appearanceFactory.setParameter(this.shaderAppearance, keys[2], material.getPrimary());
			appearanceFactory.setParameter(this.shaderAppearance, keys[13], material.getSecondary());

			appearanceFactory.setParameter(this.shaderAppearance, keys[4], AppearanceHelper.toParameter(material.getSource()));
			appearanceFactory.setParameter(this.shaderAppearance, keys[6], material.getMode());
			// With a non-null session, only the material values are written. With a null session,
			// or when compatible is false, the default parameter set below is also written.
			if (str != null)
				return;
		}

		appearanceFactory.setParameter(this.shaderAppearance, keys[14], 0.0F);
		appearanceFactory.setParameter(this.shaderAppearance, keys[37], Material2.DEFAULT_PRIMARY);
		appearanceFactory.setParameter(this.shaderAppearance, keys[34], Material2.DEFAULT_SECONDARY);

		appearanceFactory.setParameter(this.shaderAppearance, keys[10], AppearanceHelper.DEFAULT_PARAMETER);
		appearanceFactory.setParameter(this.shaderAppearance, keys[35], 0);
	}

	public void resetAppearance() {
		appearanceFactory.clear(shaderAppearance);
	}

	public void setHighlighted(boolean value) {
		// Written as a float flag, while setEnabled passes the boolean itself.
		appearanceFactory.setParameter(shaderAppearance, keys[16], (value ? 1.0F : 0.0F));
	}

	public void setEnabled(boolean value) {
		appearanceFactory.setParameter(shaderAppearance, keys[19], value);
	}
}
