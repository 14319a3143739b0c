/*
 * Lets the user set a direction vector through up to four buttons: two start interactive tools,
 * one negates the current value and one runs a ToolPanelAction. Both tools run through App.start,
 * and a callback turns the tool's result into a normalized direction through applyDirection and
 * applyValue. While a tool runs, activeTool is the state that handleClick, handleDrag, isActive
 * and deactivate all read. The optional listener gets the selection and the first point on the
 * first click, each drag position, and a call when the tool ends. Each tool start first calls
 * releaseTool, so that only one tool runs at a time.
 */
package unnamed;

import geometry.Attitude;
import geometry.FeatureType;
import geometry.Vector3;
import geometry.Vector33;

import annotations.NonNull;
import annotations.Nullable;

import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;

import org.apache.logging.log4j.Logger;

public class ToolPanel extends ChoiceField {
	/**
	 * First button.
	 */
	private AbstractButton firstButton;
	/**
	 * Second button.
	 */
	private AbstractButton secondButton;
	/**
	 * Third button.
	 */
	private AbstractButton thirdButton;
	/**
	 * Fourth Button.
	 */
	private AbstractButton fourthButton;

	/**
	 * Currently active tool, or <code>null</code>.
	 */
	@Nullable
	protected MeasureTool activeTool;
	/**
	 * Vector handed to the tool when it is started.
	 */
	protected Vector33 origin;
	/**
	 * Selection passed on to the listener.
	 */
	protected Selection selection;
	/**
	 * An optional tool listener.
	 */
	protected ToolListener listener;

	private static final String[] STRINGS;

	/*
	 * Decodes the string table: each block is a sequence of length-prefixed
	 * chunks, each chunk XOR-ed with a key and a 7-entry mask.
	 */
	static {
		String[] decoded = new String[19];
		int index = 0;
		String data = "";
		char chunkLength = '\u001c';
		int key = 90;
		for (int block = 0; block < 2; block++) {
			if (block == 1) {
				data = "";
				chunkLength = '\u0019';
				key = 26;
			}
			int offset = 0;
			while (true) {
				char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
				int pos = 0;
				do {
					int mask;
					switch (pos % 7) {
					case 0:
						mask = 29;
						break;
					case 1:
						mask = 34;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 24;
						break;
					case 4:
						mask = 8;
						break;
					case 5:
						mask = 100;
						break;
					default:
						mask = 84;
						break;
					}
					chars[pos] = (char) (chars[pos] ^ (key ^ mask));
					pos++;
				} while (pos < chars.length);
				// Each decoded chunk fills the next slot of the table in order, so an entry's
				// index is the position of its chunk across both blocks.
				decoded[index++] = new String(chars).intern();
				offset += chunkLength;
				if (offset >= data.length())
					break;
				// The character right after a chunk gives the next chunk's length, and the offset
				// then steps past that length character.
				chunkLength = data.charAt(offset);
				offset++;
			}
		}
		STRINGS = decoded;
	}
	
	public void setListener(ToolListener l) {
		this.listener = l;
	}
	
	/**
	 * True only while a tool is held; deactivate clears activeTool, and so does the end of a tool
	 * that calls finishTool.
	 */
	@Override
	public boolean isActive() {
		if (this.activeTool != null)
			return true;
		else
			return false;
	}
	public ToolPanel(@NonNull Messages title,
			boolean expanded, boolean numbered,
			ItemKind defaultExpanded, ItemState2 buttonState, JPanel buttonPanel)
	{
		// The superclass's boolean argument comes from buttonState: it is true only when the state
		// is ENABLED.
		super(title, 
				buttonState == ItemState2.ENABLED, 
				defaultExpanded, 
				buttonState, 
				buttonPanel);
	}
	
	@Override
	protected void buildLayout() {
		int flag = BranchFlags.secondary();
		// Each column gets 100 / columns in integer division, so three columns give 33 each, and
		// STRINGS[3] is filled with that share once for every column.
		String columnSpec = String.format(STRINGS[3], 100 / columns);
		StringBuilder col = new StringBuilder();
		// with a set flag the first column is appended without checking
		for (int ii = 0; (flag != 0 && ii == 0) || ii < columns; ++ii) {
			col.append(columnSpec);
		}
		layoutFactory = new LayoutFactory(STRINGS[9],
				col.toString(), STRINGS[5]);
		setLayout(layoutFactory.create());
	}
	
	@Override
	protected void resetButtons() {
		super.resetButtons();

		// The buttons are rebuilt with all four shown; when buttonPanel is null, createButtons
		// adds them to this panel.
		createButtons(buttonPanel, ItemState2.ENABLED, ItemState2.ENABLED, ItemState2.ENABLED,
				ItemState2.ENABLED);
	}
	
