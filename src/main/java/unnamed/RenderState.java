/*
 * Keeps the application's render, colour, scale, zoom and gamma settings in public static fields,
 * several of them mirrored into Workspace and other static holders, and moves them between those
 * fields and a PropertyMap. The constructor fills the map from the current values through
 * storeSettings. loadSettings reads several settings sources into the same map, then parses its
 * entries back into the fields, and shows an error dialog if any step throws. Paired converters
 * map slider-style integers in -100..100 to scale, gain and zoom floats and back; adjustZoom and
 * adjustGamma step values through that integer form. Keys and log texts come from a string table
 * built once in the static initializer.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import rendering.Workspace;

import java.awt.Color;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Application render settings held in static flags, stored to and loaded from
 * settings files.
 */
@SuppressWarnings("unused")
public class RenderState {

	/**
	 * Filled once by the static initializer and then read only by fixed index; an index outside
	 * the table throws ArrayIndexOutOfBoundsException.
	 */
	private static final String[] stringTable;

	// decodes the string table
	static {
		// The capacity of 209 makes 208 the highest usable index, and it caps how many parts the
		// loop below may store.
		final String[] table = new String[209];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		// The length of each part is held in a char. The first length is set here; each later
		// length is read from the character that directly follows the previous part.
		char partLength = '%';
		int pos = -1;
		decode:
		while (true) {
			// The first data section uses this key; the second section switches to a different key
			// before its parts are read.
			int key = 105;
			pos++;
			String part = data.substring(pos, pos + partLength);
			// Phase -1 marks the first section, which the default branch handles. When that
			// section runs out, the data is replaced and the phase becomes 0, so case 0 handles
			// the second section and leaves the labelled loop at its end.
			int phase = -1;
			while (true) {
				final char[] chars = part.toCharArray();
				int index = 0;
				// each character is xored with the key and a rotating mask
				do {
					final int mask;
					// The mask depends only on the position within the current part, taken modulo
					// 7, so the same seven-value cycle restarts at each part.
					switch (index % 7) {
						case 0:
							mask = 3;
							break;
						case 1:
							mask = 16;
							break;
						case 2:
							mask = 26;
							break;
						case 3:
							mask = 62;
							break;
						case 4:
							mask = 14;
							break;
						case 5:
							mask = 112;
							break;
						default:
							mask = 46;
							break;
					}
					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
				} while (index < chars.length);
				// Interning makes repeated decoded strings share one pooled instance.
				final String decoded = new String(chars).intern();
				switch (phase) {
					case 0:
						table[count++] = decoded;
						// This skips past the part just read. The character now at pos gives the
						// next length, and the outer loop's pos++ steps over it before the next
						// substring is taken.
						if ((pos += partLength) < dataLength) {
							partLength = data.charAt(pos);
							break;
						}
						break decode;
					default:
						table[count++] = decoded;
						if ((pos += partLength) < dataLength) {
							partLength = data.charAt(pos);
							continue decode;
						}
						// The first section is used up, so the fields switch to the second section
						// with its own first length. The inner loop then reads it with the new
						// key.
						data = "";
						dataLength = data.length();
						partLength = '\u0014';
						pos = -1;
						break;
				}
				key = 97;
				pos++;
				part = data.substring(pos, pos + partLength);
				phase = 0;
			}
		}
		stringTable = table;
	}

	/**
	 * Use an alternative limit/window setting.
	 */
	public static boolean altSetting = false;
	public static boolean verbose = false;
	public static boolean keepBackups = false;
	public static boolean compact = false;

	public static boolean enabled = true;

	/**
	 * These start as copies of the Workspace flags taken at class initialisation. loadSettings
	 * later assigns both copies together so they stay equal.
	 */
	public static boolean showAxes = Workspace.showAxes;
	public static boolean showGrid = Workspace.showGrid;
	public static boolean snapEnabled = Workspace.snapEnabled;
	public static boolean highlightLines = Workspace.highlightLines;
	public static boolean smoothing = Workspace.smoothing;
	public static boolean antialias = Workspace.antialias;
	public static boolean invertY = Workspace.invertY;
	public static boolean wrapLines = Workspace.wrapLines;
	public static boolean showLabels = Workspace.showLabels;
	public static boolean showTicks = Workspace.showTicks;
	public static boolean animate = Workspace.animate;
	public static boolean loop = Workspace.loop;
	public static boolean autoFit = Workspace.autoFit;
	public static boolean flipX = Workspace.flipX;
	public static boolean clipping = Workspace.clipping;
	public static boolean shadows = Workspace.shadows;
	public static boolean lighting = Workspace.lighting;
	public static boolean trails = Workspace.trails;
	public static boolean fog = Workspace.fog;
	public static boolean dashed = Workspace.dashed;
	public static boolean filled = Workspace.filled;

	public static boolean rotate = true;
	public static boolean drawOutline = true;
	public static boolean cullFaces = true;

	/**
	 * Never null, because setQuality rejects null. Read it only through getQuality.
	 */
	@NonNull
	private static QualityLevel quality = QualityLevel.HIGH;
	public static boolean smoothEdges = true;
	public static boolean depthTest = true;

	public static boolean showHints = RenderFlags.showHints;

	public static boolean useCache = true;
	public static boolean strictMode = false;
	public static boolean hideUi = true;
	public static boolean tiled = true;
	public static boolean debugOverlay = true;
	public static boolean normalize = true;

	public static boolean scaleSpeed = false;
	public static boolean zoomLock = false;
	public static boolean pauseOnFocus = true;
	/**
	 * Base limit.
	 */
	public static int baseLimit = 50;
	/**
	 * Base window.
	 */
	public static int baseWindow = 12;
	/**
	 * Alternative limit.
	 */
	public static int altLimit = 100;
	/**
	 * Alternative window.
	 */
	public static int altWindow = 20;

