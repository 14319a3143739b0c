/*
 * Lets the user set a three-axis direction value (written through setAxisValue on Axes.DIR3)
 * either by picking two points for a line or by picking one point, and also by reversing it. Four
 * buttons (OK, line mode, point mode, reverse) are built only for states other than HIDDEN, and
 * all of them follow the inherited enabled state. Line and point mode each cancel any running
 * tool, create a LineTool or PointTool, and start it through the Application singleton with a
 * handler that turns the delivered value into a unit direction. Mouse clicks and drags are
 * forwarded to the active tool. setActive clears activeTool and anchor and tells the optional
 * listener that the tool ended.
 */
package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import annot.NotNull;
import annot.Nullable;

import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

public class DirectionToolPanel extends PositionChooser {

	/**
	 * Each button stays null until createButtons builds it for a non-HIDDEN state, which is why
	 * updateButtonStates null-checks every one.
	 */
	private AbstractButton okButton;
	private AbstractButton lineButton;
	private AbstractButton pointButton;
	private AbstractButton reverseButton;
	
	/**
	 * Non-null only while a tool started by startLineMode or startPointMode is running; isActive
	 * reports it, and setActive resets it to null.
	 */
	@Nullable
	protected MeasureTool activeTool;
	/**
	 * Passed to startTool as the line tool's anchor; setActive resets it to null, and nothing here
	 * assigns a non-null value.
	 */
	protected Vector3d anchor;

	/** Holds the target for this tool. May be null. */
	protected Selection2 target;

	/**
	 * Optional; every call on it is guarded by a null check.
	 */
	protected ToolListener listener;
	
