/*
 * Models a bent section: an arc swept around the local Z axis, described by start and end angles,
 * a rotation (sweep) and a thickness. computeBounds rebuilds the arc through ArcFactory and caches
 * its end points, end normals, radii, counts and local and world bounds. distanceTo and
 * writeBuffer read those cached values, so computeBounds has to run after the geometry changes;
 * parseLines and readData call it themselves. buildGeometries and toPrimitive regenerate the arc
 * for rendering and meshing. Text (describeProperties/parseLines) and binary (writeData/readData)
 * forms carry the same fields, the binary ones in the same order.
 */
package unnamed;

import Config2.AffineMatrix;
import Config2.Coordinate;
import Config2.Reference;
import Config2.Transform;

import annotations.NonNull;
import annotations.Nullable;

import benchmark.ClContext;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.utils.geometry.GeometryInfo;

public class BendSection extends ShapeBase {

	public static final int typeId = 3412;


	/**
	 * Held in internal units; getThickness(false) multiplies by getScale() to give the external
	 * value. computeBounds replaces a zero thickness with a tiny positive one.
	 */
	private float	 thickness = 0;
	/**
	 * Filled from the arc's halfSpan in computeBounds; distanceTo treats it as the allowed radial
	 * distance from the bend's centre line.
	 */
	private float	 radius;//半径
	
	/**
	 * Stores the value as internal units with no scaling and no bounds update.
	 */
	public void setThickness(double aThickness) {
		thickness = (float)aThickness;
	}
	
	/**
	 * External values are divided by the scale so getThickness(false) returns them unchanged: with
	 * scale 2, an external 0.5 is stored as 0.25 and read back as 0.25*2 = 0.5.
	 */
	public void setThicknessScaled(double aThickness, boolean internal) {
		if (!internal)
			aThickness /= getScale();
		thickness = (float)aThickness;
	}
	
	public float getThickness(boolean internal) {
		return thickness*(internal ? 1 : getScale());
	}

	public BendSection() {
		super();
	}


	public BendSection(Workspace aWorkspace, DataSource dataSource) {
		super(aWorkspace, dataSource);
		setId(0L,false);
		reset();
	}




	/**
	 * Does nothing without a transform, because the world bounds need it.
	 */
	@Override
	public void computeBounds() {
		AffineMatrix	tr = getTransform();
		if (tr == null)
			return;

		// A zero thickness or an empty angle span is nudged by 0.0001/scale so the arc keeps a
		// nonzero extent.
		if (thickness == 0)
			thickness = (float)(0.0001 / getScale());
		if (endAngle == startAngle)
			endAngle += 0.0001/ getScale();
		//rotation
		double modulus = rotation % (2 * Math.PI);
		if (modulus < 0)
			modulus += 2 * Math.PI;
		// 0.1308997F is about 7.5 degrees
		ArcShape area =  ArcFactory.createArc((float)(modulus), startAngle, endAngle, 0.1308997F,thickness);
		startPoint = area.startPoint;
		startNormal = area.startNormal;
		endPoint = area.endPoint;
		endNormal = area.endNormal;
		curveRadius = area.radius;
		vertexTotal = area.vertexCount;
		indexTotal = area.indexCount;
		radius = area.halfSpan;
		// Fresh builders each call, so points from an earlier geometry do not widen the new
		// bounds.
		localBounds = new Builder();
		worldBounds = new Builder();
		for (Coordinate light : area.coordinates) {
			localBounds.include(light);
			// The copy is the one moved into world space, so localBounds and the arc's own
			// coordinates stay local.
			Coordinate coord = new Coordinate(light);
			tr.transform(coord);    // Transform to world
			worldBounds.include(coord);
		}
		if (worldBounds.hasPoints()) {
			// Estimated bounding size
			boundsSize = 1.1f*getScale()*(float)Math.min(localBounds.extentX(), Math.max(localBounds.extentY(), localBounds.extentZ()));
		}

		refresh();
	}