	/**
	 * loadSettings reads flagV only when its key is present, so an absent key keeps the current
	 * value.
	 */
	public static boolean flagU = false;
	public static boolean flagV =  false;
	public static boolean flagW = true;

	public static boolean flagX = true;
	public static boolean flagY = false;

	public static float threshold = 0.0f;
	/**
	 * Saved as three space-separated channel values, for example "0 255 0" for this default.
	 */
	public static Color tint = Color.GREEN;
	public static boolean locked = false;

	public static int minRed = 0;
	public static int maxRed = 255;

	public static int minGreen = 0;
	public static int maxGreen = 255;

	/**
	 * When saved, the minimum values are converted with scaleToInt and the maximum values with
	 * gainToInt. loadSettings reverses this with intToScale and intToGain.
	 */
	public static float minScale = 0.0f;
	public static float minOffset = 0.0f;
	public static float maxScale = 1.0f;
	public static float maxOffset = 1.0f;
	/**
	 * The divisor shared by intToScale and scaleToInt.
	 */
	public static final float scaleStep = 2.0f;

	public static float gamma = 1.0f;

	public static final float maxGain = 5.0f;

	/**
	 * Gets current limit based on alt setting.
	 *
	 * @return Limit.
	 */
	public static int getLimit() {
		// For example, with altSetting false this returns baseLimit, which is 50 unless loaded
		// otherwise.
		return altSetting ? altLimit : baseLimit;
	}

	/**
	 * Gets current window based on alt setting.
	 *
	 * @return Window.
	 */
	public static int getWindow() {
		return altSetting ? altWindow : baseWindow;
	}

	/**
	 * Convert scale component from int to float.
	 *
	 * @param value Integer value.
	 * @return 2*(value/200)
	 */
	public static float intToScale(final int value) {
		// Maps -100..100 linearly onto -1..1. For example, 50 gives 2 * (50 / 200) = 0.5.
		return scaleStep * ((float) value / 200.0f);
	}

	/**
	 * Convert scale component from float to int representation.
	 *
	 * @param scale Scale value.
	 * @return 200*(scale/2)
	 */
	public static int scaleToInt(final float scale) {
		// The inverse of intToScale: 0.5 gives round(200 * 0.25) = 50. Rounding absorbs small
		// float error so the value survives a round trip.
		return Math.round((float) 200.0f * (scale / scaleStep));
	}

	/**
	 * Convert from int value to gain.
	 *
	 * @param value Integer value.
	 * @return 1+(value/100)
	 */
	public static float intToGain(final int value) {
		// For example, 50 gives 1.5. An input of -100 gives exactly 0, which is replaced by 0.001
		// so a gain is never zero.
		float result = 1.0f * ((float) value / 100.0f) + 1;
		if (result == 0.0f) {
			result = 1.0f / 1000.0f;
		}
		return result;
	}

	/**
	 * Convert from float representation of gain to int value.
	 *
	 * @param gain 1+(value/100)
	 * @return Integer value.
	 */
	public static int gainToInt(final float gain) {
		// For example, 1.5 gives 50. The substituted 0.001 gives round(-99.9) = -100, so it still
		// maps back to the slider minimum.
		return Math.round((float) 100.0f * (gain - 1.0f) / 1.0f);
	}

	/**
	 * Convert from int value to component element of zoom fraction.
	 *
	 * @param n Integer value.
	 * @return zoom
	 */
	public static float intToZoom(final int n) {
		// The scale is piecewise: -100..0 maps linearly to 0..1 and 0..100 maps to 1..5. For
		// example, -50 gives 0.5 and 25 gives 1 + 4 * 0.25 = 2.0. Inputs beyond ±100 are clamped.
		if (n >= 100) {
			return 5.0f;
		}
		if (n <= -100) {
			return 0.0f;
		}
		if (n == 0) {
			return 1.0f;
		}
		if (n < 0) {
			return 1.0f + ((float) n / 100.0f);
		}
		return 1.0f + 4.0f * ((float) n / 100.0f);
	}

	/**
	 * Convert from zoom to int value.
	 *
	 * @param zoom Zoom value.
	 * @return n
	 */
	public static int zoomToInt(final float zoom) {
		// clamp at max/min
		if (zoom >= 5.0f) {
			return 100;
		}
		if (zoom <= 0.0f) {
			return -100;
		}
		// Below 1 the slope is 100; above it the slope is 25, which mirrors intToZoom. For
		// example, 0.5 gives -50 and 2.0 gives round(100 * 1 / 4) = 25.
		if (zoom < 1.0f) {
			return Math.round(100.0f * (zoom - 1.0f));
		}
		return Math.round((float) 100.0f * (zoom - 1.0f) / 4.0f);
	}


	/**
	 * Tests the current quality level against {@link QualityLevel#NONE}.
	 * @return
	 */
	public static boolean isQualityNone() {
		// Compares with matches rather than identity, so the result depends on how QualityLevel
		// defines a match.
		return getQuality().matches(QualityLevel.NONE);
	}

	/**
	 * @deprecated Use {@link #setQuality}
	 * @param b
	 */
	@Deprecated
	public static void setHighQuality(final boolean b) {
		// true selects HIGH and false selects NONE.
		final QualityLevel level = b ? QualityLevel.HIGH : QualityLevel.NONE;
		setQuality(level);
	}