	@Override
	public void refreshEnabled() {
		super.refreshEnabled();

		// Every button that exists follows the panel's own state; the null checks cover buttons
		// that were never built because they were HIDDEN.
		final boolean ENABLED = (buttonState == ItemState2.ENABLED);
		if (firstButton != null)
			firstButton.setEnabled(ENABLED);
		if (secondButton != null)
			secondButton.setEnabled(ENABLED);
		if (thirdButton != null)
			thirdButton.setEnabled(ENABLED);
		if (fourthButton != null)
			fourthButton.setEnabled(ENABLED);
	}
	
	/**
	 * A HIDDEN state skips that button and leaves its field as it was. Every button built here
	 * shares the same tooltip, the gap of 16 and the open flag.
	 */
	private void createButtons(JPanel target, ItemState2 button1,
			ItemState2 button2, ItemState2 button3, ItemState2 nudgeButton) {
		int hgap = 16;
		final boolean OPEN = true;
		if (target == null)
			target = this;
		final String TOOL_TIP = STRINGS[15];
		if (button1 != ItemState2.HIDDEN) {
			List<List<String>> fKeys = ButtonFactory
					.keyList(STRINGS[11], STRINGS[18],
							STRINGS[16]);
			// Unlike the other three buttons, whose actions are method references on this panel,
			// this one runs a ToolPanelAction bound to the panel.
			Action onClick = new ToolPanelAction(this,
					"");
			ButtonFactory buttonDef = (ButtonFactory) new ButtonFactory(
					Messages.ROOT,
					new Messages(
							STRINGS[6]), fKeys,
					hgap, button1, OPEN, JButton.class).withTooltip(TOOL_TIP)
					.withAction(onClick);
			firstButton = buttonDef.build();
			target.add(firstButton);
		}
		if (button2 != ItemState2.HIDDEN) {
			/*
			 * Direction tool
			 */
			List<List<String>> fKeys = ButtonFactory
					.keyList(STRINGS[14]);
			Action defaultAction = ButtonFactory
					.toAction(this::activateTool);
			ButtonFactory buttonDef = (ButtonFactory) new ButtonFactory(
					Messages.ROOT,
					new Messages(
							STRINGS[1]), fKeys,
					hgap, button2, OPEN, JButton.class).withTooltip(TOOL_TIP)
					.withAction(defaultAction);
			secondButton = buttonDef.build();
			target.add(secondButton);
		}

		if (button3 != ItemState2.HIDDEN) {
			/*
			 * Orientation tool
			 */
			List<List<String>> fKeys = ButtonFactory
					.keyList(STRINGS[4]);
			Action onClick = ButtonFactory
					.toAction(this::activateSecondTool);
			ButtonFactory buttonDef = (ButtonFactory) new ButtonFactory(
					Messages.ROOT,
					new Messages(
							STRINGS[10]), fKeys,
					hgap, button3, OPEN, JButton.class).withTooltip(TOOL_TIP)
					.withAction(onClick);
			thirdButton = buttonDef.build();
			target.add(thirdButton);
		}
		if (nudgeButton != ItemState2.HIDDEN) {
			/*
			 * Negate
			 */
			List<List<String>> fKeys = ButtonFactory
					.keyList(STRINGS[12]);
			Action onClick = ButtonFactory
					.toAction(this::nudgeNegative);
			ButtonFactory buttonDef = (ButtonFactory) new ButtonFactory(
					Messages.ROOT,
					new Messages(
							STRINGS[0]), fKeys,
					hgap, nudgeButton, OPEN, JButton.class).withTooltip(TOOL_TIP)
					.withAction(onClick);
			fourthButton = buttonDef.build();
			target.add(fourthButton);
		}
	}
	/**
	 * Releases the current tool.
	 */
	protected void releaseTool(boolean interrupt) {
		int flag = BranchFlags.primary();
		App module = App.getInstance();
		/*
		 * Clean up previous
		 */
		if (activeTool != null) {
			/*
			 * Active measurement - abort
			 */
			abortTool(interrupt);
			// Once the panel's own tool is aborted, the tool held by App is cancelled as well.
			module.cancel(true);
			if (flag != 0)
				return;
		}
		// Even with no tool of its own, the panel cancels any tool App still holds before a new
		// one starts.
		if (module.getTool() != null) {
			module.cancel(true);
		}
	}
	
	@Override
	public void activateTool() {
		// cancel previous measurement
		releaseTool(false);
		// releaseTool runs before super.activateTool and before the new tool is assigned, so any
		// earlier tool is aborted without interrupting.
		super.activateTool();
		// add new measurement
		activeTool = new DirectionTool();
		// The callback gets the tool's result: a Vector3 becomes the new direction and SUCCESS.
		// Any other type is logged with its simple class name, or with STRINGS[2] when it is null,
		// and returns FAILED.
		App.getInstance().start(activeTool, origin, o -> {
			int flag = BranchFlags.secondary();
			ToolStatus status;
			if (o instanceof Vector3) {
				Vector3 result = (Vector3) o;
				applyDirection(result);
				status = ToolStatus.SUCCESS;
				if (flag == 0) {
					finishTool();
					return status;
				}
			}
			Logger logger = Log2.logger;
			final String cls = (o == null) ?
				STRINGS[2] : o.getClass().getSimpleName();
			logger.error(STRINGS[13] + cls);
			status = ToolStatus.FAILED;
			finishTool();
			return status;
		});
	}
	