	@Override
	public Object buildGeometries() {
			List <GeometryArray> result = new ArrayList<>();

			double modulus       = rotation % (2 * Math.PI);
			if (modulus < 0)
				modulus             += 2 * Math.PI;
			float startA = startAngle;
			float endA = endAngle;
			float increaseDegree = 0 * (endA - startA) * 0.5f;
			startA -= increaseDegree;
			// Negative start angles are clamped to 0 before the arc is built.
			if(startA<0){
				startA = 0;
			}
			endA += increaseDegree;


			ArcShape area =  ArcFactory.createArc((float)(modulus), startA, endA, 0.1308997F,thickness);
			// The first four coordinates are the start cross-section. The end cap reads the last
			// ring backwards at segmentCount*4+3-i: with two segments that is 11, 10, 9, 8, so its
			// winding runs opposite to the start cap.
			if (capped) {
			// Start cap
				Coordinate[] disc = new Coordinate[4];
				for (int i=0; i<disc.length; i++)
					disc[i] = new Coordinate(area.coordinates[i]);
				GeometryArray discAry = GeometryFactory.create(disc);
				if (discAry != null)
					result.add(discAry);

				// End cap
				disc = new Coordinate[4];
				for (int i=0; i<disc.length; i++)
					disc[i] = new Coordinate(area.coordinates[area.segmentCount*4 + 4 - 1 - i]);
				discAry = GeometryFactory.create(disc);
				if (discAry != null)
					result.add(discAry);
			}

			// Surface area
			int	 vCount = (area.segmentCount-0)*4;
			int	 idxCount = vCount * 4;
			int[] stripCounts = new int[vCount];
			for (int i=0; i<stripCounts.length; i++)
				stripCounts[i] = 4;
			int[] coordInds   = new int[idxCount];
			int[] normInds	= new int[idxCount];
			// Two extra slots after the arc's per-vertex normals hold the flat top and bottom
			// normals, so indTop is normals.length and indBot is normals.length+1.
			Reference[] normals = new Reference[area.normals.length + 2];
			for (int i=0; i<area.normals.length; i++)
				normals[i] = area.normals[i];
			int indTop = (area.normals.length-1)+1,   // Shared normal of the top surface
				indBot = (area.normals.length-1)+2;   // Shared normal of the bottom surface (negated top normal)
			normals[indTop] = new Reference(GeometryUtil.createNormal());
			normals[indBot] = new Reference(GeometryUtil.createNormal());
			// The bottom normal is the top normal reversed, so the two flat faces point away from
			// each other.
			normals[indBot].negate();

			int indOffset;

			// Segment i joins ring i (coordinates i*4..i*4+3) to ring i+1, so the arc must hold
			// (segmentCount+1)*4 coordinates. The corners used here are 0 bottom-outside, 1
			// bottom-inside, 2 bottom... top-inside, 3 top-outside. The walls reuse the coordinate
			// index as the normal index, so area.normals must line up with area.coordinates.
			for (int i=0; i<area.segmentCount; i++) {
				indOffset = i*16;

				// Bottom surface
				coordInds[indOffset + 0] = (i+0)*4+0;
				coordInds[indOffset + 1] = (i+1)*4+0;
				coordInds[indOffset + 2] = (i+1)*4+1;
				coordInds[indOffset + 3] = (i+0)*4+1;
				normInds[indOffset + 0] = indBot;
				normInds[indOffset + 1] = indBot;
				normInds[indOffset + 2] = indBot;
				normInds[indOffset + 3] = indBot;

				// Top surface
				coordInds[indOffset + 4] = (i+0)*4+3;
				coordInds[indOffset + 5] = (i+0)*4+2;
				coordInds[indOffset + 6] = (i+1)*4+2;
				coordInds[indOffset + 7] = (i+1)*4+3;
				normInds[indOffset + 4] = indTop;
				normInds[indOffset + 5] = indTop;
				normInds[indOffset + 6] = indTop;
				normInds[indOffset + 7] = indTop;

				// Outside wall
				coordInds[indOffset + 8] = (i+0)*4+0;
				coordInds[indOffset + 9] = (i+0)*4+3;
				coordInds[indOffset + 10] = (i+1)*4+3;
				coordInds[indOffset + 11] = (i+1)*4+0;
				normInds[indOffset + 8] = (i+0)*4+0;
				normInds[indOffset + 9] = (i+0)*4+3;
				normInds[indOffset + 10] = (i+1)*4+3;
				normInds[indOffset + 11] = (i+1)*4+0;

				// Inside wall
				coordInds[indOffset + 12] = (i+1)*4+1;
				coordInds[indOffset + 13] = (i+1)*4+2;
				coordInds[indOffset + 14] = (i+0)*4+2;
				coordInds[indOffset + 15] = (i+0)*4+1;
				normInds[indOffset + 12] = (i+1)*4+1;
				normInds[indOffset + 13] = (i+1)*4+2;
				normInds[indOffset + 14] = (i+0)*4+2;
				normInds[indOffset + 15] = (i+0)*4+1;
			}

			// Build GeometryInfo of the solid
			GeometryInfo solid = new GeometryInfo(GeometryInfo.POLYGON_ARRAY);
			// If a setter throws, an error with the shape's label is logged and the solid is still
			// converted with whatever was set.
			try {
				solid.setCoordinates(area.coordinates);
		        solid.setNormals(normals);
		        solid.setStripCounts(stripCounts);
		        solid.setCoordinateIndices(coordInds);
			    solid.setNormalIndices(normInds);

			} catch(Exception e) {
				Log.log.error(lookupStrings[0] + getLabel());
			}
		if (solid != null) {
			// Flags follow GeometryInfo.getGeometryArray(byRef, interleaved, nio).
			GeometryArray solidary = solid.getGeometryArray(true, true, false);
			if (solidary != null)
				result.add(solidary);
		}
		return result;
	}