	/**
	 * @deprecated Use {@link #setQuality}
	 * @param b
	 */
	@Deprecated
	public static void setMediumQuality(final boolean b) {
		// true selects MEDIUM and false selects HIGH. When both legacy setters run, the one called
		// last decides the level.
		final QualityLevel level = b ? QualityLevel.MEDIUM : QualityLevel.HIGH;
		setQuality(level);
	}

	@NonNull
	public static QualityLevel getQuality() {
		return quality;
	}

	public static boolean setQuality(@NonNull final QualityLevel level) {
		// A null level throws NullPointerException with a message from the table. Otherwise the
		// level is stored and true is returned.
		quality = Objects.requireNonNull(level, stringTable[204]);
		return true;
	}

	/**
	 * Checks whether the current quality uses the original projection.
	 *
	 * @return True if original quality.
	 */
	public static boolean isOriginal() {
		return getQuality().getProjectionType() == ProjectionType.ORIG;
	}

	/**
	 * Gets current z-buffering setting.
	 *
	 * @return True if zbuffering.
	 * @see RenderState#isOriginal()
	 */
	public static boolean isZBuffered() {
		// Reads the buffer type, not the projection type that isOriginal checks.
		return getQuality().getBufferType() == ProjectionType.Z;
	}

	/**
	 * One map per instance, shared by storeSettings, readSettingsFile and loadSettings. A later
	 * put under the same key replaces the earlier value.
	 */
	private PropertyMap settings = new PropertyMap();
	/**
	 * readSettingsFile resets this on every call, so it reflects only the most recently checked
	 * file.
	 */
	private boolean hasFile = false;
	private boolean loaded = false;
	/**
	 * The same name is resolved against the project directory and the config directory, and
	 * saveSettingsFile writes to it.
	 */
	public static final String configFileName = stringTable[ 164 ];
	public static final boolean debugBuild = false;
	public static boolean pendingReset = false;

	public static int timeout = 500;
	public static float zoomRatio = 1.6f;
	public static float fieldOfView = 25.0f;

	public static boolean paused = false;

	public static CameraMode cameraMode = CameraMode.LOOKAT;

	/**
	 * Values saved on load and restored by restoreDefaults().
	 */
	private static final int [ ] colorBounds = { minRed, maxRed, minGreen, maxGreen };
	private static final float [ ] scaleBounds = { minScale, maxScale, gamma };
	private static final float [ ] offsetBounds = { minOffset, maxOffset };
	private static final int minLevel = 1;
	/**
	 * The step size adjustGamma adds to or subtracts from gamma's integer form.
	 */
	private static final int maxLevel = 3;

	/**
	 * Creates the state and stores the current settings.
	 *
	 * @param workspace A workspace.
	 */
	public RenderState(final Workspace workspace) {
		// The map holds the current values from construction on, so loadSettings overlays file
		// entries on top of them.
		storeSettings( workspace );
	}

