package unnamed;

import geometry.Attitude;
import geometry.Category;
import geometry.Coordinate3;
import geometry.Matrix;
import geometry.Offset3;
import geometry.Point2d2;
import geometry.Point3;
import geometry.Vector3;
import geometry.Vector33;

import annotations.NonNull;
import annotations.Nullable;

import engine.FilterQuality;

import java.awt.Color;
import java.awt.Graphics2D;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import javafx.util.Pair;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Tuple3d;

/**
 * Feature type for an oriented cylinder defined by a coordinate frame.
 * A base frame and the current frame each get a ring of points, and
 * the current frame carries an end cap.
 */
public class OrientedCylinder extends FeatureItem
	{
	/**
	 * static feature type ID */
	public static final int TYPE_ID = 3503;

	/**
	 * number of facets for graphic-drawing */
	public static final int SIDES = 32;

	/** 
	 * default radius for drawing */
	public static final double RADIUS = 0.05;



	/**
	 * Registered handler for the start cap */
	private CapDisk startCap;

	// registered handler for the end cap
	private CapDisk endCap;

	// points around the current frame
	private List<Point3> axisPoints = new ArrayList<Point3>();


	// points around the base frame
	private List<Point3> basePoints = new ArrayList<Point3>();


	//// CONSTRUCTORS ////


	/** Builds a cylinder with the given registry and context
	 * @param ps	The registry for these features
	 * @param cx	The context to use for records keeping
	 */
	public OrientedCylinder(AppRegistry ps, AppContext2 cx)
		{
		super(ps, cx);
		initialStatus = 1;
		}


	/** Default builder
	 */
	public OrientedCylinder()
		{
		super();
		initialStatus = 1;
		}

	
	//// PRIVATE METHODS ////


	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Point3> getBasePoints()
		{
		return basePoints;
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Point3> getAxisPoints()
		{
		return axisPoints;
		}


	/**
	 * {@inheritDoc}
	 * <div>Returns the registry ID for this feature type.</div>
	 */
	@Override
	public int getTypeId()
		{
		return OrientedCylinder.TYPE_ID;
		}


	/**
	 * {@inheritDoc}
	 * <div>Returns the name of this feature type.</div>
	 */
	@Override
	public @Nullable String getTypeName()
		{
		return OrientedCylinder.strings[14];
		}


	/**
	* {@inheritDoc}
	*/
	@Override
	public @Nullable String getDescription()
		{
		return Messages.getString(OrientedCylinder.strings[20], new Object[0]);
		}


	@Override
	public CompletionCallback configureProperties(String sn, CompletionCallback eh)
		{
		// call default version to create record
		eh = super.configureProperties(sn, eh);
		
		// alter properties specific to this class
		LabelSettings pr = (LabelSettings)eh.getEntry(
			OrientedCylinder.strings[37]);
		pr.setHandleColor(DisplayPreferences.handleColor);
		pr.setHandleSize(DisplayPreferences.handleSize);
		pr.setLineColor(DisplayPreferences.lineColor);
		pr.setLineWidth(DisplayPreferences.lineWidth);
		pr.boxHandleFill = 0.0;
		pr.hoverResponse = false;
		pr.areaSelection = true;
		pr.capStyle = 3;
		pr.quality = FilterQuality.STANDARD;
		pr.showMeasurements = labelsEnabled() ? DisplayPreferences.showMeasurements : false;
		pr.measurementFont = DisplayPreferences.measurementFont;
		pr.measurementColor = DisplayPreferences.measurementColor;
		pr.measurementBackground = DisplayPreferences.measurementBackground;
		
		// return completed record
		return eh;
		}


	/**
	 * Sets the label from the source record when none is set, and builds
	 * the start cap.
	 */
	@Override
	public void initialize(InitData data)
		{
		super.initialize(data);
		if (attributes == null) return;
		String name = (String)attributes.getEntry(OrientedCylinder.strings[26]);
		if (getLabel() == null || getLabel().isEmpty())
			setLabel(name, false);
		if (getOwner() == null) return;

		// define the start cap
		startCap = new CapDisk(
			null, getContext());
		startCap.setRadius(RADIUS, false);
		startCap.setCenter(getPosition(), false);
		startCap.setHeight(0.5f, false);
		startCap.rebuild();
		}


	//// METHODS ////


	@Override
	public CompletionCallback createDefaults()
		{
		CompletionCallback def = new CompletionCallback();
		writeRecord(def, -1, getKindId(),
			baseFrame, radius, height,
			frame, getContext());
		return def;
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean pickAndMove(FilterState fs, CaptureArea vn, DragOrigin al, int iImx, int iImy,
		Vector33 vd, boolean autoDetect, ImageFile dii)
		{
		// check if we have any selection
		if (frame == null) return false;

		// so whatever we select will be able to move...
		CompletionCallback oh = (fs != null ? fs.getDragRecord() : null);
		if (oh == null) return false;

		// get reference to pick axis, and create if needed
		EnvironmentInfo rpi = new EnvironmentInfo(vn);
		CoordinateFrame hh = (rpi.hasReferencePlane() ?
			rpi.getReferenceAxis(this)
			: (CoordinateFrame)oh.getEntry(OrientedCylinder.strings[48]));
		if (hh == null)
			{
			hh = new CoordinateFrame(frame);
			oh.putEntry(OrientedCylinder.strings[48], hh);
			}

		// rays for the current and the starting cursor position
		DragRays ai = new DragRays(
			vn, new Point2d2(iImx, iImy),
			new Point2d2(al.x, al.y),
			getContext());

		// what are the base-axis points for this picking operation?
		Vector33 am = ai.getStartOrigin();
		Vector33 an = ai.getCurrentOrigin();

		// ... on the pick axis for the current ray
		Vector33 av = DistanceCalculator.projectOntoAxis(
			hh.getOrigin(), hh.getAxis(), an, ai.currentDirection);
		if (av == null) return false;

		// ... and for the starting ray
		Vector33 aw = DistanceCalculator.projectOntoAxis(
			hh.getOrigin(), hh.getAxis(), am, ai.startDirection);
		if (aw == null) return false;

		// move the origin by the offset between the two axis points
		frame.setOrigin((Tuple3d)DistanceCalculator.offset(
			(Coordinate3)aw,
			(Offset3)DistanceCalculator.difference((Coordinate3)aw, (Coordinate3)av)));

		boolean result = true;
		if (result)
			{
			fireMoved();
			invalidateHandles();
			rebuildGeometry();
			}

		// indicate success or failure
		return result;
		}


	/**
	 * Defines vertex, edges, and snap points around this tool 
	 */
	@Override
	public void rebuildGeometry()
		{
		super.rebuildGeometry();
		if (baseFrame == null) return;

		// generate points around the base frame
		basePoints = Arrays.asList(
			CircleGenerator.pointsAround(
				baseFrame, RADIUS, SIDES));

		// generate points around the current frame
		if (frame == null) return;
		vertices = new ArrayList<>();
		vertices.add(frame.getCenterPoint());
		geometryChanged = true;
		axisPoints = Arrays.asList(
			CircleGenerator.pointsAround(
				frame, RADIUS, SIDES));

		// define the edges of the end and register it
		if (endCap == null)
				endCap = new CapDisk(
				null, getContext());
		endCap.setRadius(RADIUS, false);
		endCap.setCenter((Coordinate3)frame.getCenterPoint(), false);
		endCap.setHeight(0.50f, false);
		endCap.rebuild();

		// define maximum dimension for culling
		cullSize = 1.1f * (float)Math.max(radius, height);
		updateBounds();
		}


	/**
	 * Draws the feature to a 3D scene according to the settings provided in the
	 * utility record.
	 */
	@Override
	public void addToScene(BranchGroup bgContent,
		CaptureArea vn, RenderOptions prent)
		{
		drawShapes(bgContent, vn,
			DisplayPreferences.showOutlines,
			true, true, true,
			false, false, true);

		addAxes(bgContent, vn);
		}


	/**
	 * Adds edges to a 3D scene, highlighted or selected
	 * according to the settings provided in the selection-related parameters
	 * @param outline	Are the rings and the label to be drawn?
	 * @param chooseBySel	Is the label to be drawn?
	 * @param colorBySelected
	 * @param setAlpha
	 * @param isQuickCompute	Skip the selection state
	 * @param omitGroups	Skip the number template
	 */
	private boolean drawShapes(BranchGroup vf, CaptureArea vn,
		boolean outline,
		boolean chooseBySel, boolean colorBySelected, boolean setAlpha,
		boolean isQuickCompute, boolean omitGroups, boolean useAdaptColor)
		{
		// get highlight status
		String[] hs = ShapeLabels.getMarkers();
		boolean selected = (isQuickCompute ? false : isSelected());
		boolean highlighted = (isQuickCompute ? false : isHighlighted());

		// get number template for length labels
		String nTemplate = (!omitGroups && vn != null ?
			getNumberFormat(
				vn.getUnits())
				: "");

		// currently if not properly loaded, nothing to draw
		if (baseFrame == null)
			return false;

		// set base color for curve based on whether selected, highlighted, or default
		boolean drawn = false;
		SelectionState ds = SelectionState.UNSELECTED;
		if (selected)
			ds = SelectionState.SELECTED;
		if (highlighted && (!selected || hs != null))
			ds = SelectionState.HOVERED;
		String elementName = OrientedCylinder.strings[36];
		if (getMode(true)
			== 1) elementName = OrientedCylinder.strings[19];
		Color baseCol = AppearanceFactory.colorForVector(
			CaptureArea.getColorVector(
				SelectionState.UNSELECTED, false,
				elementName, null, vn));

		// draw the frame ring and the end cap
		if (frame != null)
			{
			// if we are selected, draw the ring around the current frame
			if (selected)
				{
				Color col1 = baseCol;

				LineAttributes la = CaptureArea.getAppearance(
					ds, elementName,
					nTemplate, false, null,
					getItemColor(), vn, false)
						.getLineAttributes();
				float fLine = (la != null ?
					la.getLineWidth()
					: 3.0f);
				Shape3D gm = LineShapes.createPolyline(
					axisPoints, true,
					getLayer(), 0.0f,
					AppearanceFactory.colorToVector2(col1),
					fLine, 0);
				if (gm != null)
					{
					gm.setCapability(12);
					vf.addChild(gm);
					drawn = true;

					// draw cylinder end
					if (hs != null)
						{
						Appearance ap = CaptureArea.getAppearance(
							ds, elementName,
							nTemplate, false, null,
							getItemColor(), vn, useAdaptColor);
						vf.addChild(DiskShapes.createDisk(
							endCap.getCenter(), endCap.getDiskData(false),
							ap, getLayer(), null));
						drawn = true;
						}
					}
				}

			// if we are not selected, draw only the end cap
			else
				{
				Appearance ap = CaptureArea.getAppearance(ds,
					elementName, nTemplate, false,
					null, getItemColor(), vn, useAdaptColor);
				vf.addChild(DiskShapes.createDisk(
					endCap.getCenter(), endCap.getDiskData(false),
					ap, getLayer(), null));
				drawn = true;
				}
			}

		if (!outline) return drawn;

		// draw label
		if (chooseBySel)
			{
			ShapeLabels.addLabel(
				vf, vn, baseFrame,
				0.03, 1, 
				OrientedCylinder.strings[44],
				getItemColor(),
				selected, highlighted,
				nTemplate);
			}

		// without a current frame, show the start cap
		if (frame == null)
			{
			Appearance apCap = CaptureArea.getAppearance(
				ds, OrientedCylinder.strings[27],
				nTemplate, false, null,
				getItemColor(), vn, useAdaptColor);
			vf.addChild(DiskShapes.createDisk(
				startCap.getCenter(), startCap.getDiskData(false),
				apCap, getLayer(), null));
			}

		// draw the ring around the base frame
		String sRole = OrientedCylinder.strings[21];
		boolean bLabel = false;
		if (selected || highlighted)
			{
			sRole = OrientedCylinder.strings[43];
			bLabel = true;
			}
		LineShapes.addRing(vf, basePoints,
			getItemColor(), sRole, true, true, 0.0f, bLabel,
			vn, selected, highlighted, false, nTemplate);

		// return whether we did anything
		return true;
		}


	/**
	 * Overlays icon for this feature on the passed graphics context of the
	 * passed drawing context.
	 * @param gh	The graphics surface to draw the icon onto
	 * @param vc	The context and view to use to draw the icon
	 */
	@Override
	public void paintOverlay(CaptureArea vc, Graphics2D gh)
		{
		// add orientation marks
		drawOrientationMarks(vc, gh);

		// color icons according to selection
		FilterState fs = FilterState.current();
		Color markupColor = CaptureArea.getStateColor(
			SelectionState.SELECTED_VERTEX, "",
			getItemColor(), null, vc);
		Color secColor = Color.DARK_GRAY;
		CaptureArea.getStateColor(SelectionState.UNSELECTED,
			"",
			getItemColor(), null, vc);

		// add editing icons
		EnvironmentInfo rpi = new EnvironmentInfo(vc);
		boolean editable = isEditableIn(
			vc.getUnits(), false, true);
		rpi.hasReferencePlane();
		Color origin = Color.WHITE, highlight = secColor;
		if (editable)
			{
			origin = getItemColor();
			highlight = markupColor;
			}
		if (!fs.iconsHidden)
			IconLoader2.drawIcon(getIconPosition(),
				(getIconKind() == 0 ?
					12 : 6),
				vc, gh, origin, highlight,
				true, true, AppearanceFactory.fifthAlphaComposite);

		// add display label
		drawLabel(vc, gh);
		}


	//// NEW METHODS ////


	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<String> getInfoLines()
		{
		List<String> infoLines = super.getInfoLines();
		if (frame != null)
			{
			String sCoords = frame.formatCoordinates();
			infoLines.add(
				OrientedCylinder.strings[7] + sCoords);
			}
		return infoLines;
		}


	/**
	 * Applies changes to the node's state from the lines passed
	 * @param hv	Text to apply to the node
	 * @param context	The context of the new feature
	 */
	@Override
	public void parseProperties(List<String> hv, PointFormat context)
		{
		String[] hs = ShapeLabels.getMarkers();

		// parse each line as a property
		super.parseProperties(hv, context);
		boolean skipCheck = (hs != null);
		for (Iterator iv = hv.iterator(); skipCheck || iv.hasNext(); )
			{
			skipCheck = false;

			// get next line and split into words
			String sItem = (String)iv.next();
			String[] sParts = sItem.split(OrientedCylinder.strings[45]);
			String sKey = sParts[0];
			String sValue = "";
			if (sParts.length == 2)
				sValue = sParts[1];
			if (hs != null) sValue = "";
		
			// set corresponding parameters
			switch (sKey.hashCode())
				{
				// frame definition
				case 1513131974:
					if (sKey.equals(OrientedCylinder.strings[38]))
						{
						frame = new CoordinateFrame();
						frame.parse(
							sValue.trim());
						}
					break;
				}
			}
			
		// either way, we need to initialize, so we are ready
		initialize((InitData)null);
		rebuildGeometry();
		notifyChanged();
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public double distanceTo(double dX, double dY, double dZ)
		{
		// check distance to either end-cap surface
		double dDist = Double.POSITIVE_INFINITY;
		if (startCap != null)
			{
			double d = startCap.distanceTo(dX, dY, dZ);
			if (Math.abs(d) < Math.abs(dDist))
				dDist = d;
			}
		if (endCap != null)
			{
			double d = endCap.distanceTo(dX, dY, dZ);
			if (Math.abs(d) < Math.abs(dDist))
				dDist = d;
			}

		// return approximate result
		return dDist;
		}


	/**
	 * Returns the bounding box for this item
	 * @return	The combined bounds of the two end-caps
	 */
	@Override
	public PointIndex getBoundingBox()
		{
		// combine bounding boxes around the two end-caps
		PointIndex dataLimits = new PointIndex();
		if (startCap != null)
			{
			PointIndex hoStart = startCap.getBoundingBox();
			if (PointIndex.isValid(hoStart))
					dataLimits.include(hoStart);
			}
		if (endCap != null)
			{
			PointIndex hoEnd = endCap.getBoundingBox();
			if (PointIndex.isValid(hoEnd))
					dataLimits.include(hoEnd);
			}

		// return combined box
		return dataLimits;
		}


	/**
	 * Returns the snap-to points of the end cap, or of the start cap
	 * when there is no end cap.
	 */
	@Override
	public List<Vector33> getSnapPoints(Vector33 vtEdit)
		{
		if (endCap != null)
			return endCap.getSnapPoints(vtEdit);
		if (startCap != null)
			return startCap.getSnapPoints(vtEdit);
		return null;
		}


	/**
	 * Returns the status of this feature, whether properly created,
	 * contains specific errors, etc.
	 */
	@Override
	public int getStatus()
		{
		int iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[28]));
		if (iStatus != 1) return iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[16]));
		if (iStatus != 1) return iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[4]));
		if (iStatus != 1) return iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[42]));
		if (iStatus != 1) return iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[50]));
		if (iStatus != 1) return iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[56]));
		if (iStatus != 1) return iStatus;
		iStatus = statusOf(
			EpisodeInfo.lookup(
				OrientedCylinder.strings[12]));
		if (iStatus != 1) return iStatus;

		return 1;
		}


	/**
	 * Resets the current frame to the default or base frame
	 */
	@Override
	public boolean reset()
		{
		CoordinateFrame disk = (attributes != null ?
			getDefaultFrame() : baseFrame);
		if (disk == null) return false;
		frame = new CoordinateFrame(disk);
		geometryChanged = true;
		rebuildGeometry();
		status = initialStatus;
		setDirty(true);
		return true;
		}


	/**
	 * {@inheritDoc}
	 * <div>Reject (-1) if the frame or the context is undefined.</div>
	 */
	@Override
	public int hitTest(int iImx, int iImy,
		CaptureArea vn, Vector33 vRecord, double hitRadius)
		{
		// check if we have defined the cylinder
		if (!(frame != null &&
			getContext() != null)) return -1;

		// get screen coordinates for center of control
		Vector33 cadCoords = new Vector33(frame.getOrigin());
		getContext().toWorld(cadCoords, false);
		double dHitDist = ScreenPicker.screenDistance(
			iImx, iImy, cadCoords.x, cadCoords.y, cadCoords.z,
			vn, hitRadius);
		return (dHitDist != Double.POSITIVE_INFINITY ? 0 : -1);
		}


	/**
	 * @return See method declaration in superclass.
	 */
	@Override
	public CompletionCallback copyState()
		{
		// copy data into common fields
		CompletionCallback ch = super.copyState();

		// save frame as tagged item
		ch.putEntry(
			OrientedCylinder.strings[34],
			new CoordinateFrame(frame));
		return ch;
		}

	/**
	 * Applies the transform to the frame origin, and
	 * rebuilds the geometry.
	 */
	@Override
	public void transformWith(TransformData oh, Matrix mx)
		{
		// verify we have complete transform to apply
		if ((mx == null) || (oh == null)) return;
		if (frame == null) return;
		CoordinateFrame xForm = (CoordinateFrame)oh.getValue(
			OrientedCylinder.strings[48]);
		if (xForm == null) return;
		if (oh.getPivot() == null) return;

		// move the center of the cylinder to new location
		frame.setOrigin(
			(Tuple3d)VectorFactory.transform(
				xForm.getOrigin(), mx));

		boolean pointsGood = true;
		if (pointsGood)
			{
			invalidateHandles();
			rebuildGeometry();
			fireMoved();
			}
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeTo(@NonNull OutputRecord dc)
		{
		// write tool's common data
		super.writeTo(dc);

		// save frame data
		try {
			DataOutputStream dos = dc.getStream();
			dos.writeBoolean(frame != null);
			if (frame != null) Angles.write(
				frame.getData(), dos);
			}
		
		// on error, report exception
		catch (Exception e)
			{
			Log2.logger.error(
				Log2.format(e));
			}	
		}
		
	
	/**
	 * Reads and inflates the node from the file passed
	 * @return	True if the node was successfully loaded
	 */
	@Override
	public boolean readFrom(DataInputStream dis, String defaultTol, String nDigits)
		{
		// first read properties common to all tools
		super.readFrom(dis, defaultTol, nDigits);

		// then read rest
		if (defaultTol == null)
			defaultTol = OrientedCylinder.strings[8];
		defaultTol.trim().toLowerCase();
		try	{
			if (dis.readBoolean())
				{
				Category tc = Angles.read(
					dis, false);
				frame = new CoordinateFrame(tc);
				}
			initialize((InitData)null);
			rebuildGeometry();
			notifyChanged();
			return true;
			}
		
		// on error fail out
		catch (Exception e)
			{
			Log2.logger.debug(
				Log2.format(e));
			return false;
			}
		}

	@Override
	public Point3 getCenter()
		{
		// if defined frame already, return its center
		if (frame == null) return null;
		return frame.getCenterPoint();
		}

	/**
	 * Returns the attribute names of this object in a modifiable map.
	 * @return	The modifiable map
	 */
	@Override
	public Map<SettingItem, String> getPropertyNames()
		{
		Map<SettingItem, String> names = super.getPropertyNames();
		names.put(CenterAttribute.CENTER_X, OrientedCylinder.strings[53]);
		names.put(CenterAttribute.CENTER_Y, OrientedCylinder.strings[54]);
		names.put(CenterAttribute.CENTER_Z, OrientedCylinder.strings[1]);
		names.put(DirectionAttribute.DIR_X_X, OrientedCylinder.strings[49]);
		names.put(DirectionAttribute.DIR_X_Y, OrientedCylinder.strings[10]);
		names.put(DirectionAttribute.DIR_X_Z, OrientedCylinder.strings[0]);
		names.put(DirectionAttribute.DIR_Y_X, OrientedCylinder.strings[23]);
		names.put(DirectionAttribute.DIR_Y_Y, OrientedCylinder.strings[41]);
		names.put(DirectionAttribute.DIR_Y_Z, OrientedCylinder.strings[2]);
		names.put(DirectionAttribute.DIR_Z_X, OrientedCylinder.strings[3]);
		names.put(DirectionAttribute.DIR_Z_Y, OrientedCylinder.strings[11]);
		names.put(DirectionAttribute.DIR_Z_Z, OrientedCylinder.strings[18]);
		return names;
		}

	/**
	 * Returns the attribute values of this object in a modifiable map.
	 * @return	The modifiable map
	 */
	@Override
	public Map<SettingItem, String> getPropertyValues()
		{
		Map<SettingItem, String> values = super.getPropertyValues();
		if (frame != null)
			{
			// get the display value for the center coordinate
			Point3 hvCorrected = frame.getCenterPoint();
			AppContext2 cx = getContext();
			DisplayMode ds = App.instance().getDisplayMode();
			Vector33 hvCoord = ConfigSnapshot.toDisplayPoint(
				hvCorrected.toVector(),
				cx, ds);

			// get display values for the orientation vectors
			Attitude hvDirX = frame.getXDirection();
			Attitude hvDirY = frame.getYDirection();
			Attitude hvDirZ = frame.getZDirection();
			Vector3 hvLoDirX = ConfigSnapshot.toDisplayDirection(
				hvDirX.getDirection(), cx, ds);
			Vector3 hvLoDirY = ConfigSnapshot.toDisplayDirection(
				hvDirY.getDirection(), cx, ds);
			Vector3 hvLoDirZ = ConfigSnapshot.toDisplayDirection(
				hvDirZ.getDirection(), cx, ds);


			// add each property
			PathChecks.putValue(CenterAttribute.CENTER_X, hvCoord.x, values);
			PathChecks.putValue(CenterAttribute.CENTER_Y, hvCoord.y, values);
			PathChecks.putValue(CenterAttribute.CENTER_Z, hvCoord.z, values);
			PathChecks.putValue(DirectionAttribute.DIR_X_X, hvLoDirX.x, values);
			PathChecks.putValue(DirectionAttribute.DIR_X_Y, hvLoDirX.y, values);
			PathChecks.putValue(DirectionAttribute.DIR_X_Z, hvLoDirX.z, values);
			PathChecks.putValue(DirectionAttribute.DIR_Y_X, hvLoDirY.x, values);
			PathChecks.putValue(DirectionAttribute.DIR_Y_Y, hvLoDirY.y, values);
			PathChecks.putValue(DirectionAttribute.DIR_Y_Z, hvLoDirY.z, values);
			PathChecks.putValue(DirectionAttribute.DIR_Z_X, hvLoDirZ.x, values);
			PathChecks.putValue(DirectionAttribute.DIR_Z_Y, hvLoDirZ.y, values);
			PathChecks.putValue(DirectionAttribute.DIR_Z_Z, hvLoDirZ.z, values);
			}
		return values;
		}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean snapToNearest()
		{
		// make sure we have enough information to snap to nearest
		if (!isPlaced()) return false;
		if (frame == null) return false;

		boolean adjusted = false;

		SnapResult ka = SnapResult.search(
			frame.getOrigin(), getContext(),
			0.1, 
			App2.getSnapTargets(),
			2, null, false, 0, true, true);
		if (ka != null &&
			ka.normal != null)
			{
			// align the frame to the snap target
			final double d = 0.01;
			if (ka.error < d)
				{
				frame = frame.alignedWith(
					frame.getOrigin(),
					ka.normal);
				double dDist = frame.distanceAlongAxis(ka.point);
				frame.setOrigin(
					(Tuple3d)frame.localToGlobal(0.0, 0.0, dDist));
					adjusted = true;
				}
			}

		// rebuild after any snap-to-nearest operation
		if (!adjusted) return false;

		invalidateHandles();
		rebuildGeometry();
		return true;
		}


	@Override
	public Stream<SettingItem> getAttributeStream()
		{
		return Stream.concat(
			super.getAttributeStream(),
			Stream.of(FrameAttribute.values()));
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getAttribute(SettingItem ds)
		{
		DirectionAttribute axis = ds.as(DirectionAttribute.class);
		if (axis == null)
			return super.getAttribute(ds);
		else
			{
			Log2.logger.error(
				OrientedCylinder.strings[59]
				+ getClass().getSimpleName()
				+ OrientedCylinder.strings[55]
				+ ds + "");
			return null;
			}
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean setAttribute(SettingItem ds, Object value, boolean bVerifyOnly)
		{
		DirectionAttribute axis = ds.as(DirectionAttribute.class);
		if (axis == null)
			return super.setAttribute(ds, value, bVerifyOnly);
		else
			{
			Log2.logger.error(
				OrientedCylinder.strings[40]
				+ getClass().getSimpleName()
				+ OrientedCylinder.strings[58]
				+ ds + "");
			return false;
			}
		}


	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<Pair<String, String>> getInfoPairs(String sNumberFormat)
		{
		List<Pair<String, String>> listPairs = new ArrayList<Pair<String, String>>();

		String[] hs = ShapeLabels.getMarkers();

		listPairs.add(
			new Pair<String, String>(OrientedCylinder.strings[6],
			getNodeId()));

		List<String> listCoords = new ArrayList<String>();
		listCoords.add(OrientedCylinder.strings[15]);
		listCoords.add(OrientedCylinder.strings[32]);
		boolean skipCheck = (hs != null);
		for (Iterator iSectionName = listCoords.iterator(); 
			skipCheck || iSectionName.hasNext();)
			{
			skipCheck = false;
			String sProperty = (String)iSectionName.next();
			String oValue = getProperty(sProperty);
			listPairs.add(
				new Pair<String, String>(
					sProperty,
					(oValue == null ? "" : oValue)));
			}

		// location of the cylinder
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[30],
			getLocationX()));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[31],
			getLocationY()));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[35],
			formatValue(
				OrientedCylinder.strings[39])));

		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[13],
			formatValue(
				OrientedCylinder.strings[24])));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[51],
			formatValue(
				OrientedCylinder.strings[17])));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[22],
			formatValue(
				OrientedCylinder.strings[9])));

		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[25],
			formatValue(
				OrientedCylinder.strings[29])));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[57],
			formatValue(
				OrientedCylinder.strings[33])));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[5],
			formatValue(
				OrientedCylinder.strings[52])));
		listPairs.add(new Pair<String, String>(
			OrientedCylinder.strings[47],
			formatValue(
				OrientedCylinder.strings[46])));

		return listPairs;
		}


	/**
	 * {@inheritDoc}
	 * <div>Returns the nearest intersection with either end cap.</div>
	 */
	@Override
	public Intersection intersect(Vector33 vn, Vector3 vDirection)
		{
		// check if we are pickable
		if (!isPickable()) return null;

		// intersect both end caps
		Intersection ndIntersect = null;
		if (startCap != null)
			{
			Intersection ndCheck = startCap.intersect(
				vn, vDirection);
			if (ndCheck != null &&
				(ndIntersect == null ||
				(DistanceCalculator.distance((Coordinate3)vn, (Coordinate3)ndCheck.getPoint())
				< DistanceCalculator.distance((Coordinate3)vn, (Coordinate3)ndIntersect.getPoint()))))
					ndIntersect = ndCheck;
			}

		if (endCap != null)
			{
			Intersection ndCheck = endCap.intersect(
				vn, vDirection);
			if (ndCheck != null &&
				(ndIntersect == null ||
				(DistanceCalculator.distance((Coordinate3)vn, (Coordinate3)ndCheck.getPoint())
				< DistanceCalculator.distance((Coordinate3)vn, (Coordinate3)ndIntersect.getPoint()))))
					ndIntersect = ndCheck;
			}

		// return the best one
		return ndIntersect;
		}

	@Override
	public void clearAll(boolean pointsOnly)
		{
		endCap = null;
		axisPoints = null;
		frame = null;
		super.clearAll(pointsOnly);
		}


	private static final String[] strings;

	static
		{
		String[] decoded = new String[60];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char entryLength = '\u0006';
		int position = -1;
		int key = 28;
		boolean lastBlock = false;
		while (true)
			{
			// each entry is followed by the length of the next one
			position++;
			char[] chars = data.substring(position, position + entryLength).toCharArray();
			int index = 0;
			do
				{
				int mask;
				switch (index % 7)
					{
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 60;
						break;
					case 3:
						mask = 83;
						break;
					case 4:
						mask = 93;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 3;
						break;
					}
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
				}
			while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += entryLength) < dataLength)
				{
				entryLength = data.charAt(position);
				continue;
				}
			if (lastBlock)
				break;

			// continue with the second block
			data = "";
			dataLength = "".length();
			entryLength = '\n';
			position = -1;
			key = 102;
			lastBlock = true;
			}
		strings = decoded;
		}
	}