	@Override
	public void parseLines(List<String> lines, Album album) {
		// Angles and rotation default to 0 when their keys are missing. Thickness and the capped
		// flag keep their current values.
		startAngle = 0;
		endAngle = 0;
		rotation = 0;
		AffineMatrix tr = new AffineMatrix();
		tr.setIdentity();  // So the fields missing from the clipboard text will be unaffected
		for (String xline : lines) {
			String[] config   = xline.split(lookupStrings[25]);
			String   property = config[0];
			// A line that does not split into exactly two parts gets an empty value, and a numeric
			// key with such a value throws NumberFormatException out of this method.
			String   value	= config.length == 2 ? config[1] : "";

			// Any of the four matrix keys feeds the same identity-initialised matrix, so keys that
			// are absent leave their entries at identity.
			if (property.equals(lookupStrings[9]) || property.equals(lookupStrings[16])
					|| property.equals(lookupStrings[7]) || property.equals(lookupStrings[30])) {
				Clipboard2.parseMatrix(config, tr);
			} else if (property.equals(lookupStrings[22])) {
				startAngle = (float)Double.parseDouble(value.trim());
			} else if (property.equals(lookupStrings[11])) {
				endAngle = (float)Double.parseDouble(value.trim());
			} else if (property.equals(lookupStrings[12])) {
				rotation = (float)Double.parseDouble(value.trim());
			} else if (property.equals(lookupStrings[26])) {
				thickness = (float)Double.parseDouble(value.trim());
			} else if (property.equals(lookupStrings[17])) {
				// Only a value of 0 clears the capped flag. Any other number leaves it as it is.
				if (Integer.parseInt(value.trim()) == 0)
					setCapped(false, false, false);
			}
		}
		// The transform is installed before computeBounds, which returns early without one.
		setTransform(tr);
		computeBounds();
		setDirty(true);
	}

	@Override
	public List<String> describeProperties() {
		List<String> lines = Clipboard2.toLines(getWorldTransform());
		lines.add(lookupStrings[20]+startAngle);
		lines.add(lookupStrings[21]+endAngle);
		lines.add(lookupStrings[5]+rotation);
		lines.add(lookupStrings[34]+thickness);
		// Capped shapes write no cap line.
		if (!capped)
			lines.add(lookupStrings[29]);
		return lines;
	}