	/**
	 * Stores settings to property map.
	 */
	public void storeSettings(final Workspace workspace) {
		// Most values are stored as Strings through String.valueOf. The preference, tuning and
		// view entries further down are stored as Boolean, Double, Integer or Float objects;
		// loadSettings reads those back with typed getOrDefault defaults.
		settings.put( stringTable[39], "" );
		settings.put( stringTable[149], String.valueOf(verbose));
		settings.put( stringTable[83], String.valueOf(rotate));
		String x = AppHelper.getMarker();
		settings.put( stringTable[46], String.valueOf(smoothEdges));
		settings.put( stringTable[21], String.valueOf(cullFaces));
		settings.put( stringTable[115], String.valueOf(showAxes));
		settings.put( stringTable[194], String.valueOf(showGrid));
		settings.put( stringTable[44], String.valueOf(snapEnabled));
		settings.put( stringTable[33], String.valueOf(highlightLines));
		settings.put( stringTable[60], String.valueOf(smoothing));
		settings.put( stringTable[132], String.valueOf(antialias));
		settings.put( stringTable[148], String.valueOf(invertY));
		settings.put( stringTable[105], String.valueOf(wrapLines));
		settings.put( stringTable[202], String.valueOf(depthTest));
		settings.put( stringTable[183], String.valueOf(showLabels));
		settings.put( stringTable[110], String.valueOf(showTicks));
		settings.put( stringTable[192], String.valueOf(animate));
		settings.put( stringTable[58], String.valueOf(loop));
		settings.put( stringTable[155], String.valueOf(autoFit));
		settings.put( stringTable[30], String.valueOf(flipX));
		settings.put( stringTable[25], String.valueOf(clipping));
		settings.put( stringTable[107], String.valueOf(shadows));
		settings.put( stringTable[144], String.valueOf(lighting));
		settings.put( stringTable[75], String.valueOf(dashed));
		settings.put( stringTable[95], String.valueOf(filled));
		settings.put( stringTable[171], String.valueOf(trails));
		settings.put( stringTable[82], String.valueOf(fog));
		settings.put( stringTable[119], String.valueOf(showHints));
		settings.put( stringTable[187], String.valueOf(strictMode));
		settings.put( stringTable[195], String.valueOf(scaleSpeed));
		settings.put( stringTable[14], String.valueOf(zoomLock));
		settings.put( stringTable[172], String.valueOf(pauseOnFocus));

		settings.put( stringTable[175], String.valueOf(drawOutline));
		// Stored by enum name so loadSettings can turn it back into a QualityLevel with toEnum.
		settings.put( stringTable[56], String.valueOf(getQuality().name()));

		settings.put( stringTable[137], String.valueOf(hideUi));
		settings.put( stringTable[100], String.valueOf(tiled));
		settings.put( stringTable[141], String.valueOf(debugOverlay));
		settings.put( stringTable[29], String.valueOf(normalize));

		settings.put( stringTable[142], String.valueOf(RenderFlags.mode));

		// One limit is stored for each value of the boolean argument.
		settings.put( stringTable[17], String.valueOf(ZoomLimits.getLimit(false)));
		settings.put( stringTable[181], String.valueOf(ZoomLimits.getLimit(true)));

		settings.put( stringTable[159], String.valueOf(baseLimit));
		settings.put( stringTable[196], String.valueOf(baseWindow));
		settings.put( stringTable[205], String.valueOf(altLimit));
		settings.put( stringTable[40], String.valueOf(altWindow));

		settings.put( stringTable[18], String.valueOf(minRed));
		settings.put( stringTable[122], String.valueOf(maxRed));

		// Offsets are stored as slider integers, the minimum through the scale mapping and the
		// maximum through the gain mapping.
		settings.put( stringTable[ 207 ], String.valueOf( scaleToInt( minOffset ) ) );
		settings.put( stringTable[ 191 ], String.valueOf( gainToInt( maxOffset ) ) );

		settings.put( stringTable[38], String.valueOf(minGreen));
		settings.put( stringTable[133], String.valueOf(maxGreen));

		settings.put( stringTable[68], String.valueOf(scaleToInt(minScale)));
		settings.put( stringTable[51], String.valueOf(gainToInt(maxScale)));

		settings.put( stringTable[27], String.valueOf( gainToInt(gamma)));

		settings.put( stringTable[23], Boolean.valueOf(flagU));
		settings.put( stringTable[45], Boolean.valueOf(flagV));

		settings.put( stringTable[116], ToolConfig.toolName);
		settings.put(stringTable[47], String.valueOf(flagX));

		// Copies four workspace preference doubles into the map, using 0.1 as the default for two
		// of them and 10.0 for the other two.
		settings.put( stringTable[ 80 ], Double.valueOf( workspace.getPreferences().getDouble( stringTable[ 118 ], 0.1 ) ) );
		settings.put( stringTable[ 123 ], Double.valueOf( workspace.getPreferences().getDouble( stringTable[ 86 ], 0.1 ) ) );
		settings.put( stringTable[ 160 ], Double.valueOf( workspace.getPreferences().getDouble( stringTable[ 31 ], 10.0 ) ) );
		settings.put( stringTable[ 12 ], Double.valueOf( workspace.getPreferences().getDouble( stringTable[ 97 ], 10.0 ) ) );
		settings.put( stringTable[ 76 ], Integer.valueOf( Tuning.level ) );
		settings.put( stringTable[ 9 ], Float.valueOf( ZoomLimits.factor ) );
		settings.put( stringTable[ 96 ], Integer.valueOf( ZoomLimits.minimum ) );
		settings.put( stringTable[ 41 ], Integer.valueOf( ZoomLimits.maximum ) );

		settings.put( stringTable[ 126 ], Integer.valueOf( ViewParams.width ) );
		settings.put( stringTable[ 13 ], Integer.valueOf( ViewParams.height ) );
		settings.put( stringTable[ 106 ], Double.valueOf( ViewParams.scale ) );
		settings.put( stringTable[ 101 ], Boolean.valueOf( DataModel.enabled ) );

		settings.put( stringTable[78], String.valueOf(flagW));
		settings.put( stringTable[140], String.valueOf(flagY));

		settings.put( stringTable[162], String.valueOf(threshold));
		// Written as "r g b", which the tint parsing in loadSettings splits on single spaces.
		settings.put( stringTable[139], String.valueOf(tint.getRed() + " "
				+ tint.getGreen() + " " + tint.getBlue()));

		settings.put( stringTable[163], String.valueOf(locked));

		if (x == null) {
			AccessToken.register(new AccessToken[3]);
		}
	}