	@Override
	synchronized protected void deactivate(boolean forceActive) {
		// The order matters: origin, the App tool and activeTool are all cleared before toolEnded,
		// so the listener already sees isActive as false.
		super.deactivate(forceActive);
		origin = null;
		App.getInstance().cancel(forceActive);
		activeTool = null;
		if (listener != null)
			listener.toolEnded();
	}
	
	protected void nudgeNegative() {
		// The negation works on a new Vector33 built from currentValue, so a value of (1, 0, -2)
		// is applied as (-1, 0, 2).
		Vector33 inv = new Vector33(currentValue);
		inv.negate();
		applyValue(VectorKind.DIR3, inv, true);
	}
	protected void applyDirection(Vector3 trial) {
		// A zero-length vector is ignored because it cannot be normalized, which also leaves the
		// current value unchanged.
		if (trial.lengthSquared() == 0)
			return;
		
		// The adjust and normalize steps work on a new Vector3 built from trial, and the result is
		// applied at unit length.
		final Vector3 target = new Vector3(trial);
		VectorFactory.adjust(target);
		target.normalize();
		applyValue(VectorKind.DIR3, target, true);
	}
	
	@Override
	synchronized protected boolean handleClick(@Nullable PickResult hit) {
		int flag = BranchFlags.secondary();

		if (activeTool == null) {
			// verify consistency
			Log2.logger.error(STRINGS[17]);
			if (flag == 0)
				return false;
		}
		// A click that misses the scene returns false and adds no input.
		if (hit == null || hit.getHit() == null)
			return false;
		final Vector33 cursor = hit.getHit().getPosition();
		// Each click that hits adds a MOUSE_CLICK input at the hit position; when the tool reports
		// it is complete, finishTool ends it.
		final ToolInput input = new Result(cursor, InputType.MOUSE_CLICK);
		activeTool.addInput(input);
		if (activeTool.isComplete()) {
			finishTool();
			if (flag == 0)
				return true;
		}
		// Only the first input sends the selection and the point to the listener, in that order.
		if (activeTool.getInputCount() == 1 && this.listener != null) {
			listener.setSelection(this.selection);
			listener.pointAdded(cursor);
		}
		return true;
	}
	
	@Override
	protected boolean handleDrag(@Nullable PickResult hit) {
		if (activeTool == null) {
			// verify consistency
			Log2.logger.error(STRINGS[7]);
			return false;
		}
		// A drag acts only after exactly one point is placed: the direction from that point to the
		// cursor is applied live, and the listener is told where the cursor is.
		if (activeTool.getInputCount() == 1) {
			if (hit == null || hit.getHit() == null)
				return false;
			// The cast assumes the active tool is a DirectionTool, which activateTool creates.
			final DirectionTool paintTool = (DirectionTool) activeTool;
			final Vector33 origin = paintTool.getPoint(0);
			final Vector33 cursor = hit.getHit().getPosition();
			if (this.listener != null) {
				this.listener.pointMoved(cursor);
			}
			final Vector3 projection = Converter.direction((FeatureType) origin, (FeatureType) cursor);
			applyDirection(projection);
			return true;
		}
		return false;
	}
	protected void activateSecondTool() {
		// Unlike activateTool, this neither calls super.activateTool nor passes an origin; start
		// gets null instead.
		releaseTool(false);
		activeTool = new OrientationTool();
		App.getInstance().start(activeTool, null, o -> {
			int flag = BranchFlags.primary();
			ToolStatus status;
			if (o instanceof Attitude) {
				Attitude result = (Attitude) o;
				// An Attitude result is turned into a Vector3 and then goes through the same zero
				// check and normalizing as a direction.
				applyDirection(new Vector3(result));
				status = ToolStatus.SUCCESS;
				if (flag != 0) {
					finishTool();
					return status;
				}
			}
			Logger logger = Log2.logger;
			String cls = (o == null) ?
				STRINGS[2] : o.getClass().getSimpleName();
			logger.error(STRINGS[8] + cls);
			status = ToolStatus.FAILED;
			finishTool();
			return status;
		});
	}
	public Selection getSelection() {
		return selection;
	}
	/**
	 * The stored selection is the one handed to the listener on the first click of a tool.
	 */
	public void setSelection(Selection selection) {
		this.selection = selection;
	}
}