	@Override
	public double distanceTo(double x, double y, double z) {
		// The query point is brought into the bend's local frame through the inverse transform.
		Coordinate gis = new Coordinate(((float)(x)), (float)(y),(float)(z));
		AffineMatrix tr = getInverseTransform();
		tr.transform(gis);
		// Angle of the local point around the Z axis
		float v = (float)Math.sqrt(gis.x*gis.x + gis.y*gis.y);
		float p = gis.x/v;
		float q = gis.y/v;
		float h = (float)Math.acos(p);
		if (q < 0)
			h = -h;
		if (h < 0)
			h += 2 * Math.PI;
		if (h > 2 * Math.PI)
			h -= 2 * Math.PI;
		// The sweep normalised to [0, 2π); 6.2831855F is 2π as a float.
		float curvature    = rotation % 6.2831855F;
		if(curvature < 0)
			curvature += 2 * Math.PI;
		float thickHalf = thickness/2;
		float dist;
		if ((h >= 0) && (h <= curvature))
		{
			// Point lies within the swept angle: measure against the bend's center line
			Coordinate ptBase        = new Coordinate(curveRadius*p, curveRadius*q,0);
			Reference  vBase = new Reference(gis.x - ptBase.x, gis.y - ptBase.y, gis.z - ptBase.z);
			// Compute new Z axis distance, if any
			float z1 = Math.abs(vBase.z) - thickHalf;

			v = (float)Math.sqrt(vBase.x*vBase.x + vBase.y*vBase.y) - radius;

			// Inside on both counts gives 0, one excess gives that excess alone, and both combine
			// as a hypotenuse: v = 3 and z1 = 4 give 5.
			if (v <= 0)
			{   // If also inside Z, then we are inside the object
				if (z1 > 0)
					dist = z1;
				else
					return 0;
			}
			else
			{
				if (z1 > 0)
					dist = (float)Math.sqrt(z1*z1 + v*v);
				else
					dist = v;
			}
		}
		else
		{
			// Point lies outside the swept angle: measure against the nearer end face
			Reference norOfEdge;
			Coordinate ptPickFrontBack;

			// Outside the sweep, angles from π+curvature/2 upward are nearer the start face across
			// the 0 angle. With curvature π/2 the threshold is 5π/4, so h = 3π/2 picks the start
			// face and h = π picks the end face.
			if (h >= Math.PI + curvature/2)
			{
				norOfEdge = startNormal;
				ptPickFrontBack = startPoint;
			}
			else
			{
				norOfEdge = endNormal;
				ptPickFrontBack = endPoint;
			}
			Reference vFrontBack = new Reference(gis.x - ptPickFrontBack.x, gis.y - ptPickFrontBack.y, gis.z - ptPickFrontBack.z);
			// The offset's component along the chosen face normal.
			float hEdgePick    = vFrontBack.dot(norOfEdge);

			Reference pPickV = new Reference(0,0,vFrontBack.z);

			// Project pick vector onto the end face plane, without its Z component

			Reference vProjOnHPlane = new Reference(vFrontBack);
			Reference tmpPt = new Reference(norOfEdge);
			tmpPt.scale(hEdgePick); // Dot project
			vProjOnHPlane.sub(pPickV);
			vProjOnHPlane.sub(tmpPt);
			float gp = vProjOnHPlane.length();
			v = gp - radius;
			float z2 = Math.abs(vFrontBack.z) - thickHalf;

			// The same case split as inside the sweep, with the normal distance hEdgePick always
			// included.
			if (v <= 0)
			{
				if (z2 <= 0)
					dist = Math.abs(hEdgePick);
				else
					dist = (float)Math.sqrt(z2*z2 + hEdgePick*hEdgePick);
			}
			else
			{
				if (z2 <= 0)
					dist = (float)Math.sqrt(v*v + hEdgePick*hEdgePick);
				else
					dist = (float)Math.sqrt(v*v + z2*z2 + hEdgePick*hEdgePick);
			}
		}

		// The local distance becomes world units through the length that the world transform gives
		// a local X vector of that size.
		Reference distVec = new Reference(dist, 0, 0);
		getWorldTransform().transform(distVec);
		return distVec.length();
	}

	@Override
	public String getTypeName() {
		return lookupStrings[2];
	}

	@Override
	public int getTypeId() {
		return typeId;
	}


	@Override
	public Stream<OptionItem> getPropertyKeys() {
		return Stream.concat(super.getPropertyKeys(), Stream.of(BendProperty.values()));
	}

	@Override
	public Object getPropertyValue(OptionItem key) {
		BendProperty id = key.getAs(BendProperty.class);
		if(id == null) return super.getPropertyValue(key);
		switch(id) {
			case HEIGHT:
				// The HEIGHT property exposes the thickness in external units.
				return LocaleSupport.format(getThickness(false));
			default:
				Log.log.error(lookupStrings[33]+getClass().getSimpleName()+lookupStrings[6]+key+"");
				return null;
		}
	}