	/**
	 * Loads settings from a standard input stream or external file.
	 *
	 */
	public void loadSettings(final Workspace workspace, @Nullable final InputStream defaultSettings) {

		String x = AppHelper.getMarker();
		String content = null;
		int e = 0;
		// Sources are read into the same map in this order: the install-directory file, the
		// project file, then either the user config file or the given stream. A key present in a
		// later source therefore replaces the value from an earlier one.
		Path path = AppDirs.getInstance().getInstallDir().resolve(stringTable[26]);
		try {
			readSettingsFile(path, stringTable[161], stringTable[49]);

			// read project level settings
			path = AppContext4.getInstance().getProject().getDirectory().resolve(configFileName);
			Log.debug( stringTable[ 90 ] + path );
			readSettingsFile(path, stringTable[208], stringTable[135]);

			if (defaultSettings == null) {
				path = AppDirs.getInstance().getConfigDir().resolve(configFileName);
				Log.logger.info(stringTable[ 199 ] + path);
				readSettingsFile(path, stringTable[168], stringTable[185]);

				if (x == null) {
					Log.debug( stringTable[ 74 ] );
					Parsers.loadStream( defaultSettings, settings, stringTable[ 69 ] );
				}
			}
			else {
				Log.debug( stringTable[ 74 ] );
				Parsers.loadStream( defaultSettings, settings, stringTable[ 69 ] );
			}

			// The quality name, when present and readable as a String. An unknown name falls back
			// to MEDIUM through toEnum.
			String val = CollectionUtils.cast( settings.get( stringTable[ 102 ] ), String.class, false );

			try {
				if (val != null) {
					setQuality( CollectionUtils.toEnum( QualityLevel.class, val, QualityLevel.MEDIUM ) );
				}
			} catch (final Exception exc) {
				throw rethrow( wrapException( exc ) );
			}
			// Legacy fallback. setHighQuality runs last, so its key decides the result: "true"
			// gives HIGH, and anything else, including a missing key, gives NONE.
			if (val == null || x == null) {
				// fallback
				Log.info(stringTable[ 166 ]);
				setMediumQuality( Boolean.parseBoolean( (String) settings.get(stringTable[111])));
				setHighQuality( Boolean.parseBoolean( (String) settings.get(stringTable[124])));
				final Object legacy = settings.get( stringTable[ 52 ] );
				if (legacy instanceof String) {
					Log.warn(stringTable[50] + legacy);
				}
			}

			try {
				// Boolean.parseBoolean treats a missing (null) value as false, so an absent key
				// switches the flag off. A value that is not a String fails the cast, and the
				// catch below passes that exception on to the outer handler.
				verbose = Boolean.parseBoolean( (String) settings.get(stringTable[35]));
				rotate = Boolean.parseBoolean( (String) settings.get(stringTable[136]));
				smoothEdges = Boolean.parseBoolean( (String) settings.get(stringTable[153]));
				cullFaces = Boolean.parseBoolean( (String) settings.get(stringTable[88]));
				depthTest = Boolean.parseBoolean( (String) settings.get(stringTable[178]));
				verbose = Boolean.parseBoolean( (String) settings.get(stringTable[149]));
				// The chained assignment updates Workspace and this class in one step, so both
				// copies hold the same value.
				showAxes = Workspace.showAxes
						= Boolean.parseBoolean( (String) settings.get(stringTable[127]));
				showGrid = Workspace.showGrid
						= Boolean.parseBoolean( (String) settings.get(stringTable[182]));
				snapEnabled = Workspace.snapEnabled
						= Boolean.parseBoolean( (String) settings.get(stringTable[62]));
				highlightLines = Workspace.highlightLines
						= Boolean.parseBoolean( (String) settings.get(stringTable[176]));
				smoothing = Workspace.smoothing
						= Boolean.parseBoolean( (String) settings.get(stringTable[167]));
				antialias = Workspace.antialias
						= Boolean.parseBoolean( (String) settings.get(stringTable[113]));
				invertY = Workspace.invertY
						= Boolean.parseBoolean( (String) settings.get(stringTable[7]));
				// Line wrapping is forced on here whatever the files say.
				Workspace.wrapLines = true;
				wrapLines = true;
				showLabels = Workspace.showLabels
						= Boolean.parseBoolean( (String) settings.get(stringTable[70]));
				showTicks = Workspace.showTicks
						= Boolean.parseBoolean( (String) settings.get(stringTable[42]));
				animate = Workspace.animate
						= Boolean.parseBoolean( (String) settings.get(stringTable[129]));
				loop = Workspace.loop
						= Boolean.parseBoolean( (String) settings.get(stringTable[64]));
				autoFit = Workspace.autoFit
						= Boolean.parseBoolean( (String) settings.get(stringTable[84]));
				flipX = Workspace.flipX
						= Boolean.parseBoolean( (String) settings.get(stringTable[19]));
				clipping = Workspace.clipping
						= Boolean.parseBoolean( (String) settings.get(stringTable[117]));
				shadows = Workspace.shadows
						= Boolean.parseBoolean( (String) settings.get(stringTable[72]));
				lighting = Workspace.lighting
						= Boolean.parseBoolean( (String) settings.get(stringTable[91]));
				dashed = Workspace.dashed
						= Boolean.parseBoolean( (String) settings.get(stringTable[169]));
				filled = Workspace.filled
						= Boolean.parseBoolean( (String) settings.get(stringTable[85]));
				trails = Workspace.trails
						= Boolean.parseBoolean( (String) settings.get(stringTable[114]));
				fog = Workspace.fog
						= Boolean.parseBoolean( (String) settings.get(stringTable[8]));
				showHints = RenderFlags.showHints
						= Boolean.parseBoolean( (String) settings.get(stringTable[108]));
				strictMode = Boolean.parseBoolean( (String) settings.get(stringTable[103]));
				scaleSpeed = Boolean.parseBoolean( (String) settings.get(stringTable[206]));

				zoomLock = Boolean.parseBoolean( (String) settings.get(stringTable[200]));

				pauseOnFocus = Boolean.parseBoolean( (String) settings.get(stringTable[48]));

				flagU = Boolean.parseBoolean( (String) settings.get(stringTable[3]));
				if (settings.containsKey(stringTable[53])) {
					flagV = Boolean.parseBoolean( (String) settings.get(stringTable[45]));
				}

			} catch (final Exception exc) {
				// rethrow passes the same exception on unchanged, so the outer catch reports it.
				throw rethrow( wrapException( exc ) );
			}
			drawOutline = Boolean.parseBoolean( (String) settings.get(stringTable[151]));

			// Unlike the flags above, these four fall back to default strings from the table when
			// the key is missing.
			hideUi = Boolean.parseBoolean( settings.getOrDefault(stringTable[138], stringTable[89]));
			tiled = Boolean.parseBoolean( settings.getOrDefault(stringTable[93], stringTable[36]));
			debugOverlay = Boolean.parseBoolean( settings.getOrDefault(stringTable[112], stringTable[36]));
			normalize = Boolean.parseBoolean( settings.getOrDefault(stringTable[157], stringTable[94]));

			// Each limit defaults to its current value, so a missing key leaves it unchanged. A
			// non-numeric value throws NumberFormatException, which jumps to the error dialog and
			// leaves the later fields unloaded.
			baseLimit = Integer.parseInt( settings.getOrDefault(stringTable[165], String.valueOf(baseLimit)));

			baseWindow = Integer.parseInt( settings.getOrDefault(stringTable[154], String.valueOf(baseWindow)));

			altLimit = Integer.parseInt( settings.getOrDefault(stringTable[0], String.valueOf(altLimit)));
			altWindow = Integer.parseInt( settings.getOrDefault(stringTable[198], String.valueOf(altWindow)));

			// There is no default here: a missing key makes Integer.parseInt(null) throw
			// NumberFormatException, which ends loading at this step.
			RenderFlags.mode = Integer.parseInt( (String) settings.get(stringTable[28]));

			ZoomLimits.setLimit(false, Integer.parseInt( (String) settings.get(stringTable[43])));
			ZoomLimits.setLimit(true, Integer.parseInt( (String) settings.get(stringTable[61])));

			// initialize viewer mode
			val = settings.getOrDefault( stringTable[ 98 ], (String) null );

			if (val != null) {
				// valueOf throws IllegalArgumentException for an unknown name. It runs outside the
				// inner try, so the outer catch reports it. NOP, or missing capabilities, fall
				// back to LOOKAT.
				final CameraMode mode = CameraMode.valueOf( val );
				try {
					Log.info(stringTable[173], val);
					if (Capabilities.isAvailable()) {
						try {
							if (mode == CameraMode.NOP) {
								Log.debug(stringTable[65]);
								RenderState.cameraMode = CameraMode.LOOKAT;
							}
							else {
								Log.debug( RenderState.stringTable[15] );
								RenderState.cameraMode = mode;
								if (x == null) {
									Log.debug(stringTable[65]);
									RenderState.cameraMode = CameraMode.LOOKAT;
								}
							}
						} catch (final Exception exc) {
							throw rethrow( wrapException( exc ) );
						}
					}
					else {
						Log.debug(stringTable[65]);
						RenderState.cameraMode = CameraMode.LOOKAT;
					}
				} catch (final Exception exc) {
					throw rethrow( wrapException( exc ) );
				}
			}
			ToolConfig.toolName = settings.getOrDefault( stringTable[ 63 ], ToolConfig.toolName );

			flagX = Boolean.parseBoolean( (String) settings.get(stringTable[128]));

			minRed = Integer.parseInt( (String) settings.get(stringTable[179]));
			maxRed = Integer.parseInt( (String) settings.get(stringTable[59]));

			final int minOffsetInt = Integer.parseInt( (String) settings.get(stringTable[55]));
			final int maxOffsetInt = Integer.parseInt( (String) settings.get(stringTable[73]));

			// The offsets and scales are rebuilt from slider integers with the same mappings
			// storeSettings used.
			minOffset = intToScale(minOffsetInt);
			maxOffset = intToGain(maxOffsetInt);

			minGreen = Integer.parseInt( (String) settings.get(stringTable[193]));
			maxGreen = Integer.parseInt( (String) settings.get(stringTable[66]));
			final int minScaleInt = Integer.parseInt( (String) settings.get(stringTable[24]));
			final int maxScaleInt = Integer.parseInt( (String) settings.get(stringTable[146]));
			final int gammaInt = Integer.parseInt( (String) settings.get(stringTable[79]));
			minScale = intToScale(minScaleInt);
			maxScale = intToGain(maxScaleInt);

			// Gamma is read through the zoom mapping, for example 25 becomes 2.0.
			gamma = intToZoom(gammaInt);

			// A snapshot for restoreDefaults. It is taken only if every parse above succeeded.
			colorBounds[ 0 ] = minRed;
			colorBounds[ 1 ] = maxRed;
			colorBounds[ 2 ] = minGreen;
			colorBounds[ 3 ] = maxGreen;
			scaleBounds[ 0 ] = minScale;
			scaleBounds[ 1 ] = maxScale;
			scaleBounds[ 2 ] = gamma;
			offsetBounds[ 0 ] = minOffset;
			offsetBounds[ 1 ] = maxOffset;

			workspace.setMaxScale( settings.getOrDefault( stringTable[ 184 ], 10.0 ), false );
			workspace.setMaxOffset( settings.getOrDefault( stringTable[ 190 ], 10.0 ), false );
			workspace.setMinScale( settings.getOrDefault( stringTable[ 10 ], 0.1 ), false);
			workspace.setMinOffset( settings.getOrDefault( stringTable[ 104 ], 0.1 ), false);
			Tuning.level = settings.getOrDefault( stringTable[ 6 ], Tuning.level );
			ZoomLimits.factor = settings.getOrDefault( stringTable[ 11 ], ZoomLimits.factor );
			ZoomLimits.minimum = settings.getOrDefault( stringTable[ 57 ], ZoomLimits.minimum );
			ZoomLimits.maximum = settings.getOrDefault( stringTable[ 121 ], ZoomLimits.maximum );

			ViewParams.width = settings.getOrDefault(stringTable[ 67 ], ViewParams.width);

			ViewParams.height = settings.getOrDefault( stringTable[ 34 ], ViewParams.height );
			ViewParams.scale = settings.getOrDefault( stringTable[ 180 ], ViewParams.scale );

			DetailLevel.POWERFUL.setRange( settings.getOrDefault( stringTable[ 145 ], DetailLevel.POWERFUL.getRange() ) );
			DetailLevel.POWERFUL.setStep( settings.getOrDefault( stringTable[ 158 ], DetailLevel.POWERFUL.getStep() ) );
			DetailLevel.POWERFUL.setCount( settings.getOrDefault( stringTable[ 130 ], DetailLevel.POWERFUL.getCount() ) );

			DetailLevel.MEDIUM.setRange( settings.getOrDefault( stringTable[ 92 ], DetailLevel.MEDIUM.getRange() ) );
			DetailLevel.MEDIUM.setStep( settings.getOrDefault( stringTable[ 150 ], DetailLevel.MEDIUM.getStep() ) );
			DetailLevel.MEDIUM.setCount( settings.getOrDefault( stringTable[ 174 ], DetailLevel.MEDIUM.getCount() ) );

			DetailLevel.SMALL.setRange( settings.getOrDefault( stringTable[ 143 ], DetailLevel.SMALL.getRange() ) );
			DetailLevel.SMALL.setStep( settings.getOrDefault( stringTable[ 77 ], DetailLevel.SMALL.getStep() ) );
			DetailLevel.SMALL.setCount( settings.getOrDefault( stringTable[ 177 ], DetailLevel.SMALL.getCount() ) );

			DataModel.enabled = settings.getOrDefault( stringTable[ 2 ], DataModel.enabled );

			flagW = settings.getOrDefault( stringTable[ 201 ], flagW );

			flagY = Boolean.parseBoolean( (String) settings.get(stringTable[1]));
			threshold = Parsers.parseNumber( settings.getOrDefault( stringTable[ 22 ], "" ) ).floatValue();

			// The tint changes only when the text splits into exactly three parts. For example,
			// "255 128 0" sets orange, while "255  0 0" with a double space splits into four parts
			// and is ignored. Unparsable parts become 0, and values outside 0..255 make the Color
			// constructor throw IllegalArgumentException.
			final String s = settings.getText( stringTable[ 4 ] );
			if (!CollectionUtils.isEmpty(s)) {
				final String[] cstrs = s.trim().split(" ");
				if (cstrs.length == 3) {
					final int r = Parsers.parseInt( cstrs[ 0 ].trim(), Integer.valueOf( 0 ) ).intValue();
					final int g = Parsers.parseInt( cstrs[ 1 ].trim(), Integer.valueOf( 0 ) ).intValue();
					final int b = Parsers.parseInt( cstrs[ 2 ].trim(), Integer.valueOf( 0 ) ).intValue();
					tint = new Color( r, g, b );
				}
			}
			timeout = settings.getOrDefault( stringTable[ 16 ], timeout );
			zoomRatio = settings.getOrDefault( stringTable[ 54 ], zoomRatio );
			fieldOfView = settings.getOrDefault( stringTable[ 131 ], fieldOfView );
			paused = settings.getOrDefault( stringTable[ 147 ], false );

			locked = Boolean.parseBoolean( (String) settings.get(stringTable[125]));
			ProfileSettings.setInterval(settings.getOrDefault( stringTable[ 109 ], 250 ));
		} catch (final Exception exc) {

			// Any failure above ends up here. A modal error dialog is shown, parented to the
			// application frame if one exists, and a warning with the stack trace is logged.
			// Fields assigned before the failure keep their new values; later fields keep their
			// old ones.
			final String msg = Messages.get( stringTable[ 186 ] ) + path + stringTable[ 134 ] + e + stringTable[ 5 ] + content + "";
			final String title = Messages.get( stringTable[ 152 ] );
			JFrame frame = null;
			if ( Workspace.getApplication() != null ) {
				frame = Workspace.getApplication().getFrame();
			}
			JOptionPane.showMessageDialog(frame, msg, title, JOptionPane.ERROR_MESSAGE);
			Log.warn(stringTable[188] + path + stringTable[37] + e + stringTable[156] + content + "");
			Log.warn(Log.stackTrace(exc));
		}

		Log.debug( stringTable[ 170 ] );
		Log.debug( stringTable[ 99 ] );

		// Logs every map entry at debug level after loading, whether or not it succeeded.
		for ( final Object key : settings.keys() ) {
			Log.debug( String.format( stringTable[87], key, settings.get(key)));
			if (key.equals(stringTable[20])) {
				if (settings.get(key).equals(stringTable[36])) {
					Log.debug( stringTable[197]);
				}
			}
		}

		try {
			if (AccessToken.current() != null) {
				AppHelper.setMarker("");
			}
		} catch (final Exception exc) {
			throw rethrow( wrapException( exc ) );
		}
	}