	public void setListener(ToolListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean isActive() {
		return activeTool != null;
	}

	/**
	 * The second super argument is true only when occlusionState is ENABLED; newRow and fillH are
	 * not passed on.
	 */
	public DirectionToolPanel(
			@NotNull Messages manager,
			boolean newRow,
			boolean fillH,
			ValueType prefType,
			ItemState2 occlusionState,
			JPanel panel) {
		super(manager, occlusionState == ItemState2.ENABLED, prefType, occlusionState, panel);
	}

	@Override
	protected void buildLayout() {
		// Integer division gives each column an equal share, e.g. 3 columns gives 33 per column; a
		// columnCount of 0 throws ArithmeticException.
		String style = String.format(strings[18], 100 / columnCount);
		StringBuilder contraints = new StringBuilder();
		for (int i = 0; i < this.columnCount; i++) {
			contraints.append(style);
		}
		layoutBuilder = new LayoutFactory(
			strings[5],
			contraints.toString(),
			strings[2]
				);
		this.setLayout(layoutBuilder.create());
	}

	@Override
	protected void refreshButtons() {
		super.refreshButtons();
		// The superclass refresh runs first, then all four buttons are requested as ENABLED.
		this.createButtons(buttonPanel,
				ItemState2.ENABLED, ItemState2.ENABLED,
				ItemState2.ENABLED, ItemState2.ENABLED);
	}

	@Override
	public void updateButtonStates() {
		super.updateButtonStates();

		boolean active;
		// All built buttons share this single flag, so they are enabled or disabled together.
		active = (state == ItemState2.ENABLED);

		if (okButton != null) {
			okButton.setEnabled(active);
		}
		if (lineButton != null) {
			lineButton.setEnabled(active);
		}
		if (pointButton != null) {
			pointButton.setEnabled(active);
		}
		if (reverseButton != null) {
			reverseButton.setEnabled(active);
		}
	}

	private void createButtons(JPanel panel,
			ItemState2 okState, ItemState2 lineModeState,
			ItemState2 pointModeState, ItemState2 reverseState) {

		// A null panel makes the buttons go straight onto this panel.
		if (panel == null) {
			panel = this;
		}

		String preference = strings[16];
		int size = 16;
		boolean purgeable = true;

		// Each block builds a button only when its state is not HIDDEN; a hidden button's field
		// keeps whatever value it already had.
		if (okState != ItemState2.HIDDEN) {
			List icons = ButtonFactory.iconList(
					strings[12],
					strings[4],
					strings[0]
					);

			// Only the OK button uses a ButtonHandler bound to this panel; the other buttons wrap
			// method references with createAction.
			ButtonHandler bh = new ButtonHandler(this, "");
			okButton = new ButtonFactory(
					Messages.DEFAULT,
					new Messages(strings[8]),
					icons,
					size,
					okState,
					purgeable,
					JButton.class)
					.withPreference(preference)
					.withAction(bh).build();
			panel.add(okButton);
		}

		if (lineModeState != ItemState2.HIDDEN) {
			List icons = ButtonFactory.iconList(
					strings[10]
					);

			Action action = ButtonFactory.createAction(
					this::startLineMode);

			lineButton = new ButtonFactory(
					Messages.DEFAULT,
					new Messages(strings[9]),
					icons,
					size,
					lineModeState,
					purgeable,
					JButton.class)
					.withPreference(preference)
					.withAction(action).build();
			panel.add(lineButton);
		}

		if (pointModeState != ItemState2.HIDDEN) {
			List icons = ButtonFactory.iconList(
					strings[15]
					);

			Action action = ButtonFactory.createAction(
					this::startPointMode);

			pointButton = new ButtonFactory(
					Messages.DEFAULT,
					new Messages(strings[3]),
					icons,
					size,
					pointModeState,
					purgeable,
					JButton.class)
					.withPreference(preference)
					.withAction(action).build();
			panel.add(pointButton);
		}

		if (reverseState != ItemState2.HIDDEN) {
			List icons = ButtonFactory.iconList(
					strings[7]
					);

			Action action = ButtonFactory.createAction(
					this::reverseDirection);

			reverseButton = new ButtonFactory(
					Messages.DEFAULT,
					new Messages(strings[17]),
					icons,
					size,
					reverseState,
					purgeable,
					JButton.class)
					.withPreference(preference)
					.withAction(action).build();
			
			panel.add(reverseButton);
		}
	}

	/**
	 * Cancels the current active tool, if any.
	 * 
	 * @param interactive
	 *            passed on when cancelling the active tool
	 */
	protected void cancelCurrent(boolean interactive) {
		// If this panel owns the running tool, it cancels itself and then stops the application
		// tool; otherwise it stops any tool started elsewhere. Either way no older tool keeps
		// receiving input.
		Application app = Application.getInstance();
		if (activeTool != null) {
			this.cancel(interactive);
			app.stopTool(true);
		} else if (app.getActiveTool() != null) {
			app.stopTool(true);
		}
	}

	@Override
	public void startLineMode() {
		// Cancelling first stops a previous tool from still getting clicks once the new LineTool
		// starts.
		cancelCurrent(false);
		super.startLineMode();

		activeTool = new LineTool();

		// Create an adapter to attach to the Tool
		Function<Object, ToolResult> handler = (delivered) -> {
			ToolResult res;
			if (delivered instanceof Vector3d) {
				Vector3d vec = (Vector3d) delivered;
				applyDirection(vec);
				res = ToolResult.SUCCESS;
			} else {
				String pad = delivered == null ? strings[14] : delivered.getClass().getSimpleName();
				Log.logger.error(strings[6] + pad);
				res = ToolResult.FAILED;
			}
			finish();
			return res;
		};

		Application.getInstance().startTool(activeTool, anchor, handler);
	}

	@Override
	protected synchronized void setActive(boolean active) {
		// The superclass update runs first, then the anchor and the application tool are cleared,
		// and only after activeTool is null is the listener told that the tool ended.
		super.setActive(active);
		anchor = null;
		Application.getInstance().stopTool(active);
		activeTool = null;
		if (listener != null) {
			listener.toolEnded();
		}
	}

	protected void reverseDirection() {
		// The inherited direction is copied before negation so the field itself is not changed in
		// place; (1,0,0) becomes (-1,0,0).
		Vector3d temp = new Vector3d(direction);
		temp.negate();
		setAxisValue(Axes.DIR3, temp, true);
	}

	protected void applyDirection(Vector3d direction) {
		// A zero vector is skipped because normalizing it would divide by a zero length and give
		// NaN components.
		if (direction.lengthSquared() == 0d) {
			// No direction change
			return;
		}
		// The copy leaves the caller's vector untouched; after adjust, normalize scales to length
		// 1, so a vector (0,3,4) reaching it becomes (0,0.6,0.8).
		Vector3d temp = new Vector3d(direction);
		VectorFactory.adjust(temp);
		temp.normalize();
		setAxisValue(Axes.DIR3, temp, true);
	}

	@Override
	protected synchronized boolean handleClick(@Nullable PointerInput mainEvent) {
		// With no tool running, the click is logged and false is returned.
		if (activeTool == null) {
			Log.logger.error(strings[13]);
			return false;
		}
		if (mainEvent == null || mainEvent.getPick() == null) {
			return false;
		}

		Vector3d location = mainEvent.getPick().getPoint();

		// Fire event
		ClickEvent evt = new ClickEvent(location, InputType.MOUSE_CLICK);
		activeTool.addInput(evt);

		// If the tool is ready to finish, do it now
		if (activeTool.isComplete()) {
			finish();
			return true;
		}

		// Editor listener hook
		if (activeTool.getInputCount() == 1 && listener != null) {
			listener.setSelection(target);
			listener.pointAdded(location);
		}

		return true;
	}

	@Override
	protected boolean handleDrag(@Nullable PointerInput mainEvent) {
		if (activeTool == null) {
			Log.logger.error(strings[11]);
			return false;
		}

		// Drags only act after exactly one input, and each drag event applies the direction from
		// the first point to the current pick as a live preview. The cast assumes the active tool
		// is a LineTool.
		if (activeTool.getInputCount() == 1) {
			if (mainEvent == null || mainEvent.getPick() == null) {
				return false;
			}

			Vector3d start = ((LineTool) activeTool).getPoint(0);
			Vector3d end = mainEvent.getPick().getPoint();

			if (listener != null) {
				listener.pointMoved(end);
			}

			Vector3d direction = Defaults.vectorBetween(start, end);
			applyDirection(direction);

			return true;
		}

		return false;
	}

	protected void startPointMode() {
		cancelCurrent(false);

		activeTool = new PointTool();

		// Create an adapter to attach to the Tool
		Function<Object, ToolResult> handler = (delivered) -> {
			ToolResult res;
			if (delivered instanceof Point3d) {
				Point3d point = (Point3d) delivered;
				Vector3d temp = new Vector3d(point);
				applyDirection(temp);
				res = ToolResult.SUCCESS;
			} else {
				String pad = delivered == null ? strings[14] : delivered.getClass().getSimpleName();
				Log.logger.error(strings[1] + pad);
				res = ToolResult.FAILED;
			}
			finish();
			return res;
		};

		// Point mode starts without an anchor.
		Application.getInstance().startTool(activeTool, null, handler);
	}

	public Selection2 getTarget() {
		return target;
	}

	public void setTarget(Selection2 target) {
		this.target = target;
	}

	/**
	 * Table read by index for the layout constraints, icon names, tooltip texts and log messages
	 * used above.
	 */
	private static final String[] strings;

	// Decodes the string table.
	static {
		String[] decoded = new String[19];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 10;
		int index = -1;
		int key = 20;
		boolean lastPart = false;
		while (true) {
			index++;
			char[] chars = data.substring(index, index + chunkLength).toCharArray();
			int pos = 0;
			do {
				int mask = pos % 7 == 0 ? 123 : pos % 7 == 1 ? 58 : pos % 7 == 2 ? 100 : pos % 7 == 3 ? 46
						: pos % 7 == 4 ? 66 : pos % 7 == 5 ? 15 : 19;
				chars[pos] = (char) (chars[pos] ^ (key ^ mask));
				pos++;
			} while (pos < chars.length);
			decoded[count++] = new String(chars).intern();
			index += chunkLength;
			if (index < dataLength) {
				chunkLength = data.charAt(index);
			} else if (!lastPart) {
				data = "";
				dataLength = data.length();
				chunkLength = 28;
				index = -1;
				key = 99;
				lastPart = true;
			} else {
				break;
			}
		}
		strings = decoded;
	}
}