	@Override
	public boolean setPropertyValue(OptionItem key, Object value, boolean force) {
		BendProperty id = key.getAs(BendProperty.class);
		if(id == null) return super.setPropertyValue(key, value, force);
		// The old value is captured before the change so applyPropertyValue receives both the old
		// and the new state.
		Object old = getPropertyValue(key);
		switch(id) {
			case HEIGHT:
				// Only a Quantity of kind LENGTH is accepted. It is converted to metres and then
				// to internal units: 50 mm becomes 0.05, divided by the scale.
				if(value instanceof Quantity) {
					Quantity sleeving = (Quantity)value;
					if(sleeving.has(Quantity.Kind.LENGTH)) {
						setThicknessScaled(sleeving.convertTo(Unit.METRE).doubleValue(), false);
					} else return false;
				} else {
					return false;
				}
				break;
			default:
				Log.log.error(lookupStrings[3]+getClass().getSimpleName()+lookupStrings[8]+key+"");
				return false;
		}
		applyPropertyValue(key, old, true, force, force);
		return true;
	}

	@Override
	public Map<OptionItem, String> getPropertyLabels() {
		Map<OptionItem, String> labels = super.getPropertyLabels();
		labels.put(BendProperty.HEIGHT, Messages.get(lookupStrings[10]));
		return labels;
	}


	@Override
	public Map<OptionItem, String> getPropertyDescriptions() {
		Map<OptionItem, String> descriptions = super.getPropertyDescriptions();
		addBaseDescriptions(descriptions);
		addDescription(BendProperty.HEIGHT, descriptions);
		return descriptions;
	}

	@Override
	protected AffineMatrix createBaseTransform() {
		return TransformFactory.createTransform();
	}


	@Override
	@Nullable
	public List<String> describe(@Nullable Transform aPadder, String aNamePrefix, String aNumberSuffix) {
		List<String>  result = new ArrayList<>();

		// The number suffix, when given, follows the heading after one space.
		result.add(lookupStrings[31] + (aNumberSuffix != null ? " " +aNumberSuffix : ""));

		if (!CollectionUtils.isEmpty(getUnitName()))
			result.add(lookupStrings[4] + ReportExporter.cleanText(getUnitName()) + "");
		String owner = getOwner();
		result.add(lookupStrings[18] + describeOwner(owner, aPadder, null));
		result.add(lookupStrings[19]+describeOrientation(aPadder));

		result.add(lookupStrings[15] + ReportExporter.formatScaledDouble(getWidth(false), aPadder));
		result.add((lookupStrings[14]) + ReportExporter.formatScaledDouble(getHeight(false),   aPadder));
		result.add(lookupStrings[27] + ReportExporter.formatScaledDouble(getThickness(false), aPadder));

		result.add(lookupStrings[23] + ReportExporter.formatDouble(getDensity()));
		return result;
	}

	@Override
	@SuppressWarnings("resource")
	public void writeData(@NonNull BinaryWriter out) {
		// Field order must stay matched with readData: matrix, startAngle, endAngle, rotation,
		// thickness, capped.
		try {
			DataOutputStream stream = out.getStream();
			Clipboard2.writeMatrix(getTransform(), stream, out.getVersion(), out.getFlags());
			stream.writeFloat(startAngle);
			stream.writeFloat(endAngle);
			stream.writeFloat(rotation);
			stream.writeFloat(thickness);
			stream.writeBoolean(capped);
		} catch (IOException e) {
			// I/O failures propagate unchecked. Any other exception is only logged.
			throw new UncheckedIOException(e);
		} catch (Exception e) {
			Log.log.error(Log.stackTraceOf(e));
		}
	}

	@Override
	public boolean readData(DataInputStream stream, String smash, String dash) {
		// Any failure is logged at debug level and returns false. Fields read before the failure
		// keep their new values.
		try {
			AffineMatrix aMatrix = Clipboard2.readMatrix(stream, false);
			setTransform(aMatrix);
			startAngle = stream.readFloat();
			endAngle = stream.readFloat();
			rotation = stream.readFloat();
			thickness = stream.readFloat();
			capped = stream.readBoolean();
			computeBounds();
			setDirty(true);
			return true;
		} catch (Exception e) {
			Log.log.debug(Log.stackTraceOf(e));
			return false;
		}
	}