	/**
	 * Reads a settings file using key and banner strings provided.
	 * @param settingsPath File to read.
	 * @param foundDetail Message prefix logged when the file exists.
	 * @param notFoundDetail Message prefix logged when the file is missing.
	 * @return Result of reading the file, or null if it does not exist.
	 */
	private String readSettingsFile(final Path settingsPath,
			final String foundDetail, final String notFoundDetail) {
		// Returns the loaded content, or null for a missing file. The callers in loadSettings
		// ignore the return value.
		String content = null;
		hasFile = false;
		final File file = settingsPath.toFile();
		if (file.exists()) {
			hasFile = true;
			Log.debug(foundDetail + settingsPath);
			content = Parsers.loadFile(file, settings);
		}
		else {
			// A missing file is not an error: it is logged and the map is left unchanged.
			Log.warn(notFoundDetail + settingsPath);
		}
		return content;
	}

	/**
	 * Writes current settings to 'save' output stream.
	 *
	 * @param workspace
	 * @param save
	 */
	public static void writeSettings(final Workspace workspace,
			final OutputStream save) {
		PrintWriter writer;
		writer = null;
		String x = AppHelper.getMarker();
		try {
			// Closing the writer in finally also closes the given stream. writeSettingsTo has
			// already closed it, and a second PrintWriter close has no effect.
			writer = new PrintWriter( save );
			writeSettingsTo( workspace , writer );
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}

	/**
	 * Saves current settings.
	 *
	 * @param workspace
	 */
	public static void saveSettingsFile(final Workspace workspace) {
		String x = AppHelper.getMarker();
		final Path configFile = AppDirs.getInstance().getConfigDir()
				.resolve( configFileName );
		// Replaces the config file's contents. An IOException from opening or writing is only
		// logged, so the caller is not told the save failed.
		try (FileWriter writer = new FileWriter( configFile.toFile() )) {
			try (PrintWriter printWriter = new PrintWriter( writer )) {
				writeSettingsTo( workspace , printWriter );
			}
		} catch (final IOException exc) {
			Log.warn( stringTable[ 81 ] + Log.stackTrace( exc ) );
		}
	}

	/**
	 * Writes current settings to print writer and closes it.
	 *
	 * @param workspace
	 * @param printWriter
	 */
	public static void writeSettingsTo(final Workspace workspace,
			final PrintWriter printWriter) {

		// Writes only five "key separator value" lines, and takes the values from workspace
		// preferences rather than from the static fields.
		final String separator = stringTable[32];

		final double maxScale = workspace.getPreferences().getDouble(stringTable[189], 10.0);
		printWriter.println(stringTable[160] + separator + maxScale);

		final double maxOffset = workspace.getPreferences().getDouble(stringTable[120], 10.0);
		printWriter.println(stringTable[12] + separator + maxOffset);

		final double minScale = workspace.getPreferences().getDouble(stringTable[71], 0.1);
		printWriter.println(stringTable[123] + separator + minScale);

		final double minOffset = workspace.getPreferences().getDouble(stringTable[203], 0.1);
		printWriter.println(stringTable[80] + separator + minOffset);

		final boolean flagW = workspace.getPreferences().getBoolean(stringTable[78], true);
		printWriter.println(stringTable[78] + separator + flagW);

		// Closes the writer, so callers cannot write anything after this call.
		printWriter.close();

	}

	/**
	 * Restores the colour, scale and gamma values saved when settings were
	 * last loaded.
	 */
	public static void restoreDefaults() {
		// Before any successful load, the arrays hold the values taken at class initialisation.
		RenderState.minRed = colorBounds[ 0 ];
		RenderState.maxRed = colorBounds[ 1 ];
		RenderState.minGreen = colorBounds[ 2 ];
		RenderState.maxGreen = colorBounds[ 3 ];
		RenderState.minScale = scaleBounds[ 0 ];
		RenderState.maxScale = scaleBounds[ 1 ];
		RenderState.gamma = scaleBounds[ 2 ];
		RenderState.minOffset = offsetBounds[ 0 ];
		RenderState.maxOffset = offsetBounds[ 1 ];
	}

	/**
	 * Steps the scale or offset value by one and shifts the matching gain by
	 * the same amount.
	 *
	 * @param children true to increase, otherwise decrease.
	 * @param isMax true to adjust the scale values, otherwise the offset values.
	 */
	public static void adjustZoom(final boolean children, final boolean isMax) {
		String x = AppHelper.getMarker();
		int original;
		if (isMax) {
			// Works on slider integers: the minimum value is stepped by one, clamped to ±100, and
			// the matching maximum gain is then shifted by the same delta. For example, minScale
			// 0.5 (50) rises to 51, giving 0.51, and maxScale 1.5 (50) becomes 51, giving 1.51.
			original = scaleToInt( RenderState.minScale );
			if (x == null) {
				original = scaleToInt( RenderState.minOffset );
			}
		}
		else {
			original = scaleToInt( RenderState.minOffset );
		}
		int minValue = original;
		if (children) {
			minValue++;
			if (x == null) {
				minValue--;
			}
		}
		else {
			minValue--;
		}
		if (minValue < -100) {
			minValue = -100;
		}
		if (minValue > 100) {
			minValue = 100;
		}
		if (isMax) {
			RenderState.minScale = intToScale(minValue);
			if (x == null) {
				RenderState.minOffset = intToScale(minValue);
			}
		}
		else {
			RenderState.minOffset = intToScale(minValue);
		}

		final int delta = minValue - original;

		// At a clamp limit the delta is zero, so the gain is left untouched.
		if (delta != 0) {
			int v = isMax ? gainToInt( RenderState.maxScale ) : gainToInt( RenderState.maxOffset );
			v += delta;
			if (v < -100) {
				v = -100;
			}
			if (v > 100) {
				v = 100;
			}
			// A shifted gain landing on 0 (gain 1.0) is replaced by the delta. For example, -1 + 1
			// = 0 becomes 1, giving a gain of 1.01.
			if (v==0) {v=delta;}

			if (isMax) {
				RenderState.maxScale = intToGain(v);
				if (x != null) {return;}
			}
			RenderState.maxOffset = intToGain(v);
		}

	}

	/**
	 * Adjusts gamma value with clipping.
	 *
	 * @param children true to increase, otherwise decrease.
	 */
	public static void adjustGamma(final boolean children) {
		String x = AppHelper.getMarker();
		// Steps gamma's zoom integer by maxLevel (3), clamps it to ±100 and converts it back. For
		// example, 1.0 maps to 0, rises to 3 and gives 1 + 4 * 0.03 = 1.12; a decrease instead
		// gives -3 and 0.97.
		int z = zoomToInt(RenderState.gamma);
		if (children) {
			z += maxLevel;
			if (x == null) {
				z -= maxLevel;
			}
		}
		else {
			z -= maxLevel;
		}

		if (z > 100) {
			z = 100;
		}

		if (z < -100) {
			z = -100;
		}

		RenderState.gamma = intToZoom(z);
	}

	/**
	 * Returns its argument unchanged.
	 */
	private static Exception wrapException(Exception caught) { return caught;}
	/**
	 * The unchecked cast to T lets a checked exception be thrown without a throws clause. The
	 * method never returns normally; the declared return type only lets callers write throw
	 * rethrow(...).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T{throw (T) t;}
}