	@Override
	public MeshData toPrimitive(boolean extra, boolean detect, double tesselation, int scale, double b, boolean left, boolean down) {
		double modulus = rotation % (2 * Math.PI);
		if (modulus < 0)
			modulus += 2 * Math.PI;
		// Uses the same normalised sweep and angular step as computeBounds, but without the clamp
		// of negative start angles that buildGeometries applies.
		ArcShape area =  ArcFactory.createArc((float)(modulus), startAngle, endAngle, 0.1308997F,thickness);
		MeshData result = area.buildShape(capped);
		// The mesh gets its own Transform built from the shape's transform.
		result.setTransform(new Transform(getTransform()));
		return result;
	}


	@Override
	public int getBufferSize() {
		return 16;
	}

	@Override
	public boolean writeBuffer(ByteBuffer buffer) {
		// Writes the sweep, then the mid angle and half span of the angle range, then half the
		// thickness. Start 0.2 and end 1.0 give 0.6 and 0.4. The vectors after them come from the
		// last computeBounds.
		buffer.putFloat(rotation).putFloat((startAngle + endAngle) / 2);
		buffer.putFloat((endAngle - startAngle) / 2).putFloat(thickness / 2);
		ClContext.writeVector(buffer, startNormal);
		ClContext.writeVector(buffer, startPoint);
		ClContext.writeVector(buffer, endNormal);
		ClContext.writeVector(buffer, endPoint);
		return true;
	}

	@Override
	public int getDimensionCount() {
		return 3;
	}

	@Override
	public List<String> getPropertyStrings() {
		// Width, height and thickness are multiplied by 1000; rotation is written as stored.
		// Locale.US fixes '.' as the decimal point.
		double width=this.getWidth(false) * 1000;
		double height=this.getHeight(false) * 1000;
		// This local hides the thickness field within this method.
		double thickness =this.getThickness(false) * 1000;
		List<String> texts = new ArrayList<>();
		String bendWidth =  String.format(Locale.US,lookupStrings[28], width);
		String bendHeight =  String.format(Locale.US,lookupStrings[13], height);
		String bendThickness =  String.format(Locale.US,lookupStrings[13], thickness);
		String bendAngle =  String.format(Locale.US,lookupStrings[13], rotation);
		texts.add(lookupStrings[32]+bendWidth+lookupStrings[24]+bendHeight+lookupStrings[1]+bendThickness+lookupStrings[1]+bendAngle);
		return texts;
	}

	private static final String[] lookupStrings;
	private static final int STRIP_SIZE = 4;
	static {
		// Fills 35 entries from two segments, each with its own key.
		String[] strings = new String[35];
		int index = 0;
		// Two segments of length-prefixed entries, each segment decoded with its own key
		String data = "";
		int dataLength = data.length();
		int entryLength = '\'';
		int key = 117;
		boolean lastSegment = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + entryLength).toCharArray();
			int i = 0;
			do {
				int mask;
				switch (i % 7) {
					case 0:
						mask = 87;
						break;
					case 1:
						mask = 72;
						break;
					case 2:
						mask = 32;
						break;
					case 3:
						mask = 118;
						break;
					case 4:
						mask = 124;
						break;
					case 5:
						mask = 22;
						break;
					default:
						mask = 102;
						break;
				}
				// Each char is XORed with the segment key combined with one of seven masks, chosen
				// by the char's position modulo 7.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			strings[index++] = new String(chars).intern();
			pos += entryLength;
			// The char right after an entry gives the next entry's length. At the end of the first
			// segment the loop switches to the second segment with key 78 and first length 10, and
			// it stops after the second segment.
			if (pos < dataLength) {
				entryLength = data.charAt(pos);
				continue;
			}
			if (lastSegment)
				break;
			data = "";
			dataLength = data.length();
			entryLength = '\n';
			key = 78;
			lastSegment = true;
			pos = -1;
		}
		lookupStrings = strings;
	}
}
